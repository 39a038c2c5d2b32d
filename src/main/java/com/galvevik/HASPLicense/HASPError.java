/*
 * Turns a Hasp status code into an error flag and logs a message for it. Code 0 is the only
 * success; it is logged at debug and returns false, while every other code, listed or not, is
 * logged at info and returns true. Callers pass the getLastError() result here after each Hasp
 * call.
 */
package com.galvevik.HASPLicense;

import org.apache.log4j.Logger;

public class HASPError {
	private static Logger m_logger = Logger.getLogger(HASPError.class.getName());

	public static boolean IsStatusError(int nStatus) {
		// Starts as true, so every case that only logs a message reports an error.
		boolean ret = true;
		switch (nStatus) {
		case 0:
			m_logger.debug("HASP OK ");
			ret = false;
			break;
		case 7:
			m_logger.info("HASP not found");
			break;
		case 9:
			m_logger.info("Handle not active");
			break;
		case 11:
			m_logger.info("Outdated driver version installed");
			break;
		case 12:
			m_logger.info("No HASP Time connected");
			break;
		case 14:
			m_logger.info("HASP driver not installed");
			break;
		case 22:
			m_logger.info("Invalid vendor code");
			break;
		case 24:
			m_logger.info("Time value outside supported range\n");
			break;
		case 31:
			m_logger.info("Login to feature failed");
			break;
		case 36:
			m_logger.info("Invalid XML scope");
			break;
		case 37:
			m_logger.info("Too many HASP HL keys connected");
			break;
		case 41:
			m_logger.info("HASP feature expired");
			break;
		case 54:
			m_logger.info("Update too old");
			break;
		case 400:
			m_logger.info("HASP API dynamic library not found");
			break;
		case 401:
			m_logger.info("HASP API dynamic library is corrupt");
			break;
			
		default:
			// Codes with no case of their own still count as errors, and the raw number is logged.
			m_logger.info("Unexpected HASP error. Status code = " + nStatus);
			break;

		}

		return ret;

	}

}

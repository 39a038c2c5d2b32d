/*
 * Gates program features on a Hasp hardware key and keeps a cached view of what the key allows.
 * Init allocates the caches, fills them once through RetriveInformationFromHaspHL, and starts a
 * worker timer that repeats that refresh. Each refresh logs in once per managed feature, reads the
 * private data block (expiration date and module versions) and the key's real-time clock, and
 * finally stamps the time. The IsFeatureAvaliable methods refuse a request when that stamp is
 * stale, when the key clock is more than a day from the host clock, or when the expiry or module
 * version check fails; otherwise they answer from the cache or from a live login. The other public
 * methods print key information and apply update files, and one of them also rewrites the private
 * data block.
 */
package com.galvevik.HASPLicense;

import Aladdin.Hasp;
import Aladdin.HaspApiVersion;
import Aladdin.HaspTime;

import CGeneralUtilities.Utilities;

import com.galvevik.HASPLicense.TLVUtilities.TLVElement;
import com.galvevik.HASPLicense.TLVUtilities.TLVParser;
import com.galvevik.HASPLicense.Utilities.TDES;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public
class HASPLicenseControl {
	private static Logger m_pLogger = Logger.getLogger(HASPLicenseControl.class.getName());
	
	//HASP Cache for performance
	private static boolean[] m_pFeatureAvaliable;
	/**
	 * Version strings read from the key, indexed like ARRAY_MODULE_MANAGED; a slot stays null
	 * until a private data read fills it.
	 */
	private static String[] m_strModuleVersion;
	/**
	 * Milliseconds of the last completed refresh; while it is still 0 the worker-thread check
	 * fails, so every feature request is refused.
	 */
	private static long m_nTimeStamp;
	/**
	 * Expiration day text from TLV tag 0x01, parsed later as yyyy-MM-dd; it stays null until a
	 * successful read.
	 */
	private static String m_strExpirationDate;
	/**
	 * Key clock captured during the last refresh, or null if reading it failed, in which case
	 * IsHASPRTCNormal refuses every request.
	 */
	private static Date m_pDateHASPRTC;
	private static HASPLicenseControlWorker m_pHASPLicenseControlWorker = null;
	/**
	 * Display format for the expiration dates in GetHASPFeatureInfo and for GetHaspRTCString.
	 */
	private final static SimpleDateFormat m_pDateTimeFormat1 = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss zzz ");
    
	/*Public Functions*/
	public static void Init()
	{
		//Create cache and init license information
		m_pFeatureAvaliable = new boolean[HASPConstants.ARRAY_FEATURE_MANAGED.length];
		// GetMPOSPrivateData, reached from the refresh below, stores versions into this array by
		// index, so the array must exist before the first refresh.
		m_strModuleVersion = new String[HASPConstants.ARRAY_MODULE_MANAGED.length];
		RetriveInformationFromHaspHL();
		
		//Stop existing worker thread
		if(null != m_pHASPLicenseControlWorker)
		{
			// Cancels the previous timer, so a repeated Init leaves only one worker refreshing the
			// shared caches.
			m_pHASPLicenseControlWorker.stop();
		}
		
		//Restart worker thread
		m_pHASPLicenseControlWorker = new HASPLicenseControlWorker(HASPConstants.N_FEATURE_STATUS_REFRESH_TIME);
		// The worker schedules with delay 0, so besides the synchronous refresh above, another
		// runs at once on the timer thread and then every 900 seconds.
		m_pHASPLicenseControlWorker.start();
	}
	
	public static String GetLibraryVersion()
	{
		return "1.0";
	}
	
	/**
	 * Rebuilds every cache from the key, in this order: per-feature logins, private data, key
	 * clock, and then the timestamp.
	 */
	public static void RetriveInformationFromHaspHL()
	{
		//Read HASP HL
		//Create a copy of m_pFeatureAvaliable, make sure atomic operation
		boolean[] pFeatureAvaliable = new boolean[HASPConstants.ARRAY_FEATURE_MANAGED.length];
		// One login per feature id in list order, so index i of the new array answers for
		// ARRAY_FEATURE_MANAGED[i].
		for(int i = 0; i < HASPConstants.ARRAY_FEATURE_MANAGED.length; i ++)
		{
			pFeatureAvaliable[i] = RetriveFeatureAvaliableFromHaspHL(HASPConstants.ARRAY_FEATURE_MANAGED[i]);
		}
		
		//put Copy m_pFeatureAvaliable to global cache
		m_pFeatureAvaliable = pFeatureAvaliable;			//atomic opertion
		// If the private data cannot be read, every entry of the array just published is switched
		// off, so valid features on a key with missing or short private data still grant nothing.
		if(!GetMPOSPrivateData())
		{
			Arrays.fill(m_pFeatureAvaliable, false);
		}
		
		// Null here makes IsHASPRTCNormal fail until a later refresh reads the clock again.
		m_pDateHASPRTC = GetHASPRTC();
		// The stamp is written only after all reads, and IsHASPWorkerThreadNormal measures from
		// it, so a refresh that never finishes lets it age out and requests start to fail.
		m_nTimeStamp = (new Date()).getTime();			//atomic operation
	}
	
	/**
	 * True only when logging in to this feature id, within the scope XML, raises no exception and
	 * leaves status 0; any other outcome gives false.
	 */
	private static boolean RetriveFeatureAvaliableFromHaspHL(int nFeatureID)
    {
        Hasp pHasp = null;
        boolean ret = false;
        
        try{

            //Login HASP
            pHasp = new Hasp(nFeatureID);
            pHasp.loginScope(HASPConstants.STR_SCOPE, HASPConstants.STR_VENDER_CODE);
            
            //If no Exception and no HASP status error, then it is ok to run
            if(false == HASPError.IsStatusError(pHasp.getLastError()))
            {
                ret = true;
            }
            
            //If we catch some fatal exception, dont run
        }
        catch(Exception ex)
        {
            m_pLogger.error(ex.getMessage(), ex);
            
            // The finally block below still runs before this return, so the logout happens on the
            // exception path too.
            return ret;
        }
        finally
        {
            // Logs out whenever the Hasp object was created, even if the login itself reported an
            // error.
            if(null != pHasp)
            {
                //If success login, we must logout
                pHasp.logout();
            }
        }
        
        return ret;
    }
	
	/**
	 * True when the stored expiration day has not yet ended and the stored version of nModuleID
	 * equals strVersion, ignoring case.
	 */
	private synchronized static boolean IsMatchWithMPOSPrivateData(int nModuleID, String strVersion)
	{
		boolean ret;
		
		Date pDateCurrent = new Date();
		ret = false;
		// Builds a new formatter on each call instead of sharing a static one.
		SimpleDateFormat m_pDateTimeFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if(null != m_strExpirationDate)
			{
				// Appending the end-of-day time keeps the expiration day itself valid until
				// 23:59:59 host time.
				String strHASPDate = m_strExpirationDate + " 23:59:59";
				Date pDateHASP = m_pDateTimeFormat2.parse(strHASPDate);
				// The check is strictly before, so from that instant on no module matches.
				if(pDateCurrent.before(pDateHASP))
				{
					//success, we need Version also
					for(int nIndex = 0; nIndex < HASPConstants.ARRAY_MODULE_MANAGED.length; nIndex++)
					{
						// Maps the module id to its slot; for example, module 4 is at index 2, so
						// its version comes from m_strModuleVersion[2].
						if(HASPConstants.ARRAY_MODULE_MANAGED[nIndex] == nModuleID)
						{
							if(null != m_strModuleVersion[nIndex])
							{
								// A null strVersion never equals a stored string, and a slot that
								// was never filled is skipped, so either case gives false.
								if(true == m_strModuleVersion[nIndex].equalsIgnoreCase(strVersion))
								{
									ret = true;
									break;
								}
							}
						}
					}
				}
			}
		} catch (ParseException ex) {
			// An expiration text that does not parse as yyyy-MM-dd gives false, and the problem is
			// logged at info.
			m_pLogger.info(ex.getMessage());
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Applies the same three gates as the cached check, but takes the final answer from a fresh
	 * login to the key rather than from the cache; this method is not synchronized.
	 */
	public static boolean IsFeatureAvaliableRealTime(int nFeatureID, int nModuleID, String strVersion)
	{
		//Query the feature status from HASPHL directly instead of using the cache
		
		boolean ret = false;
		
		//If HASP monitor thread is not OK, reject request immediately
		if(false == IsHASPWorkerThreadNormal())
		{
			return ret;
		}
		
		//If HASP RTC is not OK, reject request immediately
		if(false == IsHASPRTCNormal())
		{
			return ret;
		}
		
		//check  is match with MPOS private data
		if(false == IsMatchWithMPOSPrivateData(nModuleID, strVersion))
		{
			return ret;
		}
		
		//everything is OK, we will query feature status from HASPHL
		ret = RetriveFeatureAvaliableFromHaspHL(nFeatureID);
		
		return ret;
	}

	/**
	 * Answers from the array filled by the last refresh once the worker stamp, key clock and
	 * private data checks pass.
	 */
	public static synchronized boolean IsFeatureAvaliableCached(int nFeatureID, int nModuleID, String strVersion)
	{
		boolean ret = false;
		
		//if HASP monitor thread is not OK, reject request immediately
		if(false == IsHASPWorkerThreadNormal())
		{
			return ret;
		}
		
		if(false == IsHASPRTCNormal())
		{
			return ret;
		}
		
		if(false == IsMatchWithMPOSPrivateData(nModuleID, strVersion))
		{
			//return immediately
			return ret;
		}
		
		//iterate m_pFeatureAvaliable
		for(int i = 0; i < HASPConstants.ARRAY_FEATURE_MANAGED.length; i ++)
		{
			// A feature id not in ARRAY_FEATURE_MANAGED never matches, so ret stays false.
			if(HASPConstants.ARRAY_FEATURE_MANAGED[i] == nFeatureID)
			{
				//everything is OK, return cache
				ret = m_pFeatureAvaliable[i];
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Maps a game-type id in text form to the feature that guards it and then runs the cached
	 * check. For example, "5" (toto) checks feature 4, while "2" (soccer) or "abc" (parsed as -1)
	 * checks feature 1, startup run.
	 */
	public static synchronized boolean IsFeatureAvaliableCached(String strGameTypeID, int nModuleID, String strVersion)
	{
		int nFeatureToCheck = HASPConstants.N_FEATURE_ID_STARTUP_RUN;
		int nGameID = 0;
		
		try{
			// A null or non-numeric string throws NumberFormatException and falls to the error
			// value.
			nGameID = Integer.parseInt(strGameTypeID);
		}
		catch(NumberFormatException ex)
		{
			m_pLogger.error(ex.getMessage(), ex);
			nGameID = HASPConstants.N_GAME_TYPE_ERROR;
		}
		catch(Exception ex)
		{
			m_pLogger.error(ex.getMessage(), ex);
			
			nGameID = HASPConstants.N_GAME_TYPE_ERROR;
		}

		switch(nGameID)
		{
		case HASPConstants.N_GAME_TYPE_MLOTTERY_LOTTO:
			nFeatureToCheck = HASPConstants.N_FEATURE_ID_MLOTTERY_LG;
			break;
			
		case HASPConstants.N_GAME_TYPE_MLOTTERY_INSTANT_GAME:
			nFeatureToCheck = HASPConstants.N_FEATURE_ID_MLOTTERY_IG;
			break;
			
		case HASPConstants.N_GAME_TYPE_MLOTTERY_TOTO:
			nFeatureToCheck = HASPConstants.N_FEATURE_ID_MLOTTERY_TOTO;
			break;
			
		case HASPConstants.N_GAME_TYPE_MLOTTERY_BINGO:
			nFeatureToCheck = HASPConstants.N_FEATURE_ID_MLOTTERY_BINGO;
			break;			
		default:
			nFeatureToCheck = HASPConstants.N_FEATURE_ID_STARTUP_RUN;
			break;
		}
		
		// Calls the int overload while already holding the class lock; the lock is reentrant, so
		// this does not block.
		return IsFeatureAvaliableCached(nFeatureToCheck, nModuleID, strVersion);
	}          
	
	/**
	 * True when the numeric id is one of the managed features; a null or non-numeric string throws
	 * NumberFormatException to the caller.
	 */
	public static synchronized boolean IsFeatureIDExistedInList(String strFeatureID)
	{
		int nFeatureID = Integer.parseInt(strFeatureID);
		
		for(int i = 0; i < HASPConstants.ARRAY_FEATURE_MANAGED.length; i ++)
		{
			if(HASPConstants.ARRAY_FEATURE_MANAGED[i] == nFeatureID)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Treats the cache as live only if the last refresh finished within one and a half refresh
	 * periods of now.
	 */
	private static boolean IsHASPWorkerThreadNormal()
	{
		//If HASP Worker Thread is not OK, return False;
		long nCurrentTimeStamp = (new Date()).getTime();
		//refresh period plus half of it as grace time
		long nExpirePeriod = (HASPConstants.N_FEATURE_STATUS_REFRESH_TIME * 3 / 2) * 1000L;
		
		// A host clock that now reads earlier than the stamp fails the check as well.
		if(nCurrentTimeStamp < m_nTimeStamp)
		{
			//HASP RTC may be changed
			return false;
		}
		
		// With 900 seconds the limit is 900 * 3 / 2 * 1000 = 1,350,000 ms, so a stamp 23 minutes
		// old fails.
		if(nCurrentTimeStamp - m_nTimeStamp > nExpirePeriod)
		{
			return false;
		}
		
		return true;
	}
	
	private static boolean IsHASPRTCNormal()
	{
		boolean ret = false;
		
		if(null != m_pDateHASPRTC)
		{
			long nDifferent = (new Date()).getTime() - m_pDateHASPRTC.getTime();
			// Allows up to 24*60*60*1000 = 86,400,000 ms between the key clock and the host clock
			// in either direction; a key clock from the last refresh that lags by more than that
			// also fails.
			if(Math.abs(nDifferent) <= 24*60*60*1000)
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Returns text such as "API Version: major.minor.build", or null when the status is an error
	 * or an exception is caught.
	 */
	public static String GetHASPApiVersionString()
	{
		// get the API version information
        String ret = null;
        Hasp pHasp = null;
		try{
			pHasp = new Hasp(Hasp.HASP_DEFAULT_FID);
			HaspApiVersion version = pHasp.getVersion(HASPConstants.STR_VENDER_CODE);
			
			if(true == HASPError.IsStatusError(version.getLastError()))
			{
				ret = null;
			}
			else
			{
				//create output
				ret = 	"API Version: " + version.majorVersion() + "." +
				version.minorVersion() + "." +
				version.buildNumber();
			}
		}
        catch(Exception ex)
        {
        	m_pLogger.error(ex.getMessage(), ex);
        }
		
		return ret;
	}
	
	
	public static String GetHASPFeatureInfo()
	{
		Hasp pHasp = new Hasp(Hasp.HASP_DEFAULT_FID);
		// Requests data in STR_INFO_FORMAT, whose root is hasp_info with product and feature
		// children, which is the layout the XPath queries below expect.
		String info = pHasp.getInfo(HASPConstants.STR_SCOPE,HASPConstants.STR_INFO_FORMAT, HASPConstants.STR_VENDER_CODE);

        // get and output license information
        String ret = "";
		Iterator<Node> itr = null;
		try {

			// create XML document object
			Document pXMLDocument = DocumentHelper.parseText(info);

			// Get product information
			itr = pXMLDocument.selectNodes("/hasp_info/product").iterator();
			// Adds one line per product, giving its id and name.
			while (itr.hasNext()) {
				Node pNode = itr.next();
				// print
				ret = ret
						+ "Product ID = "
						+ pNode.selectSingleNode("id").getStringValue()
						+ ",  "
						+ "Product Description = "
						+ pNode.selectSingleNode("name").getStringValue()
						+ "\r\n";
			}

			// Get feature information
			// for mPOS, we only want some feature
			itr = pXMLDocument.selectNodes("/hasp_info/feature").iterator();

			while (itr.hasNext()) {
				Node pNode1 = itr.next();

				// check feature id
				String strFeatureID = pNode1.valueOf("@id");
				// Only features in ARRAY_FEATURE_MANAGED are printed, and each is wrapped between
				// separator lines.
				if (true == HASPLicenseControl
						.IsFeatureIDExistedInList(strFeatureID)) {
					// origin property
					Node pNode2 = null;

					// print hasp information
					pNode2 = pNode1.selectSingleNode("hasp");
					ret = ret + "====================================\r\n";
					ret = ret + "HASP ID = " + pNode2.valueOf("@id") + " "
							+ "Type = " + pNode2.valueOf("@type") + " "
							+ "Feature = " + strFeatureID + "\r\n";

					// license information
					pNode2 = pNode1.selectSingleNode("license");
					String strLicenseType = pNode2.selectSingleNode(
							"license_type").getStringValue();
					ret = ret + "License type = " + strLicenseType + "\r\n";

					if (strLicenseType.equalsIgnoreCase("expiration")) {
						// exp_date holds seconds, so it is multiplied by 1000 to give the
						// milliseconds that Date expects.
						Date date = new Date(Long.parseLong(pNode2
								.selectSingleNode("exp_date")
								.getStringValue()) * 1000);
						ret = ret + "Expiration Date = "
								+ m_pDateTimeFormat1.format(date) + "\r\n";
					}

					ret = ret + "====================================\r\n";
				}
			}
		} catch (DocumentException ex) {
			m_pLogger.error(ex.getMessage(), ex);
			ret = null;
		} catch (Exception ex) {
			// Any other failure, such as a node missing from the reply, also makes the whole
			// result null.
			m_pLogger.error(ex.getMessage(), ex);

			ret = null;
		}

        return ret;
	}
	
	/**
	 * Logs in with the default feature id, reads the key clock, and returns it as a Date, or null
	 * on any error.
	 */
	private static Date GetHASPRTC()
	{
		// login using the vendor code
        Hasp pHasp = null;
        HaspTime datetime = null;
        
        try {

            pHasp = new Hasp(Hasp.HASP_DEFAULT_FID);
            pHasp.login(HASPConstants.STR_VENDER_CODE);
            
            // Hasp reports failures through getLastError, so each call is followed by a check that
            // turns an error into an exception.
            if(HASPError.IsStatusError(pHasp.getLastError()))
            {
                throw new Exception("GetHaspRTCString login error");
            }
            
            datetime = pHasp.getRealTimeClock();
            if(HASPError.IsStatusError(pHasp.getLastError()))
            {
                throw new Exception("GetHaspRTCString get RTC error");
            }
        }
        catch(Exception ex)
        {
        	m_pLogger.error(ex.getMessage(), ex);
            
			return null;
        }
        finally
        {
            if(null != pHasp)
            {
                pHasp.logout();
            }
        }
        
        // The key time is seconds since the epoch; multiplying by 1000 gives milliseconds for
        // Date.
        return new Date(datetime.getHaspTime()*1000);
	}
	
	public static String GetHaspRTCString()
	{
		return m_pDateTimeFormat1.format(GetHASPRTC());
	}
	
	//read private data from HASP HL
	private static boolean GetMPOSPrivateData()
	{
        // Reads the block as a 2-byte big-endian length at offset 0 followed by that many TLV
        // bytes at offset 2, then loads the expiration date and one version per managed module; it
        // returns false if any part is missing.
        Hasp pHasp = null;
        boolean ret = false;
        
        try{
            
            //Login HASP
            pHasp = new Hasp(Hasp.HASP_DEFAULT_FID);
            pHasp.login(HASPConstants.STR_VENDER_CODE);
            if(HASPError.IsStatusError(pHasp.getLastError()))
            {
                throw new Exception("GetMPOSPrivateData login errror");
            }
            
            //Read first two byte
            byte[] pDataRead = HASPReadWrite.Read(0x00, 2);
            // Null from the read means the header could not be read, and it is reported as an
            // exception.
            if(null == pDataRead)
            {
                throw new Exception("GetMPOSPrivateData get private data header error");
            }
            
            //two bytes big-endian length header, read as unsigned
            int nDataLength = (pDataRead[0] & 0xFF) << 8;
            // Masking with 0xFF keeps the bytes unsigned: header bytes 0x01 and 0xC8 give (1 << 8)
            // + 200 = 456.
            nDataLength += pDataRead[1] & 0xFF;
            
            //Private data shorter than this cannot hold the required TLV objects
            if(nDataLength < 8)
            {
                // This early return still passes through the finally block, so the key is logged
                // out.
                return false;
            }
            
            //Read private data according to two bytes header
            pDataRead = HASPReadWrite.Read(2, nDataLength);
            if(null == pDataRead)
            {
                throw new Exception("GetMPOSPrivateData get private data error");
            }
            
            //Start to retrive expiration date
            LinkedList pList = TLVParser.TLV2List(pDataRead);
            
            // Expiration date lives under tag 0x01; without it the block counts as invalid.
            TLVElement pElement = TLVParser.GetObjectFromList(pList, HASPConstants.MPOS_TAG_EXPIRATION_DATE);
            if(null == pElement)
            {
                throw new Exception("GetMPOSPrivateData get private data expiration date not exist");
            }
            
            m_strExpirationDate = pElement.GetValueAsString();
            
            //Get all version
            for(int nTemp = 0; nTemp<HASPConstants.ARRAY_MODULE_MANAGED.length; nTemp++)
            {
                // The module id serves as the TLV tag. If one is missing, the read fails, but
                // slots filled earlier in this loop keep their new values.
                pElement = TLVParser.GetObjectFromList(pList, HASPConstants.ARRAY_MODULE_MANAGED[nTemp]);
                if(null == pElement)
                {
                    throw new Exception("GetMPOSPrivateData get private data tag  " + HASPConstants.ARRAY_MODULE_MANAGED[nTemp] + " not exist");
                }
                
                m_strModuleVersion[nTemp] = pElement.GetValueAsString();
            }
            
            ret = true;
            
        }
        catch(Exception ex)
        {
        	m_pLogger.error(ex.getMessage(), ex);
            
            ret = false;
        }
        finally
        {
            if(null != pHasp)
            {
                //If success login, we must logout
                pHasp.logout();
            }
        }
        
        return ret;
    }


	/**
	 * Prints the key's update information between separator lines and, if a file name is given,
	 * writes the same text to that file.
	 */
	public static void GenerateC2VFile(String strFileName) throws FileNotFoundException, IOException
	{
		System.out.println("========================================================");
		Hasp pHasp = new Hasp(Hasp.HASP_DEFAULT_FID);
		
		String strInfo = pHasp.getInfo(HASPConstants.STR_SCOPE, HASPConstants.STR_INFO_UPDATE, HASPConstants.STR_VENDER_CODE);
		// On an error status nothing is saved and no file is touched.
		if(HASPError.IsStatusError(pHasp.getLastError()))
		{
			System.out.println("========================================================");
            return;
		}
		
		System.out.println(strInfo);
		System.out.println("========================================================");
		
		// A null or empty name means print only.
		if ((null == strFileName) || (strFileName.length() <= 0))
		{
			return;
		}
	
		//Write to file
		RandomAccessFile pFile = new RandomAccessFile(strFileName,"rw");

		//drop any older, longer content
		pFile.setLength(0);
		// Writes the bytes in the platform default charset.
		pFile.write(strInfo.getBytes());
		pFile.close();
		
		System.out.println("Infomation saved to " + strFileName);
	}


	/**
	 * Sends the whole file content to the key as an update and prints any activation text it
	 * returns.
	 */
	public static void UpdateHASPHLDirect(String strFileName) throws FileNotFoundException, IOException
	{
		if ((null == strFileName) || (strFileName.length() <= 0))
		{
			System.out.println("File name error");
			return;
		}
		
		Hasp pHasp = new Hasp(Hasp.HASP_DEFAULT_FID);
		RandomAccessFile pFile = new RandomAccessFile(strFileName, "r");
		
		// The buffer is sized to the file length cast to int, and the file is read into it in one
		// call.
		byte[] pUpdateBuffer = new byte[(int) pFile.length()];
	    pFile.read(pUpdateBuffer);
	    pFile.close();
            
		// update returns activation data, which may be null; its status is checked through
		// getLastError below.
		String strActData = pHasp.update(new String(pUpdateBuffer));
		if(HASPError.IsStatusError(pHasp.getLastError()))
		{
			return;
		}
        
		//successfully update
		System.out.println("Key successfully updated");
		if(null != strActData)
		{
			System.out.println(strActData);
		}
	}
	
	
	/**
	 * Reads a file laid out as a 2-byte length N, then N bytes of encrypted private data text,
	 * then a Hasp update. It decrypts the private data, writes it to the key with a new length
	 * header, and only then applies the update.
	 */
	public static void UpdateHASPHLMPOS(String strFileName) throws FileNotFoundException, IOException, Exception
	{
		if ((null == strFileName) || (strFileName.length() <= 0))
		{
			System.out.println("File name error");
			return;
		}
		
		Hasp pHasp = new Hasp(Hasp.HASP_DEFAULT_FID);
		RandomAccessFile pFile = new RandomAccessFile(strFileName, "r");
		byte[] pLength = new byte[2];
		byte[] pEncMPOSValue = null;
		byte[] pDecMPOSValue = null;
		byte[] pHASPValue = null;
		byte[] pBuffer = new byte[(int) pFile.length()];
		int nLength = 0;
		
		pFile.read(pBuffer);
		pFile.close();
		
		//Read first two byte
		System.arraycopy(pBuffer, 0, pLength, 0, 2);
		
		//Length
		nLength = Integer.parseInt(Utilities.DumpBytes(pLength), 16);
		
		// The header gives the size of the encrypted part, and the bytes after it make up the Hasp
		// update.
		pEncMPOSValue = new byte[nLength];
		// The remainder is the update: for a 1,000-byte file with N = 300, 1000 - 2 - 300 = 698
		// bytes.
		pHASPValue = new byte[pBuffer.length-2-nLength];
		
		System.arraycopy(pBuffer, 2, pEncMPOSValue, 0, pEncMPOSValue.length);
		System.arraycopy(pBuffer, 2+nLength, pHASPValue, 0, pHASPValue.length);
		
		//HASP length does not needed
		
		//Decrypt MPOS Value
		pDecMPOSValue = TDES.TripleDESCBCDecryptToByteArray(new String(pEncMPOSValue), HASPConstants.TDES_ENCRYPTION_KEY);
		
		//Save MPOS
		pLength[0] = (byte)((pDecMPOSValue.length>>8) & 0xFF);
		// Reuses pLength for the big-endian length of the decrypted data; 300 bytes, for example,
		// become 0x01 0x2C, which is the header layout GetMPOSPrivateData reads.
		pLength[1] = (byte) (pDecMPOSValue.length&0xFF);
		
		// The header is written first; if it fails, the && skips the data write and the update.
		if ((true == HASPReadWrite.Write(pLength, 0)) && true == HASPReadWrite.Write(pDecMPOSValue, 2))
		{
			// The key update runs only after both private data writes succeed.
			String strActData = pHasp.update(new String(pHASPValue));
			if(HASPError.IsStatusError(pHasp.getLastError()))
			{
				return;
			}
	        
			//successfully update
			System.out.println("Key successfully updated");
			if(null != strActData)
			{
				System.out.println(strActData);
			}
		}
		else
		{
			// Neither the private data nor the key update is applied in full on this path, though
			// the header may already have been written.
			System.out.println("Write MPOS data error");
		}
	}
}

/*
 * Holds the fixed values the license code shares: the vendor code and the XML scope and format
 * strings passed to each Hasp login and getInfo call, the refresh period used by the worker timer,
 * the TLV tags and module ids of the private data block kept on the key, the key used to decrypt
 * that block during an update, and the game-type and feature ids that HASPLicenseControl maps
 * between. The two managed-id arrays fix the size and order of the caches in HASPLicenseControl,
 * whose array indices line up with positions in these arrays.
 */
package com.galvevik.HASPLicense;

import CGeneralUtilities.Utilities;

public
class HASPConstants
{
	//====================================================================
	//{{MACRO Area
	//====================================================================
	//Vendor code for license manage
	public final static String STR_VENDER_CODE = new String(
	"QUF1SGymCwM0CGkqWBzmrkJ5qy24JkQO48Jy+FwJGfbb5TqjNoI3SbfIusPe7RrFbhT7FkJVZrT0O6eyAW7" +
	"qidmYsauMGOPuJLHICx7DqY+SDn8Dk6oXlvjDSn77Ba7rZel6lfGpKYq48TB5wD2qnMd9KVKa2C5LWsqez" +
	"q7HZwEDCMUmfwd3FtS+HgQxJ61qgbGCOPYHLh4nz9IOAucIw2li7e59MP7omtkjFIhh9u8OEPA7ouV4KMZ" +
	"10F6cDo8hInvjahXKtnNJ4N0O+HrLI+TBY2JJVJ1JvF5DWe+tG9jo78PNUkSOJyGPYp/Vu3VLebKgBcbHF" +
	"K7iqUnurvQRpvCAjqZdnyvXYgKtKdWPQB62CEYukt126YlLCDh6DldTDeVHtzNX7LD/dkrLg5SrLslFYsh" +
	"8J4jHMMde6axIY9y4/GMrQT4yM4kFRFv+hERst/1EfYiMjUACHxNaEJMmbLnW70Vcw/dGVdhwdaEuvaLCt" +
	"5UFGN0sA5o3Cbzh89JHximIG2mSraIORq/1o1676/jqgYNcZ7wR+I/Ayimz9DBFWh3nyy//L8uccMBESbs" +
	"wj5udFUKr8dmeDMf+saEDzb56dZle9VKK0Y51BeFmNe3H24sb5C1+Lem/ImxQF5K1MQtCzwwIJMlHx8u3H" +
	"xOuYJeH8MKkBN3kmRt5dutg8GCTyykGPdDfzogOTbywqfQzb1sQVTHKqyK3p7p7NscXVZeZzbLLd7BL/i7" +
	"g9X665TWMN5vMEX09Rb00YUYBtpUdH21JRpGjna8hrthTm80lptPeFs40GqcfRafsztgefyZ2t2xBTVvdL" +
	"Y5Mb1wYOEDtlMMt9Cg9fD/yTIM6rRLxK5PGf/oeALSRAgVIPhxZkvB8r+gsVU1TJMRebTOf6MWAzMyl4mx" +
	"/PsqlnMVBhpwSr0p+1i9+Hs+VhZGRakgft8k=");
	
	//HASP scope
	public final static String STR_SCOPE = new String(
	"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
	"<haspscope>" +
	"    <hasp type=\"HASP-HL\" >" +
	"        <license_manager hostname=\"~localhost\" />" +
	"    </hasp>" +
	"</haspscope>");
	
	//HASP information format for get info
	public final static String STR_INFO_FORMAT = new String(
		"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
		"<haspformat root=\"hasp_info\"><product>" +
		"    <element name=\"id\"/>" +
		"    <element name=\"name\"/></product>" +
		"    <feature>" +
		"        <attribute name=\"id\" />" +
		"        <element name=\"license\" />" +
		"        <hasp>" +
		"          <attribute name=\"id\" />" +
		"          <attribute name=\"type\" />" +
		"        </hasp>" +
		"    </feature>" +
		"</haspformat>");
	
	/**
	 * Format asking getInfo for update information rather than the hasp_info layout above;
	 * GenerateC2VFile passes it and saves whatever text comes back.
	 */
	public final static String STR_INFO_UPDATE = new String(
		"<haspformat format=\"updateinfo\"/>");
	
	//normal refresh rate
	public final static int N_FEATURE_STATUS_REFRESH_TIME = 15*60;
	
	//MPOS Private Data
	public static final int MPOS_TAG_EXPIRATION_DATE = 0x01;
	/**
	 * Tags 0x02 to 0x05 equal the module ids below, and GetMPOSPrivateData looks up each version
	 * by using the module id itself as the TLV tag, so the two groups must stay equal.
	 */
	public static final int MPOS_TAG_IGPE_VERSION = 0x02;
	public static final int MPOS_TAG_TE_VERSION = 0x03;
	public static final int MPOS_TAG_WEB_VERSION = 0x04;
	public static final int MPOS_TAG_WGPE_VERSION = 0x05;
	
	//MPOS Private Data module id
	public static final int N_MODULE_IGPE = 2;
	/**
	 * The position of each id in ARRAY_MODULE_MANAGED is also its slot in
	 * HASPLicenseControl.m_strModuleVersion, so module 4 is read into and compared against slot 2.
	 */
	public static final int N_MODULE_TE = 3;
	public static final int N_MODULE_WEB = 4;
	public static final int N_MOUDLE_WGPE = 5;
	
	//MPOS Private Data module id array
	public static final int[] ARRAY_MODULE_MANAGED = new int[]{
		N_MODULE_IGPE,
		N_MODULE_TE,
		N_MODULE_WEB,
		N_MOUDLE_WGPE
	};
	
	
	//MPOS encryption key
	public final static String TDES_ENCRYPTION_KEY = Utilities.Byte2Base64String(
		new byte[]{
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23
		});
	
	//====================================================================
	//}}MACRO Area
	//====================================================================
	
	//====================================================================
	//{{update Area
	//====================================================================
	public final static int N_GAME_TYPE_ERROR = -1;
	/**
	 * Only lotto, instant game, toto and bingo get a feature of their own in
	 * IsFeatureAvaliableCached(String, ...); soccer, horse racing, FD, union and the error value
	 * -1 all fall back to the startup-run feature.
	 */
	public final static int N_GAME_TYPE_MLOTTERY_LOTTO = 1;
	public final static int N_GAME_TYPE_MLOTTERY_SOCCER = 2;
	public final static int N_GAME_TYPE_MLOTTERY_HORSE_RACING = 3;
	public final static int N_GAME_TYPE_MLOTTERY_INSTANT_GAME = 4;
	public final static int N_GAME_TYPE_MLOTTERY_TOTO = 5;
	public final static int N_GAME_TYPE_MLOTTERY_BINGO = 6;
	public final static int N_GAME_TYPE_MLOTTERY_FD = 7;
	public final static int N_GAME_TYPE_MLOTTERY_UNION = 8;
	
	//fine grained control MPOS features
	public static final int N_FEATURE_ID_STARTUP_RUN = 1;
	public static final int N_FEATURE_ID_MLOTTERY_IG = 2;
	public static final int N_FEATURE_ID_MLOTTERY_LG = 3;
	public static final int N_FEATURE_ID_MLOTTERY_TOTO = 4;
	/**
	 * ARRAY_FEATURE_MANAGED below repeats these ids as literals, and its order sets the index into
	 * the cached availability array, so a new feature id must be added both here and there.
	 */
	public static final int N_FEATURE_ID_MLOTTERY_BINGO = 5;
	
	//MPOS features array
	public static final int[] ARRAY_FEATURE_MANAGED = new int[]{
		1, 2, 3, 4, 5
	};
	//====================================================================
	//}}update Area
	//====================================================================
}

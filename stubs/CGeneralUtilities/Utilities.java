/*
 * Stand-in for CGeneralUtilities.Utilities, a general utility library from
 * outside this product that no registry serves. It holds only the members
 * that the HASP licence library calls, written from those callers.
 */
package CGeneralUtilities;

import java.util.Base64;

public class Utilities
{
	//the bytes as Base64 text
	public static String Byte2Base64String(byte[] pData)
	{
		return Base64.getEncoder().encodeToString(pData);
	}
	
	//str padded on the left with '0' to nLength characters
	public static String AddZeroToNumberStr(int nLength, String str)
	{
		StringBuilder ret = new StringBuilder();
		for(int i = str.length(); i < nLength; i ++)
		{
			ret.append('0');
		}
		return ret.append(str).toString();
	}
	
	//hex string to its bytes, two digits a byte: "012c" gives 0x01 0x2C
	public static byte[] ConvertStringToBytes(String str)
	{
		byte[] ret = new byte[str.length() / 2];
		for(int i = 0; i < ret.length; i ++)
		{
			ret[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
		}
		return ret;
	}
	
	//the bytes as hex digits, two a byte, no separators: 0x01 0x2C gives "012C"
	public static String DumpBytes(byte[] pData)
	{
		StringBuilder ret = new StringBuilder();
		for(byte b : pData)
		{
			ret.append(String.format("%02X", b & 0xFF));
		}
		return ret.toString();
	}
}

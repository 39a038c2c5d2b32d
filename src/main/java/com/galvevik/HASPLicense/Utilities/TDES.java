package com.galvevik.HASPLicense.Utilities;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TDES
{
	/**
	 * Decrypts Triple DES in CBC mode, IV of eight zero bytes, PKCS5 padding.
	 *
	 * @param strData Base64 text of the cipher text
	 * @param strKey Base64 text of the 24-byte key
	 * @return the plain bytes, padding removed
	 */
	public static byte[] TripleDESCBCDecryptToByteArray(String strData, String strKey) throws Exception
	{
		// Padding is checked after decryption, so a wrong key usually throws BadPaddingException
		// rather than returning garbage bytes.
		Cipher pCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		pCipher.init(Cipher.DECRYPT_MODE,
			new SecretKeySpec(Base64.getDecoder().decode(strKey), "DESede"),
			new IvParameterSpec(new byte[8]));
		
		return pCipher.doFinal(Base64.getDecoder().decode(strData));
	}
}

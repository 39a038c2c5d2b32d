/*
 * Holds one tag-length-value record and turns it into log text or into a byte block of a 2-byte
 * tag, a 2-byte length and then the value bytes, the layout TLVParser reads back.
 */
package com.galvevik.HASPLicense.TLVUtilities;

import CGeneralUtilities.Utilities;

public class TLVElement {
	private int m_nTag;
	private int m_nLength;
	private byte[] m_pValue;

	public TLVElement(){
		m_nTag = 0;
		m_nLength = 0;
		m_pValue = null;
	}

	public TLVElement(int nTag, int nLength, byte[] pValue){
		m_nTag = nTag;
		m_nLength = nLength;
		m_pValue = pValue;
	}

	public int GetTag(){
		return m_nTag;
	}

	public void SetTag(int nTag){
		m_nTag = nTag;
	}

	public int GetLength(){
		return m_nLength;
	}

	public void SetLength(int nLength){
		m_nLength = nLength;
	}

	public byte[] GetValueAsByteArray(){
		return m_pValue;
	}

	public void SetValue(byte[] pValue) {
		m_pValue = pValue;
	}

	/**
	 * Decodes the value bytes with the platform's default charset.
	 */
	public String GetValueAsString(){
		return new String(m_pValue);
	}

	public String toString(){
		String ret = "";

		ret += "Tag = 0x";
		ret += Utilities.AddZeroToNumberStr(4, Integer.toHexString(m_nTag).toUpperCase());
		ret += ", Length = " + m_nLength + ", Value = ";
		if(m_pValue == null){
			ret += "null";
		}else{
			ret += new String(this.m_pValue);
		}
		return ret;
	}

	public byte[] toByteArray(){
		byte[] ret = null;

		// The buffer size comes from the value array, but the header length comes from m_nLength,
		// so the two must agree for TLVParser to split the block back out; a null value makes this
		// method throw.
		ret = new byte[4+m_pValue.length];

		String strTag = Utilities.AddZeroToNumberStr(4, Integer.toHexString(m_nTag));
		String strLength = Utilities.AddZeroToNumberStr(4, Integer.toHexString(m_nLength));
		System.arraycopy(Utilities.ConvertStringToBytes(strTag), 0, ret, 0, 2); //2byte
		System.arraycopy(Utilities.ConvertStringToBytes(strLength), 0, ret, 2, 2); //2byte

		System.arraycopy(m_pValue, 0, ret, 4, m_pValue.length);

		return ret;
	}
}

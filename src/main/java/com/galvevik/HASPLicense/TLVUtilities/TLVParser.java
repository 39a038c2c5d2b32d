/*
 * Converts between a byte stream of back-to-back tag-length-value records and a linked list of
 * TLVElement, and looks up or logs elements in such a list. TLV2List walks the stream one record
 * at a time, and List2TLV joins each element's toByteArray output in list order, so the two form a
 * round trip. Duplicate tags are kept in the list.
 */
package com.galvevik.HASPLicense.TLVUtilities;

import CGeneralUtilities.Utilities;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class TLVParser {
	private static Logger m_Logger = Logger.getLogger(TLVParser.class.getName());

	public static LinkedList<TLVElement> TLV2List(byte[] bs) throws Exception{
		LinkedList<TLVElement> pList = new LinkedList<TLVElement>();
		TLVElement pElement = null;
		int nIndex = 0;

		pList.clear();
		byte[] tmp = null;
		int nTag = 0;
		int nLength = 0;
		byte[] pValue = null;
		while(nIndex < bs.length){

			// each element needs a 2 byte tag and a 2 byte length header
			if((nIndex+4) > bs.length) {
         throw new Exception("TLV Parser found stream unable to be decoded");
       }

			tmp = new byte[2];
			System.arraycopy(bs, nIndex, tmp, 0, 2);
			// The two header bytes are turned into text by Utilities.DumpBytes, and that text is
			// parsed as base 16 to give the tag.
			nTag = Integer.parseInt(Utilities.DumpBytes(tmp), 16);
			tmp = new byte[2];
			System.arraycopy(bs, nIndex+2, tmp, 0, 2);
			nLength = Integer.parseInt(Utilities.DumpBytes(tmp), 16);
			pValue = new byte[nLength];

			// For example, a 10-byte stream whose first length field is 8 needs 12 bytes, so the
			// whole parse fails with an exception and no partial list is returned.
			if ((nIndex + 2 + 2 + nLength) > bs.length) {
				m_Logger.info("TLV Parser found stream unable to be decoded");
				m_Logger.debug("bs.length = " + bs.length + " expected length = " + (nIndex + 2 + 2 + nLength));
				pList.clear();
				pList = null;
				throw new Exception("TLV Parser found stream unable to be decoded, bs.length = " + bs.length + " expected length = " + (nIndex + 2 + 2 + nLength));
			}

			System.arraycopy(bs, nIndex+2+2, pValue, 0, nLength);
			pElement = new TLVElement(nTag, nLength, pValue);
			pList.add(pElement);

			// Moves past this record's 4-byte header and its value, to the next record.
			nIndex += 2+2+nLength;
		}

		return pList;
	}

	public static byte[] List2TLV(LinkedList<TLVElement> pList){
		byte[] ret = null;
		byte[] tmp1 = null;
		byte[] tmp2 = null;
		TLVElement pElement = null;
		Iterator<TLVElement> itr = null;

		// A null or empty list gives null, not an empty array.
		if((pList == null)||(pList.size() == 0)){
			return ret;
		}

		itr = pList.iterator();
		while(itr.hasNext()){
			pElement = itr.next();
			if(pElement != null){
				// Null elements are skipped and add no bytes to the result.
				tmp1 = pElement.toByteArray();
				if(ret != null){
					tmp2 = new byte[ret.length+tmp1.length];
					System.arraycopy(ret, 0, tmp2, 0, ret.length);
					System.arraycopy(tmp1, 0, tmp2, ret.length, tmp1.length);
					ret = tmp2;
				}else{
					ret = tmp1;
				}
			}
			else{
				m_Logger.debug("Element is null");
			}
		}

		return ret;
	}

    public static TLVElement GetObjectFromList(LinkedList<TLVElement> pList, int nTag){
    	TLVElement ret = null;

    	if((pList == null)||(pList.size() == 0)){
			return ret;
		}

		Iterator<TLVElement> itr = pList.iterator();
		TLVElement tmp = null;
		while(itr.hasNext()){
			tmp = itr.next();
			// The loop stops at the first element with the tag, so a later element with the same
			// tag is never returned.
			if(tmp.GetTag() == nTag){
				ret = tmp;
				break;
			}
		}
    	return ret;
    }

    public static void PrintListInfo(LinkedList<TLVElement> pList){
    	TLVElement tmp = null;

    	if((pList == null)||(pList.size() == 0)){
			return;
		}

		Iterator<TLVElement> itr = pList.iterator();
		while(itr.hasNext()){
			tmp = itr.next();
			if(tmp != null){
			    m_Logger.info(tmp.toString());
			}
		}
    }
}

/*
 * Checks TLVParser's stream format: each element is a two-byte big-endian tag, a two-byte
 * big-endian length, then the value bytes. Decoding the stream must give back elements that can be
 * found by tag. An empty list encodes to null. A stream cut short in a header or a value fails
 * with the parser's decode-error message.
 */
package com.galvevik.HASPLicense.TLVUtilities;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class TLVParserTest {

	@Test
	public void listToTLVAndBackFindsEachElementByTag() throws Exception {
		// 300 needs both length bytes, so the high byte is tested too.
		byte[] pLong = new byte[300];
		Arrays.fill(pLong, (byte) 'v');
		LinkedList<TLVElement> pList = new LinkedList<TLVElement>();
		pList.add(new TLVElement(0x01, 10, "2026-12-31".getBytes()));
		pList.add(new TLVElement(0x0102, pLong.length, pLong));

		byte[] pTLV = TLVParser.List2TLV(pList);
		// Four header bytes per element: 4 + 10 for the first element, 4 + 300 for the second, 318
		// in all.
		assertEquals(4 + 10 + 4 + 300, pTLV.length);
		assertArrayEquals(new byte[] {0x00, 0x01, 0x00, 0x0A}, Arrays.copyOfRange(pTLV, 0, 4));
		// Second header starts at offset 14: tag 0x0102, then length 300, which is 0x012C.
		assertArrayEquals(new byte[] {0x01, 0x02, 0x01, 0x2C}, Arrays.copyOfRange(pTLV, 14, 18));

		LinkedList<TLVElement> pRead = TLVParser.TLV2List(pTLV);
		assertEquals(2, pRead.size());
		assertEquals("2026-12-31", TLVParser.GetObjectFromList(pRead, 0x01).GetValueAsString());
		assertArrayEquals(pLong, TLVParser.GetObjectFromList(pRead, 0x0102).GetValueAsByteArray());
		// An absent tag gives null, not an exception.
		assertNull(TLVParser.GetObjectFromList(pRead, 0x03));
		assertEquals("Tag = 0x0001, Length = 10, Value = 2026-12-31", pRead.getFirst().toString());

		assertNull(TLVParser.List2TLV(new LinkedList<TLVElement>()));
	}

	@Test
	public void truncatedStreamThrows() {
		byte[][] pStreams = {
			{0x00, 0x01, 0x00},                   // header cut short
			{0x00, 0x01, 0x00, 0x05, 'a', 'b'}    // value shorter than its length
		};
		for (byte[] pStream : pStreams) {
			try {
				TLVParser.TLV2List(pStream);
				fail("decoded " + Arrays.toString(pStream));
			} catch (Exception expected) {
				// Only the prefix is matched, so the rest of the message may vary.
				assertTrue(expected.getMessage().startsWith("TLV Parser found stream unable to be decoded"));
			}
		}
	}
}

/*
 * Exercises the HASP licence library's public entry points where no key can be logged into. It
 * checks that licence queries refuse, that key reads give null or -1, and that updates print
 * errors instead of success. Methods that report only on the console are checked through Printed,
 * which captures System.out while a job runs. Files for C2V output and V2C updates are made in a
 * JUnit temporary folder that is new for each test.
 */
package com.galvevik.HASPLicense;

import static org.junit.Assert.*;

import com.galvevik.HASPLicense.TLVUtilities.TLVElement;
import com.galvevik.HASPLicense.TLVUtilities.TLVParser;
import com.galvevik.HASPLicense.Utilities.TDES;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** With no HASP key connected, as on any machine without one. */
public class HASPLicenseControlTest {

	/**
	 * JUnit creates an empty directory before each test and deletes it afterwards, so files
	 * written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder m_pFolder = new TemporaryFolder();

	/**
	 * Unlike Runnable, a lambda for this interface may throw checked exceptions.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * Swaps System.out for an autoflushing buffer and runs the job. It restores the old stream in
	 * finally even if the job throws, so a failing job cannot leave later tests printing into the
	 * buffer. The result is the text printed in between, decoded with the platform charset.
	 */
	private static String Printed(Job pJob) throws Exception {
		PrintStream pOut = System.out;
		ByteArrayOutputStream pBuffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(pBuffer, true));
		try {
			pJob.run();
		} finally {
			System.setOut(pOut);
		}
		return pBuffer.toString();
	}

	@Test
	public void everyLicenceCheckRefusesAfterInit() {
		// Init and the information fetch run first, so the checks below must refuse even after
		// both have been attempted.
		HASPLicenseControl.Init();
		HASPLicenseControl.RetriveInformationFromHaspHL();
		assertFalse(HASPLicenseControl.IsFeatureAvaliableCached(HASPConstants.N_FEATURE_ID_STARTUP_RUN, HASPConstants.N_MODULE_IGPE, "1.0"));
		assertFalse(HASPLicenseControl.IsFeatureAvaliableCached("1", HASPConstants.N_MODULE_IGPE, "1.0"));
		assertFalse(HASPLicenseControl.IsFeatureAvaliableRealTime(HASPConstants.N_FEATURE_ID_STARTUP_RUN, HASPConstants.N_MODULE_IGPE, "1.0"));
	}

	@Test
	public void onlyManagedFeatureIDsAreInTheList() {
		// 5 is managed and 6 is not.
		assertTrue(HASPLicenseControl.IsFeatureIDExistedInList("1"));
		assertTrue(HASPLicenseControl.IsFeatureIDExistedInList("5"));
		assertFalse(HASPLicenseControl.IsFeatureIDExistedInList("6"));
	}

	@Test
	public void versionsAreReported() {
		assertEquals("1.0", HASPLicenseControl.GetLibraryVersion());
		// Only the three-part format is checked, so the test holds for any version the API
		// reports.
		assertTrue(HASPLicenseControl.GetHASPApiVersionString().matches("API Version: \\d+\\.\\d+\\.\\d+"));
	}

	@Test
	public void keyInformationIsNotToBeHad() throws Exception {
		assertNull(HASPLicenseControl.GetHASPFeatureInfo());
		try {
			// With no key the test expects a NullPointerException here, not a returned string.
			HASPLicenseControl.GetHaspRTCString();
			fail("read a clock with no key");
		} catch (NullPointerException expected) {
		}

		final File pC2V = new File(m_pFolder.getRoot(), "key.c2v");
		// No C2V file may appear when key information cannot be read.
		HASPLicenseControl.GenerateC2VFile(pC2V.getPath());
		assertFalse(pC2V.exists());
	}

	@Test
	public void keyMemoryCannotBeReadOrWritten() {
		// -1 is the size reported when the key cannot be reached; Read must then give null and
		// Write false.
		assertEquals(-1, HASPReadWrite.GetMemorySize());
		assertNull(HASPReadWrite.Read(0, 2));
		assertFalse(HASPReadWrite.Write(new byte[] {0, 0}, 0));
	}

	@Test
	public void statusZeroIsTheOnlySuccess() {
		assertFalse(HASPError.IsStatusError(0));
		// 7 is the error the Aladdin.Hasp class records when no key is found.
		assertTrue(HASPError.IsStatusError(7));
	}

	@Test
	public void directUpdateNeedsAFileAndAKey() throws Exception {
		assertTrue(Printed(() -> HASPLicenseControl.UpdateHASPHLDirect("")).contains("File name error"));

		final File pV2C = m_pFolder.newFile("key.v2c");
		Files.write(pV2C.toPath(), "<hasp_info/>".getBytes());
		// A readable file is not enough: with no key the update must not report success.
		assertFalse(Printed(() -> HASPLicenseControl.UpdateHASPHLDirect(pV2C.getPath())).contains("Key successfully updated"));
	}

	@Test
	public void mposUpdateIsDecryptedButNotWrittenWithNoKey() throws Exception {
		// Payload is a 10-byte expiration element, then one 3-byte version element for each
		// managed module, tagged with the module number.
		LinkedList<TLVElement> pList = new LinkedList<TLVElement>();
		pList.add(new TLVElement(HASPConstants.MPOS_TAG_EXPIRATION_DATE, 10, "2099-12-31".getBytes()));
		for (int nModule : HASPConstants.ARRAY_MODULE_MANAGED) {
			pList.add(new TLVElement(nModule, 3, "1.0".getBytes()));
		}
		byte[] pPlain = TLVParser.List2TLV(pList);

		// Same algorithm, zero IV and key that TDES decrypts with. The round trip is checked, so a
		// later failure cannot come from the payload.
		Cipher pCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		pCipher.init(Cipher.ENCRYPT_MODE,
			new SecretKeySpec(Base64.getDecoder().decode(HASPConstants.TDES_ENCRYPTION_KEY), "DESede"),
			new IvParameterSpec(new byte[8]));
		byte[] pEnc = Base64.getEncoder().encode(pCipher.doFinal(pPlain));
		assertArrayEquals(pPlain, TDES.TripleDESCBCDecryptToByteArray(new String(pEnc), HASPConstants.TDES_ENCRYPTION_KEY));

		byte[] pV2C = "<hasp_info/>".getBytes();
		// Update file layout: a two-byte big-endian length of the Base64 cipher text, then that
		// text, then the V2C body. A length of 300 is written as 0x01 0x2C.
		byte[] pFile = new byte[2 + pEnc.length + pV2C.length];
		pFile[0] = (byte) (pEnc.length >> 8);
		pFile[1] = (byte) pEnc.length;
		System.arraycopy(pEnc, 0, pFile, 2, pEnc.length);
		System.arraycopy(pV2C, 0, pFile, 2 + pEnc.length, pV2C.length);
		final File pUpdate = m_pFolder.newFile("mpos.v2c");
		Files.write(pUpdate.toPath(), pFile);

		// Decryption works but writing to key memory fails, so this message must be printed.
		assertTrue(Printed(() -> HASPLicenseControl.UpdateHASPHLMPOS(pUpdate.getPath())).contains("Write MPOS data error"));
		assertTrue(Printed(() -> HASPLicenseControl.UpdateHASPHLMPOS("")).contains("File name error"));
	}
}

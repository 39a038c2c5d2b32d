package com.galvevik.HASPLicense;

import Aladdin.Hasp;

import org.apache.log4j.Logger;

/**
 * <p>Description: A class used for accessing the HASP memory gaurded with the
 * customized vender code.</p>
 */
public class HASPReadWrite {
  private static Logger m_pLogger = Logger.getLogger(HASPLicenseControl.class.getName());

  /**
   * This function is used to get the HASP key memory size.
   *
   * @return the memory size in the HASP key, -1 if failed.
   */
  public static int GetMemorySize() {
    Hasp pHasp = null;
    int ret = -1;
    try {
      // Each call opens its own login session and always logs out in finally. Read and Write also
      // open one inside GetMemorySize before their own.
      pHasp = new Hasp(0L);
      pHasp.login(HASPConstants.STR_VENDER_CODE);

      ret = pHasp.getSize(65524L);

      // On an error status the size just returned is dropped, so callers only ever see -1 for any
      // failure.
      if (HASPError.IsStatusError(pHasp.getLastError())) {
        ret = -1;
      }
    } catch (Exception ex) {
      m_pLogger.error(ex.getMessage(), ex);
      ret = -1;
    } finally {
      if (pHasp != null) {
        pHasp.logout();
      }
    }

    return ret;
  }


  /**
   * Reads a block from the HASP key memory.
   *
   * @param nOffset int
   * @param nLength int
   * @return the bytes read, null if the range exceeds the memory or reading failed.
   */
  public static byte[] Read(int nOffset, int nLength) {
    // The buffer length sets how many bytes read fills. A negative nLength throws here, before the
    // range check.
    byte[] ret = new byte[nLength];
    // GetMemorySize returns -1 on failure, so every range is then refused, even a zero-length one
    // at offset 0.
    if (nOffset + nLength > GetMemorySize()) {
      return null;
    }

    Hasp pHasp = null;
    try {
      pHasp = new Hasp(0L);
      pHasp.login(HASPConstants.STR_VENDER_CODE);

      pHasp.read(65524L, nOffset, ret);

      if (HASPError.IsStatusError(pHasp.getLastError())) {
        ret = null;
      }
    } catch (Exception ex) {
      m_pLogger.error(ex.getMessage(), ex);
      ret = null;
    } finally {
      if (pHasp != null) {
        pHasp.logout();
      }
    }

    return ret;
  }

  /**
   * Writes a block into the HASP key memory.
   *
   * @param pData byte[]
   * @param nOffset int
   * @return true if the data was written, false otherwise.
   */
  public static boolean Write(byte[] pData, int nOffset) {
    boolean ret = false;
    // As in Read, a failed size query refuses every write. A null pData throws here.
    if (nOffset + pData.length > GetMemorySize()) {
      return false;
    }

    Hasp pHasp = null;
    try {
      pHasp = new Hasp(0L);
      pHasp.login(HASPConstants.STR_VENDER_CODE);

      pHasp.write(65524L, nOffset, pData);

      if (!HASPError.IsStatusError(pHasp.getLastError())) {
        ret = true;
      }
    } catch (Exception ex) {
      m_pLogger.error(ex.getMessage(), ex);
      ret = false;
    } finally {
      if (pHasp != null) {
        pHasp.logout();
      }
    }

    return ret;
  }

}

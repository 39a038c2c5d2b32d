/*
 * Stand-in for the HASP runtime API (Aladdin.Hasp), which talks to a HASP HL
 * key, a USB device, and to the HASP licence manager. It behaves as a machine
 * with no HASP key connected: every call that needs the key fails and
 * getLastError() then reports 7, "HASP not found". It always refuses; nothing
 * makes a login succeed or a licence appear.
 */
package Aladdin;

public class Hasp
{
	public final static long HASP_DEFAULT_FID = 0;
	
	private final static int HASP_HASP_NOT_FOUND = 7;
	
	private int m_nLastError = 0;
	
	public Hasp(long nFeatureID)
	{
	}
	
	public int getLastError()
	{
		return m_nLastError;
	}
	
	public boolean login(String strVendorCode)
	{
		return NotFound();
	}
	
	public boolean loginScope(String strScope, String strVendorCode)
	{
		return NotFound();
	}
	
	public boolean logout()
	{
		m_nLastError = 0;
		return true;
	}
	
	public int getSize(long nFileID)
	{
		NotFound();
		return -1;
	}
	
	public boolean read(long nFileID, int nOffset, byte[] pData)
	{
		return NotFound();
	}
	
	public boolean write(long nFileID, int nOffset, byte[] pData)
	{
		return NotFound();
	}
	
	public String getInfo(String strScope, String strFormat, String strVendorCode)
	{
		NotFound();
		return null;
	}
	
	public HaspTime getRealTimeClock()
	{
		NotFound();
		return null;
	}
	
	public String update(String strUpdateData)
	{
		NotFound();
		return null;
	}
	
	//the stand-in's own version; needs no key
	public HaspApiVersion getVersion(String strVendorCode)
	{
		return new HaspApiVersion(1, 0, 0);
	}
	
	private boolean NotFound()
	{
		m_nLastError = HASP_HASP_NOT_FOUND;
		return false;
	}
}

/*
 * Stand-in for Aladdin.HaspApiVersion of the HASP runtime API: the version of
 * the stand-in API in stubs/Aladdin, read with no key connected.
 */
package Aladdin;

public class HaspApiVersion
{
	private final int m_nMajor;
	private final int m_nMinor;
	private final int m_nBuild;
	
	HaspApiVersion(int nMajor, int nMinor, int nBuild)
	{
		m_nMajor = nMajor;
		m_nMinor = nMinor;
		m_nBuild = nBuild;
	}
	
	public int getLastError()
	{
		return 0;
	}
	
	public int majorVersion()
	{
		return m_nMajor;
	}
	
	public int minorVersion()
	{
		return m_nMinor;
	}
	
	public int buildNumber()
	{
		return m_nBuild;
	}
}

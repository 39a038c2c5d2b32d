/*
 * Stand-in for Aladdin.HaspTime of the HASP runtime API: a time read from the
 * key's real-time clock. With no key connected (stubs/Aladdin/Hasp) none is
 * ever read.
 */
package Aladdin;

public class HaspTime
{
	private final long m_nSeconds;
	
	HaspTime(long nSeconds)
	{
		m_nSeconds = nSeconds;
	}
	
	//seconds since 1970-01-01 00:00:00 UTC
	public long getHaspTime()
	{
		return m_nSeconds;
	}
}

/*
 * Runs HASPLicenseControl.RetriveInformationFromHaspHL on a java.util.Timer thread, once
 * immediately on start and then with the configured delay between runs, until stop cancels the
 * timer.
 */
package com.galvevik.HASPLicense;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

class HASPLicenseControlWorker {
	private static Logger m_logger = Logger.getLogger(HASPLicenseControl.class.getName());
	private final Timer m_pTimer = new Timer();
	private final int m_nPeriodMilliseconds;

	// We put period here
	public HASPLicenseControlWorker(int nSecond) {
		// Converts seconds to milliseconds: 900 becomes 900,000.
		m_nPeriodMilliseconds = nSecond * 1000;
	}

	public void start() {
		// This schedule form is fixed-delay, so each period counts from when the previous run
		// actually started, and a slow refresh pushes the next one later.
		m_pTimer.schedule(
				new TimerTask() {
					@Override
					public void run() {
						HASPLicenseControl.RetriveInformationFromHaspHL();
					}
				},
			0,
			m_nPeriodMilliseconds);
	}

	/**
	 * A cancelled Timer cannot take new tasks, which is why Init builds a new worker instead of
	 * restarting this one; new Timer() also starts a non-daemon thread that ends only after
	 * cancel.
	 */
	public void stop() {
		// This ensures any pending task stops as well.
		m_pTimer.cancel();
	}
}

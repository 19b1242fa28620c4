/*
 * On the timeout timer, logs the worker's host and upgrade id, clears its polling flag so the wait
 * for the install ends, and cancels that timer, so every later wait needs a new Timer.
 */
package calypso.Network.SoftwareUpgrades;

import java.util.TimerTask;

/** Ends a worker's wait for its target's install when the time is up. */
class TimeoutTask extends TimerTask
	{
	private final SoftwareUpgrader upgrader ;

	TimeoutTask( SoftwareUpgrader upgrader )
		{
		this.upgrader = upgrader ;
		}

	public void run( )
		{
		SoftwareUpgrader.writeLog( upgrader, SoftwareUpgrader.getHost( upgrader ) + " " + SoftwareUpgrader.getUpgradeId( upgrader ), true ) ;
		SoftwareUpgrader.setPolling( upgrader, false ) ;
		SoftwareUpgrader.getTimeoutTimer( upgrader ).cancel( ) ;
		}
	}

/*
 * On the retry timer, logs the worker's host and upgrade id, clears its waiting flag so it may
 * ping again, and cancels that timer, so every later pause needs a new Timer.
 */
package calypso.Network.SoftwareUpgrades;

import java.util.TimerTask;

/** Ends a worker's wait between two pings of its target. */
class RetryTask extends TimerTask
	{
	private final SoftwareUpgrader upgrader ;

	RetryTask( SoftwareUpgrader upgrader )
		{
		this.upgrader = upgrader ;
		}

	public void run( )
		{
		SoftwareUpgrader.writeLog( upgrader, SoftwareUpgrader.getHost( upgrader ) + " " + SoftwareUpgrader.getUpgradeId( upgrader ), true ) ;
		SoftwareUpgrader.setWaiting( upgrader, false ) ;
		SoftwareUpgrader.getRetryTimer( upgrader ).cancel( ) ;
		}
	}

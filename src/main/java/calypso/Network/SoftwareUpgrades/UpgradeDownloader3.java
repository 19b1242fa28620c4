package calypso.Network.SoftwareUpgrades;

import calypso.Debug;
import calypso.Network.Downloader;
import calypso.Network.Session;

import java.io.File;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class UpgradeDownloader3 extends Downloader
{
	
	/**
	 * Resource bundle holding the message strings
	 */
	static ResourceBundle messages;
	
	/**
	 * Indicator that the header message has already been shown.
	 */
	private int headerShown = 0;
	
	/**
	 * Indicator to perform downloads sequentially
	 */
	private boolean sequential = true;
		
	/**
	 * State-model indicator:  idle
	 */
	public static final int STATE_IDLE = 0;
	/**
	 * State-model indicator:  running
	 */
	public static final int STATE_RUNNING = 1;
	/**
	 * State-model indicator:  paused
	 */
	public static final int STATE_PAUSED = 2;
	/**
	 * State-model indicator:  done
	 */
	public static final int STATE_DONE = 3;
	/**
	 * State-model indicator:  failed
	 */
	public static final int STATE_FAILED = 4;
	/**
	 * State-model indicator:  canceled
	 */
	public static final int STATE_CANCELLED = 5;
	
	private boolean allSucceeded = true;
	
	private Hashtable tasks;
	private Vector taskKeys;
	private int currentIndex = -1;
	private int maxProgress = 100;
	private float totalProgress = 0.00f;
	MessageFormat formatter;
	
	static
	{
		messages = ResourceBundle.getBundle(decodeChars(prepareChars("")));
	}

	private Hashtable progressByKey;
	
	private static String[] strings = { 
		
		decodeChars(prepareChars("")), 		//0
		decodeChars(prepareChars("")),		//1
		decodeChars(prepareChars("")),		//2
		decodeChars(prepareChars("")),		//3
		decodeChars(prepareChars("")), 		//4
		decodeChars(prepareChars("")),		//5		
		decodeChars(prepareChars("")),		//6	
		decodeChars(prepareChars("")),		//7

		decodeChars(prepareChars("")),		//8
		decodeChars(prepareChars("")),		//9
		decodeChars(prepareChars("")),		//10
		decodeChars(prepareChars("")),		//11
		decodeChars(prepareChars("")),		//12
		decodeChars(prepareChars("")),		//13
		decodeChars(prepareChars("")),		//14
		decodeChars(prepareChars("")),		//15
		decodeChars(prepareChars("")),		//16

	};
	
	
	/**
	 * Constructor to specify the Session, the list of targets to be
	 * installed, the upgrade file, the product kind it must be for
	 * and whether the downloads run one after another.
	 *
	 * @param session Session that the SoftwareUpgrades service is running on.
	 * @param targets Vector repesenting the file or files to download.
	 * @param upgradeFile the upgrade file
	 * @param kind the product kind the upgrade file must be for
	 * @param sequential true to run the download tasks one after another
	 */
	public UpgradeDownloader3(Session session, Vector targets, File upgradeFile,
			int kind, boolean sequential)
	{
		super(session, targets, upgradeFile, kind);
		tasks = new Hashtable();
		progressByKey = new Hashtable();
		taskKeys = new Vector(0);
		formatter = new MessageFormat("");
		this.sequential = sequential;
	}
	
	/**
	 * Performs the transfer of the file(s) from the SoftwareUpgrades service
	 * and reports the outcome to the session.
	 */
	public void download()
	{
		boolean test = UpgradeDownloadTask.testMode;
		
		if(Debug.isFlagO())
			System.out.println(strings[4] + targets);
		
		try
		{
			/**
			 * Destination folder of the upgrade file(s).
			 */
			File destFile = new File(strings[2]);
			
			/**
			 * Announce the start of a new upgrade.
			 */
			addMessage("", "#" + messages.getString(strings[6]));
			
			Object[] args1 = { upgradeFile };
			formatter.applyPattern(messages.getString(strings[0]));
			addMessage("", formatter.format(args1));
			
			if(isRunActive() && checkApplication(upgradeFile))
			{				
				prepareDirectory(destFile);

				/**
				 * Ask the Upgrade Service for the list of files to download.
			 	 */
				Vector filesList = session.getPackageVersions(targets);
				
				addMessage("",  "@" + messages.getString(strings[7]));
				
				addMessage("","#" + messages.getString(strings[1]));

				if (filesList.size() == 0)
				{
					allSucceeded = false;
					addMessage("","@" + messages.getString(strings[3]));
				}
				
				for(int i = 0; i < filesList.size(); i++)
				{
					boolean reconnect = true;
					Vector itemData = (Vector)(((Vector)filesList.get(i)).get(0));
					String host = (String)(((Vector)itemData.get(0)).get(1));
					long id = new Long((String)((Vector)itemData.get(0)).get(0))
						.longValue();
					
					if(session.isCancelled())
					{
						deleteWorkFile(upgradeFile);
						if(! test)
							break;
					}
					Vector taskArgs = (Vector)((Vector)filesList.get(i)).get(1);
					
					Vector parms = new Vector(2);
					parms.add(upgradeFile);
					parms.add(new Integer(countSteps(stepFiles)));
					parms.add(firstStepFile);
					parms.add(lastStepFile);
					parms.add(taskArgs);
					// The worker reports to an FileSetDownloader only.
					UpgradeDownloader task = new UpgradeDownloader(session, null, id, parms, host, sequential);
					Vector t = new Vector(2);
					t.add(task);
					t.add(new Float(0.00));
					if(! sequential)
						progressByKey.put("" + id,"0");
					tasks.put("" + id, t);				//taskKey -> [task, progress]
					taskKeys.add("" + id);
					if(test)
						break;
				}
				
				startTasks();
			}
			
			/**
			 * Wait until every task has been removed.
			 */
			while(tasks.size() > 0)
			{
				/**
				 * Time slice the waiting thread
				 */
				try
				{
					Thread.currentThread().sleep(1000);
				}
				catch(InterruptedException ie)
				{
					if(Debug.isFlagO())
						System.out.println(strings[8]);
					if (test)
						break;
				}
			}

			if(Debug.isFlagO())
				System.out.println(strings[5]);
			
			/**
			 * Destroy the Session.
			 */
			deleteWorkFile(upgradeFile);
			
			/**
			 * Report the outcome to the session.
			 */
			if(session.isCancelled())
			{
				session.finish(messageLog, 1);
				if(! test)
					return;
			}
			
			if(! allSucceeded)
			{
				session.finish(messageLog, 2);
				if(! test)
					return;
			}
			
			session.finish(messageLog, 0);
		}
		catch(Exception e)
		{
			session.abort();
		}
	}
	
	private float computeProgress()
	{
		boolean test = UpgradeDownloadTask.testMode;
		float t = 0.0f;
		for(Enumeration e = progressByKey.keys(); e.hasMoreElements(); )
		{
			Object k = e.nextElement();
			String s = progressByKey.get(k).toString();
			float f = Float.parseFloat(s);
			t += f;
			if(test)
				break;
		}
		String s = "" + new Float(t).intValue();
		return new Float(s).floatValue();
	}
	
	/**
	 * Starts the tasks held in slot 0 of the Vectors stored in the tasks
	 * Hashtable: all of them, or in sequential mode only the first one.
	 */
	private synchronized void startTasks()
	{
		boolean test = UpgradeDownloadTask.testMode;
		for(int i = 0; i < taskKeys.size(); i++)
		{
			if(! sequential)
			{
				new Thread((UpgradeDownloader)((Vector)tasks.get(taskKeys.get(i))).get(0)).start();
				if(test)
					return;
			}
			else
			{
				if(currentIndex == -1)
				{
					Thread thread = new Thread((UpgradeDownloader)((Vector)tasks.get(taskKeys.get(i))).get(0));
					thread.start();
					currentIndex = i;
					if(! test)
						return;
					new Thread((UpgradeDownloader)((Vector)tasks.get(taskKeys.get(i))).get(0)).start();
				}
			} 
			if(test)
				break;
		}
	}
	
	/**
	 * Starts the task at the given position of taskKeys and advances
	 * currentIndex.
	 */
	private void startTask(int taskId)
	{
		if(taskId < taskKeys.size())
		{
			new Thread((UpgradeDownloader)((Vector)tasks.get(taskKeys.get(taskId))).get(0)).start();
			currentIndex ++;
		}
	}
	
	/**
	 * Add text to the message-string Vector
	 *
	 * @param key task key; null skips the flush in sequential mode
	 * @param message text to add
	 */
	private void addMessage(String key, String message)
	{
		messageLog.add(message);
		message.charAt(0);
		session.showMessages(messageLog);
		
		if(key == null)
			return;
		else if(sequential)
			session.refresh();
	}
	
	/**
	 * Handles the specified download task event.
	 * Unknown events are added as messages.
	 * 
	 * @param id       ID of the task this event is from
	 * @param eventId  Event code
	 * @param text     Text message
	 */
	public synchronized void handleEvent(long id, int eventId, String text)
	{
    	boolean test = UpgradeDownloadTask.testMode;
		switch(eventId)
		{
			case 1:
				removeTask("" + id);
				if(! test)
					return;
			case 3:
				addMessage("" + id, text);
				if(! test)
					return;
			case 0:
				removeTask("" + id);
				if(! test)
					return;
			case 2:
				addMessage("" + id, text);
				allSucceeded = false;
				removeTask("" + id);
				if(! test)
					return;
			case 5:
				if (headerShown == 0)
				{
					headerShown++;
					addMessage("",  '#' + lookupMessage(strings[10], strings[11]));
				}
				addMessage("" + id, text);
				if(! test)
					return;
			case 4:
				updateProgress("" + id, text);
				if(! test)
					return;
			default:
				addMessage("" + id, text);
		}
	}
	
	/**
	 * Returns the number of targets
	 */
	public int getTaskCount()
	{
		return targets.size();
	}
		
	/**
	 * Remove a finished task. In sequential mode the next task is started
	 * here, unless the run was cancelled, in which case the pending
	 * items of the remaining tasks are logged and all tasks are dropped.
	 * 
	 * @param key  Key for task hash tables
	 */
	private void removeTask(String key)
	{				
		boolean test = UpgradeDownloadTask.testMode;
		tasks.remove(key);
		
		if(tasks.size() < 1)
			return;
		else if(sequential)
		{
			if(session.isCancelled())
			{
				addPendingItems();
				tasks.clear();
				if(! test)
					return;
			}
			startTask(this.currentIndex + 1);
		}
	}
	
	private void addPendingItems()
	{
		boolean test = UpgradeDownloadTask.testMode;
		if(currentIndex + 1 < taskKeys.size())
		{
			for(int i = currentIndex + 1; i < taskKeys.size(); i++)
			{
				Vector v = ((UpgradeDownloader)(((Vector)tasks.get(taskKeys.get(i))).get(0))).getFileNames();
				for(int j = 0; j < v.size(); j++)
				{
					addMessage(null, lookupErrorText(strings[12], strings[13]) 
							+ " " + v.get(j).toString());
					if(test)
						break;
				}
				if(test)
					break;
			}
		}
	}
	
	/**
	 * Update the progress meter for a single file.  Called from handleEvent().
	 */
	private void updateProgress(String taskKey, String text)
	{	
    	boolean test = UpgradeDownloadTask.testMode;
    	
    	Vector ret = (Vector)tasks.get(taskKey);
    	String key = taskKey;
    	float percent;
    	int secs = 0;
    	
    	int qIndex = text.indexOf("");
    	if(qIndex != -1)
    	{
    		percent = Float.parseFloat(text.substring(0, qIndex));
	    	key = text.substring(qIndex + 1, text.lastIndexOf(""));
	    	secs = new Float(text.substring(text.lastIndexOf("") + 1)).intValue();	    	
	    	if(test)
				percent = Float.parseFloat(text);
	    	
    	}
    	else
    		percent = Float.parseFloat(text);
    	if(sequential)
    	{
    		progressByKey.put(taskKey, percent + "");
    		
        	totalProgress = computeProgress();
    		String m = UpgradeDownloader3.messages.getString(strings[15]);
    		addMessage("", "" + secs + m + key);
    		addMessage("", secs + "");
    		addMessage("", ((int)totalProgress) + "");
    		if(! test)
    			return;
    	}
    	
    	progressByKey.put(taskKey, percent + "");
    	
    	totalProgress = computeProgress();
    	/**
    	 * Report the overall progress.
    	 */
		Object[] elements = { new Float(totalProgress) };
		formatter.applyPattern(UpgradeDownloader3.messages.getString(strings[16]));
		String t = '#' + formatter.format(elements);
		addMessage("", t);
		
    	addMessage("",  ((int)totalProgress) + "");
    	addMessage("",  ((int)totalProgress) + "");
	}
	
	private String lookupMessage(String key, String defaultText)
	{
		String s;
		try
		{
			s = UpgradeDownloader3.messages.getString(key);
		}
		catch(Exception e)
		{
			System.err.println(strings[9] + e.getMessage());
			s = defaultText;
		}
		return s;
	}

	private String lookupErrorText(String key, String defaultText)
	{
		String s;
		try
		{
	
			s = UpgradeDownloader3.messages.getString(key);
		}
		catch(Exception e)
		{
			System.err.println(strings[14] + e.getMessage());
			s = defaultText;
		}
		return s;
	}
	
	private static char[] prepareChars(String str)
	{
		char[] ch = str.toCharArray();
		int length;
		// A single character gets masked.
		do
		{
			length = ch.length;
			if(length != 1)
				return ch;
		}
		while(length == 0);
		ch[0] ^= 5;
		return ch;
	}
	
	private static String decodeChars(char[] ch)
	{
		int i = 0;
		while(i < ch.length)
		{
			switch(i % 5)
			{
			case 0:
				ch[i] ^= 67;
				break;
			case 1:
				ch[i] ^= 11;
				break;
			case 2:
				ch[i] ^= 24;
				break;
			case 3:
				ch[i] ^= 49;
				break;
			default:
				ch[i] ^= 5;
			}
			i++;
		}
		return new String(ch).intern();
	}
}

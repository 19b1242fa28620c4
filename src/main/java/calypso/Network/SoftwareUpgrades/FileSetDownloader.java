/*
 * Runs an upgrade download across targets. execute checks the run and the upgrade file, asks the
 * session for the work list, creates one UpgradeDownloader per target keyed by its id, starts
 * them, and then polls once a second until every worker has been removed. Workers report back
 * through onWorkerEvent, which posts messages, records progress or removes a worker. In sequential
 * mode each removal starts the next worker by activeIndex. The workers, progressById and taskIds
 * tables are shared between execute and the worker threads. Every message goes through postMessage
 * into messageLog and on to the session.
 */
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

/*
  Downloads the upgrade pieces, each one through its own worker thread.
  The workers are either started all at once or one after another.
*/

public class FileSetDownloader extends Downloader
{
  /**
   * Only the first EVENT_STARTED finds this at 0, so the heading is posted once, before the first
   * worker's start text.
   */
  private int headerSent = 0;

  // The formatter for the localized status messages.
  MessageFormat formatter = new MessageFormat("");
  // Flag indicating the success of the operation.
  private boolean succeeded = false;
  /*
    When set, the workers are started one after another and the progress is
    tracked per worker.
  */
  private boolean sequential = true;
  // The share of the total progress for each individual download.
  private int progressShare = 100;
  // The total progress of the download.
  private float progress = 0;

  /*
    The index of the last started worker, -1 while none has been started.
  */
  private int activeIndex = -1;
  // The hash table to hold the progress of workers with ID numbers as keys.
  private Hashtable progressById = new Hashtable();
  // The hash table to hold workers and their IDs.
  private Hashtable workers 		= new Hashtable();
  // The IDs of all workers in the order they are started.
  private Vector taskIds			= new Vector(0);

  // The localized messages displayed during the operation.
  static ResourceBundle messages;
  /**
   * Text constants used by index throughout the class, built once at class load by decodeString
   * over xorChars. Index 6 names the work directory; the others serve as bundle keys, default
   * texts or debug prefixes.
   */
  private static String[] strings = {
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars(""))
  };

  /**
   * Loads the bundle while the class initializes. If it is missing, MissingResourceException fails
   * initialization and the class cannot be used.
   */
  static
  {
    messages = ResourceBundle.getBundle(decodeString(xorChars("")));
  }

  /*
    Event codes reported by the workers.
  */
  public static final int EVENT_SUCCEEDED = 0;
  /**
   * Codes a worker passes to onWorkerEvent. Each has its own case there, and any unknown code is
   * posted to the log as a plain message.
   */
  public static final int EVENT_CANCELLED = 1;
  public static final int EVENT_ERROR    = 2;
  public static final int EVENT_MESSAGE   = 3;
  /**
   * The message of a progress event is parsed by updateProgress, either as a bare float percentage
   * or in the compound form.
   */
  public static final int EVENT_PROGRESS  = 4;
  public static final int EVENT_STARTED   = 5;

  /**
   * session, targets and upgradeFile, used throughout the class, come from the superclass; only
   * the start mode is stored here.
   */
  public FileSetDownloader(Session session, Vector targets, File upgradeFile,
                           int kind, boolean isSequential)
  {
    super(session, targets, upgradeFile, kind);
    // Whether the workers run one after another.
    sequential = isSequential;
  }


  /**
   * Runs on the caller's thread and blocks until every worker is gone. It ends the run with
   * session.finish and status 0, 1 or 2, or with session.abort when any exception escapes.
   */
  public void execute()
  {
    // Copied once per call, so a change to the flag during the run does not affect this call.
    final boolean testMode = UpgradeDownloadTask.testMode;

    File str      = null;
    File currstr  = null;
    Object buffer = null;
    Object components = null;

    try
    {
      // Preset variables to indicate downloading success.
      succeeded   = true;
      // Initialize counter.
      int counter = 0;
      // prepareDirectory readies this directory before any worker is made.
      final File downloadDir = new File(strings[6]);

      // Report the needed components progress.
      postMessage("", "#" + messages.getString(strings[7]));
      Object[] messageArgs = {upgradeFile};
      formatter.applyPattern(messages.getString(strings[1]));
      postMessage("", formatter.format(messageArgs));

      // Each check overwrites succeeded. A false from isRunActive or checkApplication skips worker
      // creation, so the workers table stays empty, the wait loop ends at once, and the run
      // finishes with status 2.
      succeeded = isRunActive();

      if (succeeded)
      {
        succeeded = checkApplication(upgradeFile);
      }

      if (succeeded)
      {
        prepareDirectory(downloadDir);

      	// stepCount reaches every worker as the second entry of its argument list.
      	int stepCount = countSteps(stepFiles);

      	// The vector to hold the file collection.
        Vector queue = session.getPackageVersions(targets);

        postMessage("", "@" + messages.getString(strings[3]));
        postMessage("", "#" + messages.getString(strings[2]));

        // An empty work list marks the run failed; the loop below then does nothing, so the run
        // finishes with status 2.
        if (queue.size() == 0)
        {
          succeeded = false;
          postMessage("", "@" + messages.getString(strings[0]));
        }

        // Parse through the list and create a worker for each piece.
        for (int i = 0; i < queue.size(); i++)
        {
          // Resets succeeded for each target, so from here on only an EVENT_ERROR from a worker
          // can make the run fail.
          succeeded = true;

          // The first element of each entry holds the target's id and host.
          Vector description = (Vector)((Vector)((Vector)queue.get(i)).get(0)).get(0);
          String host = (String)description.get(1);
          long id = new Long((String)description.get(0)).longValue();

          // Stop creating workers if the operation was aborted.
          if (session.isCancelled())
          {
            deleteWorkFile(str);
            deleteWorkFile(currstr);
            deleteWorkFile(upgradeFile);

            if (!testMode)
            {
              // Leaves the loop with the workers created so far, which are still started below.
              break;
            }
          }

          // Obtain collections of files for the given target.
          Vector q = (Vector)((Vector)queue.get(i)).get(1);

          // Prepare the arguments for the download.
          Vector args = new Vector(2);
          // Worker arguments by position: upgrade file, step count, first step file, last step
          // file, then this target's file ids. The Vector grows past its initial capacity of 2.
          args.add(upgradeFile);
          args.add(new Integer(stepCount));
          args.add(firstStepFile);
          args.add(lastStepFile);
          args.add(q);

          // Check again whether the operation was aborted.
          if (session.isCancelled())
          {
            deleteWorkFile(upgradeFile);
          	if (!testMode)
          	{
              break;
          	}
          }

          // Create a new worker, i.e. a subthread, to handle the component.
          UpgradeDownloader component = new UpgradeDownloader
            (session, this, id, args, host, sequential);

          // Each table value is [worker, 0.0]. The progress that enters the totals is kept
          // separately, as a String, in progressById.
          Vector workerData = new Vector(2);
          workerData.add(component);
          workerData.add(new Float(0.0));

          // Keyed by the id as a String. A repeated id replaces the earlier entry in workers and
          // progressById, while taskIds lists it again.
          workers.put(id + "", workerData);
          progressById.put(id + "", "0");
          taskIds.add(id + "");
          if (testMode)
          	break;
        }

        // Compute the individual progress.
        updateProgressShare();
        // Shares are fixed first, from the final worker count: three workers give 100 / 3 = 33
        // each. Workers start only after all are registered, so their first events find their
        // entries.
        startWorkers();
      }

      // Waits until worker events have removed every entry. In sequential mode a cancel clears the
      // whole table at once.
      while (workers.size() > 0)
      {
        try
        {
          // Thread.sleep is static, so this sleeps the thread running execute. An interrupt is
          // only logged and the wait continues.
          Thread.currentThread().sleep(1000L);
        }
        catch (InterruptedException e)
        {
          if (Debug.isFlagO())
            System.out.println(strings[4]);
          if (testMode)
          	break;
        }
      }

      // Delete the temporary files.
      deleteTemporaryFiles();

      // Cancel outranks failure: a cancelled run finishes with status 1 even if a worker also
      // reported an error.
      if (session.isCancelled())
      {
        session.finish(messageLog, 1);
        if (!testMode)
          return;
      }

      if (succeeded == false)
      {
        session.finish(messageLog, 2);
        if (!testMode)
        {
          return;
        }
      }

      session.finish(messageLog, 0);
    }
    catch (Exception e)
    {
      if (Debug.isFlagO())
        System.out.println(strings[5] + e.getMessage());

      // Delete the temporary files.
      deleteTemporaryFiles();
      // Every escaping exception, such as a bad id or a wrong type in the work list, ends here.
      // The temporary files are removed before the session is told to abort.
      session.abort();

      if (Debug.isFlagO())
      	System.out.println(e.toString());
    }
  }

  /**
   * Synchronized with onWorkerEvent, so a worker that finishes at once cannot remove itself and
   * start the next worker before activeIndex is set.
   */
  private synchronized void startWorkers()
  {
  	final boolean testMode = UpgradeDownloadTask.testMode;
    for (int i = 0; i < taskIds.size(); i++)
    {
      if (sequential == true)
      {
        /*
          Start the first worker only. The others are started one by one as
          the running worker finishes.
        */
        if (activeIndex == -1)
        {
          // Start the process.
          Thread downloadThread =
            new Thread((UpgradeDownloader)((Vector)workers.get(taskIds.get(i))).get(0));
          downloadThread.start();
          // activeIndex 0 marks the first worker as running; removeWorker later starts the worker
          // at activeIndex + 1.
          activeIndex = i;
          if (!testMode)
          	break;
          new Thread((UpgradeDownloader)((Vector)workers.get(taskIds.get(i))).get(0)).start();
        }
        if (testMode)
          break;
      }
      else
      {
      	// Start the download of every selected file.
      	Thread downloadThread =
          new Thread((UpgradeDownloader)((Vector)workers.get(taskIds.get(i))).get(0));
        // Parallel mode starts every worker here and leaves activeIndex at -1, since removal never
        // starts another worker in this mode.
        downloadThread.start();
        if (testMode)
        	break;
      }
    }
  }

  /**
   * Reached only from removeWorker while onWorkerEvent holds the lock. An index past the end
   * starts nothing: after the last of three workers, activeIndex is 2 and index 3 is ignored.
   */
  private void startWorker(int workerIndex)
  {
  	if (workerIndex < taskIds.size())
    {
      Thread downloadThread = new Thread((UpgradeDownloader)((Vector)workers
        .get(taskIds.get(workerIndex))).get(0));
      downloadThread.start();
      // Advances by one rather than jumping to workerIndex; the two agree because the only caller
      // passes activeIndex + 1.
      activeIndex++;
    }
  }

  /**
   * Called from worker threads. Synchronization makes their events run one at a time and keeps
   * them from overlapping startWorkers, so the tables change one event at a time.
   */
  public synchronized void onWorkerEvent
    (long id, int event, String message)
  {
  	final boolean testMode = UpgradeDownloadTask.testMode;
    // A case only falls through to the next one in test mode.
    switch (event)
    {
      // A cancelled or succeeded worker is only removed; no message is posted for either.
      case EVENT_CANCELLED:
        removeWorker(id + "");
        if (!testMode)
        	return;

      case EVENT_MESSAGE:
        postMessage(id + "", message);
        if (!testMode)
        	return;

      case EVENT_SUCCEEDED:
        removeWorker(id + "");
        if (!testMode)
        	return;

      // An error posts the worker's text, marks the whole run failed and removes the worker, so
      // execute finishes with status 2 unless the run was cancelled.
      case EVENT_ERROR:
        postMessage(id + "", message);
        succeeded = false;
        removeWorker(id + "");
        if (!testMode)
        	return;

      case EVENT_STARTED:
        if (headerSent == 0)
        {
          headerSent++;
          // getMessage falls back to strings[8] when the bundle lacks the key strings[9].
          postMessage("", "#" + getMessage(strings[9], strings[8]));
        }
        postMessage(id + "", message);
        if (!testMode)
        	return;

      case EVENT_PROGRESS:
        updateProgress(id + "", message);
        if (!testMode)
        	return;

      default:
        postMessage(id + "", message);
    }
  }

  public int getTaskCount()
  {
    // Counts the targets handed in, not the workers created, which can be fewer after a cancel.
    return targets.size();
  }

  private void removeWorker(final String workerId)
  {
  	workers.remove(workerId);
    // Removing the last worker returns at once, which lets execute's wait loop end without
    // starting anything further.
    if (workers.size() < 1)
    {
      return;
    }
    if (sequential == true)
    {
      // In sequential mode a cancel reports the files of the workers never started and clears the
      // table, so the wait loop ends without starting them.
      if (session.isCancelled())
      {
        reportPendingMessages();
        // Must follow reportPendingMessages, which reads the worker entries that this clear
        // removes.
        workers.clear();
        if (!UpgradeDownloadTask.testMode)
          return;
      }

      // Begin next asynchronous, i.e. event handled, download.
      startWorker(activeIndex + 1);
    }
  }

  private void reportPendingMessages()
  {
  	final boolean testMode = UpgradeDownloadTask.testMode;
   	// Workers after activeIndex were created but never started. With five workers and activeIndex
   	// 1, every file name of the workers at indices 2 to 4 is posted under the pending label.
   	int pendingTaskIndex = activeIndex + 1;
    if (pendingTaskIndex < taskIds.size())
    {
      for (int i = pendingTaskIndex; i < taskIds.size(); i++)
      {
        Vector fileNames = ((UpgradeDownloader)((Vector)workers
          .get(taskIds.get(i))).get(0)).getFileNames();

        for (int j = 0; j < fileNames.size(); j++)
        {
          // A null name skips session.refresh, so these lines do not move the progress bar.
          postMessage(null, getLabel(strings[12], strings[13]) + " "
            + fileNames.get(j).toString());
          if (testMode)
          	break;
        }
        if (testMode)
        	break;
      }
    }
  }

  /*
    This method computes the share of the total progress for each individual
    download.
  */
  private void updateProgressShare()
  {
    if (workers.size() > 0)
    {
      // Integer division can leave part of 100 unassigned, as 100 / 3 leaves 1. With no workers
      // the share stays 100.
      progressShare = 100 / workers.size();
    }
  }

  /*
    Parses the progress report of a worker and updates the progress display.
  */
  private void updateProgress(String workerId, String progress)
  {
  	final boolean testMode = UpgradeDownloadTask.testMode;

    Vector workerData = (Vector)workers.get(workerId);

    String key_        = workerId;
    String workerName  = workerId;
    int failedAttempts = 0;

    // The current component's progress.
    float currProgress = 0.0F;
    int separatorIndex = progress.indexOf("");
    if (separatorIndex != -1)
    {
      // The compound form carries a progress value, a worker name and a failed-attempt count,
      // split at the first and last separator. The count is parsed as a float and truncated to an
      // int.
      currProgress = Float.parseFloat(progress.substring(0, separatorIndex));
      workerName = progress.substring(separatorIndex + 1,
        progress.lastIndexOf(""));
      failedAttempts = (new Float(
        progress.substring(progress.lastIndexOf("") + 1)))
          .intValue();

    	if (testMode)
          currProgress = Float.parseFloat(progress);
    }
    else
    {
      // A plain report is just the float, such as "42.5". A non-numeric report throws
      // NumberFormatException out of onWorkerEvent to the worker that sent it.
      currProgress = Float.parseFloat(progress);
    }

    // Sequential mode posts any retry notice and the rounded total, then returns. Parallel mode
    // instead posts a formatted status line along with the total.
    if (sequential == true)
    {
      // Update the individual progress bar.
      progressById.put(key_, currProgress + "");
      // Sum up all individual progresses to get the total one.
      this.progress = computeTotalProgress();


      // Update the status line for current downloadable component.
      if (failedAttempts != 0)
      {
        postMessage("", failedAttempts + messages.getString(strings[14])
          + workerName);
        // Report the failed attempts.
        postMessage("", failedAttempts + "");
      }

      // Update the total progress bar.
      postMessage("", (int)this.progress + "");
      if (!testMode)
      	return;
    }
    // Update the individual progress bar.
    progressById.put(key_, currProgress + "");
    // The total sums every worker's latest value and truncates it, so reports of 40.6 and 25.9
    // give 66.
    this.progress = computeTotalProgress();
    Object[] messageArgs = {new Float(this.progress)};
    formatter.applyPattern(messages.getString(strings[15]));
    // Update the status line.
    postMessage("", "#" + formatter.format(messageArgs));
    // Update the total progress bar.
    postMessage("", (int)this.progress + "");
    postMessage("", (int)this.progress + "");
  }

  // The method computes the total progress, i.e. the sum of the all individual progresses, cut to a whole number.
  private float computeTotalProgress()
  {
  	final boolean testMode = UpgradeDownloadTask.testMode;
    float val = 0;

    // Go through all individual progresses and combine then in the total one.
    for (Enumeration e = progressById.keys(); e.hasMoreElements();)
    {
      Object key = e.nextElement();
      val += Float.parseFloat(progressById.get(key).toString());
      if (testMode)
      	break;
    }

    // Truncates toward zero through intValue and then rebuilds a float, so 66.5 becomes 66.0. The
    // values are stored as Strings and parsed again on every call.
    return (new Float(new Float(val).intValue() + "")).floatValue();
  }

  /**
   * Appends to messageLog and hands the whole log to showMessages on every call. refresh follows
   * only for named messages in sequential mode.
   */
  private void postMessage(String name, String message)
  {
    // Compose the message
    messageLog.add(message);
    // charAt(0) needs a non-empty message; an empty one throws StringIndexOutOfBoundsException
    // after it has already been added to the log.
    int mode = message.charAt(0);

    // Send the message to display.
    session.showMessages(messageLog);

    if (name != null && sequential)
    {
      session.refresh();
    }
  }

  private void deleteTemporaryFiles()
  {
  	// Called on every exit path of execute, normal or exceptional, so the upgrade file and both
  	// step files are removed whatever the outcome.
  	deleteWorkFile(upgradeFile);
    deleteWorkFile(firstStepFile);
    deleteWorkFile(lastStepFile);
  }

  private String getMessage(String key, String defaultMessage)
  {
    String returnString = defaultMessage;

    try
    {
      // A failed lookup, such as a missing key raising MissingResourceException, is printed to
      // stderr and the default text is returned, so the event still gets a message.
      returnString = messages.getString(key);
    }
    catch (Exception e)
    {
      System.err.println(strings[11] + e.getMessage());
    }
    return returnString;
  }

  private String getLabel(String key, String defaultMessage)
  {
    String returnString = defaultMessage;

    try
    {
      // Uses the same fallback as getMessage, with its own stderr prefix.
      returnString = messages.getString(key);
    }
    catch (Exception e)
    {
      System.err.println(strings[10] + e.getMessage());
    }
    return returnString;
  }

  // First step of decoding the string constants.
  private static char[] xorChars(String str) 
  {
    char[] chars = str.toCharArray();
    // Only a one-character input is changed, by flipping one bit; longer inputs pass through
    // unchanged.
    if (chars.length == 1) 
    {
      chars[0] ^= 32;
    }
    return chars;
  }
  // Second step of decoding the string constants.
  private static String decodeString(char[] chars) 
  {
    for (int i = 0; i < chars.length; i++) 
    {
      // Each char is XORed with one of five values chosen by its position mod 5, so positions 0
      // and 5 use the same value. intern makes equal results share one String instance.
      switch (i % 5) 
      {
        case 0: 
          chars[i] ^= 120;
          break;
        case 1: 
          chars[i] ^= 52;
          break;
        case 2: 
          chars[i] ^= 117;
          break;
        case 3: 
          chars[i] ^= 69;
          break;
        default: 
          chars[i] ^= 32;
          break;
      }
    }
    return new String(chars).intern();
  }
}

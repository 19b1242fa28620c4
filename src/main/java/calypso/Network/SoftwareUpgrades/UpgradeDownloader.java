/*
 * Downloads one software upgrade package from a host on its own thread and reports status and
 * progress to a FileSetDownloader listener. The constructor unpacks a file-descriptor vector and
 * loads per-file progress rows from a catalog database, which also fixes the progress weights. run
 * calls execute, which prepares a work directory and then either drives the package and chunk
 * protocol (when the cache is available) or transfers each listed file step by step, then cleans
 * up and sends one final status. Every request shares one socket kept by sendRequest, and every
 * lookup shares the catalog opened in the constructor; run closes both. When
 * UpgradeDownloadTask.testMode is set, most labelled breaks and early returns are skipped and most
 * loops stop after one pass, so both sides of a branch run.
 */
package calypso.Network.SoftwareUpgrades;

import calypso.AppFlags;
import calypso.CatalogException;
import calypso.ConnectionException;
import calypso.Debug;
import calypso.JdbcDatabase;
import calypso.Batch;
import calypso.Network.Downloader;
import calypso.Network.NetworkException;
import calypso.Network.Session;
import calypso.Network.Dialogs.DialogText;
import calypso.Network.Protocol.ChunkRequest;
import calypso.Network.Protocol.NameRequest;
import calypso.Network.Protocol.PackageRequest;
import calypso.Network.Protocol.ResponseParser;
import calypso.Network.Protocol.StopRequest;
import calypso.Network.Sockets.SocketClient;
import calypso.Utilities.AppUtils;
import calypso.Utilities.FileCopier;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * Downloads one software upgrade package and reports progress to a listener.
 */
public class UpgradeDownloader extends Downloader implements Runnable {
  
  /** Logging support */
  private Logger logger = Logger.getLogger(this.getClass().getName());

  /** The host of the target being upgraded */
  private String host = "";

  /** Software identifier for the item being upgraded */
  private long softwareId;

  /** Number of download steps per file */
  private int stepCount = 0;

  /** Whether or not this software supports file cacheing */
  private boolean useCache = false;

  /** Whether or not the download process succeeded */
  private boolean succeeded = false;

  /** Whether or not full reporting is asked for */
  private boolean verbose = true;

  /** Instance of FileSetDownloader for caller notification */
  private FileSetDownloader listener = null;

  /** The package upgrade request parser */
  private PackageRequest packageRequest;

  /** The chunk upgrade request parser */
  private ChunkRequest chunkRequest;

  /** The list of file ids to download */
  private Vector fileNames = new Vector(0);

  /** The overall progress value to report */
  private float progress = 0.0f;

  /** The foundation for the progress value */
  private float committedProgress = 0.0f;

  /** A scaling value for each file in the download package */
  private int itemScale = 100;

  /** This package's share of the overall progress */
  private int progressScale = 100;

  /** The file progress table */
  private Hashtable fileTable = new Hashtable();

  /** The catalog index of the file being downloaded */
  private int fileIndex = 0;

  /** The directory where the download package is assembled */
  private File workDir;

  /** Temporary files for the first and later download steps */
  File primaryFile = null, secondaryFile = null;
  
  /** Data files for the first and later download steps */
  File primaryTempFile = null, secondaryTempFile = null;
  
  /** Catalog database for download tracking */
  JdbcDatabase catalog;

  /** Instance of Socket, provided and used by the request parser */
  private Socket socket = null;

  /** Whether the final status 0, 1 or 2 went to the listener */
  private boolean ended = false;

  /**
   * The files vector must hold, in order, the package File, an Integer step count, the cache File,
   * the index File and a Vector of file id strings; fewer elements or other types fail here with a
   * runtime exception before any download starts.
   */
  public UpgradeDownloader(
    Session session,
    FileSetDownloader listener,
    long softwareId,
    Vector files,
    String host,
    boolean verbose) {
    super(
      session,
      null,
      (File)files.get(0),
      0);
    
    // Logger.getLogger returns the same logger for every instance of this class, so the shared
    // handler is removed before being added to keep it attached exactly once, and the logger takes
    // the handler's level.
    FileHandler handler = AppUtils.getFileHandler();
    logger.removeHandler(handler);
    logger.addHandler(handler);
    logger.setLevel(handler.getLevel());
    
    this.listener = listener;
    this.softwareId = softwareId;
    this.host = host;
    
    // softwareId and host are assigned just above because every log helper prefixes its message
    // with them.
    logEntry(strings[47]);

    packageFile = (File)files.get(0);
    stepCount = ((Integer)files.get(1)).intValue();
    cacheFile = (File)files.get(2);
    indexFile = (File)files.get(3);
    fileNames = (Vector)files.get(4);
    this.verbose = verbose;

    // This flag picks the protocol path in execute: package and chunk requests when true, per-file
    // transfers when false.
    useCache = AppUtils.isCacheAvailable(softwareId);
    
    // Needs fileNames and listener already set: the catalog is queried once per listed id, and the
    // weight calculation reads the listener's task count.
    loadFileTable();
    
    logExit(strings[47]);
    
    if (UpgradeDownloadTask.testMode) {
      AppFlags.instanceCount++;
    }
  }

  /**
   * The finally block guarantees a final status: if execute threw or returned early without
   * sending type 0, 1 or 2, the listener gets cancelled (1) when an exit was requested, otherwise
   * failed (2). The socket and catalog are then closed.
   */
  public void run() {
    boolean testMode = UpgradeDownloadTask.testMode;
    logEntry(strings[121]);

    try {
      System.err.println(
        strings[120] +
        host +
        strings[122] +
        AppUtils.getTimestamp()
        );

      execute();
    } finally {
      if (!ended)
        notifyListener(
          DialogText.getLabel(105) + " " + AppUtils.formatId(softwareId + ""),
          isExitRequested() ? 1 : 2);
      try {
        if (socket != null) {
          socket.shutdownOutput();
          socket.shutdownInput();
          socket.close();
          // After the socket closes, the thread spins on the clock for about 500 ms before closing
          // the catalog; in test mode the loop body runs once and exits.
          long t0 = System.currentTimeMillis();
          long t1 = t0;
          do {
            if (t1 >= (t0 + 500))
              break;
            t1 = System.currentTimeMillis();
          } while (!testMode);
        }
      
        if (catalog != null) {
          catalog.close();
        }
      }
      catch (IOException ioe) {
        // A shutdown or close error on the socket is only logged; the thread still reaches the
        // closing console line.
        logInfo(strings[119] + host + strings[123]);
      }
      catch (CatalogException qe) {
        logInfo(strings[119]
          + host + strings[125] + qe.getMessage());
      }
    }
    
    // Printed only when nothing escaped the try block, since an exception from execute propagates
    // past this point.
    System.err.println(
      strings[124] +
      host +
      strings[122] +
      AppUtils.getTimestamp()
      );

    logExit(strings[121]);
  }

  /** Main execution order of work */
  public void execute() {
    // succeeded starts true, so an early return on a requested exit leaves no final status; run's
    // finally then reports cancellation.
    boolean testMode = UpgradeDownloadTask.testMode;
    logEntry(strings[84]);
    succeeded = true;

    if (isExitRequested()) {
      logInfo(strings[86]);
      logExit(strings[84]);
      return;
    }

    // When the work directory cannot be prepared, a status line is sent and the download is
    // skipped (test mode still runs it), but cleanup and the final status below still happen.
    boolean prepared = prepareWorkDir();
    if (!prepared) {
      notifyListener(
        messages.getString(strings[87]),
        3);
      succeeded = false;
    }
    if (prepared || testMode) {
      notifyListener(
        DialogText.getText(98) +
        AppUtils.formatId(softwareId + "") + " " +
        host,
        3);
      notifyListener(
        messages.getString(strings[85]),
        5);

      // Both request objects must exist before downloadFiles, since downloadPackage encodes them
      // on every call; in test mode the per-file path also runs and its result replaces the cached
      // one.
      if (useCache) {
        initPackageRequest();
        initChunkRequest();
        succeeded = downloadFiles();
        if (testMode) {
          succeeded = downloadFileList();
        }
      } else {
        succeeded = downloadFileList();
      }
    }

    cleanupWorkDir();

    // Exactly one final status is chosen outside test mode: 1 if cancelled, else 2 on failure or 0
    // on success, which sets ended so run sends nothing more.
    boolean cancelled = isExitRequested();
    if (cancelled) {
      notifyListener(
        DialogText.getLabel(40),
        1);
    }
    if (!cancelled || testMode) {
      if (!succeeded) {
        notifyListener(
          DialogText.getLabel(105) + " " + AppUtils.formatId(softwareId + ""),
          2);
        if (testMode) {
          notifyListener(
            DialogText.getLabel(120),
            0);
        }
      } else {
        notifyListener(
          DialogText.getLabel(120),
          0);
      }
    }

    logExit(strings[84], new Boolean(succeeded));
  }

  /** Downloads the package through the file cache */
  private boolean downloadFiles() {
    // Cached path in order: check the package on the host, transfer the cache file, transfer the
    // index file, verify, then request the package and poll its chunks; on success the server's
    // missing-file list is fetched and the remaining files are awaited in the catalog.
    boolean testMode = UpgradeDownloadTask.testMode;
    logEntry(strings[114]);
    boolean done = false;

    // A cancel before starting deletes the package file and returns false without any network
    // traffic.
    if (isExitRequested()) {
      deleteWorkFile(packageFile);
      logInfo(strings[113]);
      logExit(strings[20], new Boolean(done));
      return done;
    }

    progress = 0.0f;

check:
    {
      // break check jumps past the whole block with done false, so neither verification nor the
      // package request runs.
      if (!checkPackage(softwareId, host)) {
        notifyListener(
          DialogText.getLabel(101) + " " + AppUtils.formatId(softwareId + ""),
          3);
        logInfo(strings[115]);
        done = false;
        if (!testMode)
          break check;
      }

      notifyListener(
        DialogText.getLabel(100) + " " + AppUtils.formatId(softwareId + ""),
        3);

fetch:
      {
        // A failed cache-file transfer only leaves the fetch block; verification still runs, but
        // done stays false so the package is never requested.
        if (!transferFile(softwareId, host, cacheFile)) {
          notifyListener(
            DialogText.getLabel(109) + " " + AppUtils.formatId(softwareId + ""),
            3);
          logInfo(strings[118]);
          done = false;
          if (!testMode)
            break fetch;
        }

        // This is the only place done becomes true in the check stage, so the outcome of the whole
        // download hinges on the index-file transfer.
        done = transferFile(
          softwareId,
          host,
          indexFile);
        if (done) {
          notifyListener(
            DialogText.getLabel(108) + " " + AppUtils.formatId(softwareId + ""),
            3);
          if (!testMode)
            break fetch;
        }

        notifyListener(
          DialogText.getLabel(109) + " " + AppUtils.formatId(softwareId + ""),
          3);
        logInfo(strings[117]);
      }

      // Runs after any exit from the fetch block, including a failed transfer; a verification
      // failure forces done false.
      if (!verifyPackage(softwareId, host)) {
        notifyListener(
          DialogText.getLabel(103) + " " + AppUtils.formatId(softwareId + ""),
          3);
        logInfo(strings[112]);
        done = false;
        if (!testMode)
          break check;
      }

      notifyListener(
        DialogText.getLabel(102) + " " + AppUtils.formatId(softwareId + ""),
        3);
    }

    if (done) {
      // Staging 0 selects the first-step branch in reportProgress for every chunk reply.
      done = downloadPackage(0);
    }
    if (done) {
      notifyListener(
        DialogText.getLabel(106) + AppUtils.formatId(softwareId + ""),
        3);
    }
    if (!done || testMode) {
      notifyListener(
        DialogText.getLabel(107) + AppUtils.formatId(softwareId + ""),
        3);
      logInfo(strings[116]);
    }

    if (done) {
      // Only reached after a complete package; the server's missing-file list decides which files
      // are then awaited in the catalog.
      retryMissingFiles(requestMissingFiles());
    }
    logExit(strings[20], new Boolean(done));
    return done;
  }

  /** Requests the package and polls the chunk status until it is complete */
  private boolean downloadPackage(int staging) {
    // Sends the package request and, if the server reports it ready, polls chunk status once a
    // second with no time limit of its own. Polling ends on completion (done true), on a null or
    // error chunk reply, or on a failed or refused stop request (both false). A reply that is not
    // ready, or that fails to parse, returns false without polling.
    boolean testMode = UpgradeDownloadTask.testMode;
    logEntry(strings[24]);

    boolean done = false;
    boolean statusChecked = false;
        
    byte[] bytes = packageRequest.encode();

    // Commands used by this class: 22 for package and stop requests, 20 for chunk status, 0 for
    // the missing-file list, 57 for name lookups; the last argument is the timeout in
    // milliseconds.
    bytes = sendRequest(22, bytes, 120000);

    if (bytes != null) {
      PackageRequest requestHandler = new PackageRequest(bytes);
    
      if (!requestHandler.isFailed()) {
        // errorCode is recorded from any parsed reply, whether or not the package is ready.
        errorCode = requestHandler.getErrorCode();

        notifyListener(
          DialogText.getLabel(104) + AppUtils.formatId(softwareId + ""),
          3);
        done = requestHandler.isReady();

        if (done) {
poll:
          while (true) {
            try {
              // The sleep paces polling at one request per second; an interrupt is swallowed and
              // does not end the loop.
              Thread.currentThread().sleep(1000);
            } catch (Exception e) {}
          
            // A requested exit sends one stop request (statusChecked keeps it from repeating); if
            // the host accepts, polling goes on until the server reports the end, so a cancel does
            // not return at once. Only verbose downloads send the stop request.
            if (verbose && !statusChecked && (isExitRequested())) {
              System.out.println(strings[21]);
            
              byte[] statusBytes = sendRequest(22, new StopRequest(softwareId).encode(), 30000);
            
              if (statusBytes == null) {
                notifyListener(DialogText.getText(87),
                  -1);
                logInfo(strings[26]);
                logExit(strings[20], Boolean.FALSE);
                return false;
              }
            
              StopRequest statusRequest = new StopRequest(statusBytes);
            
              // A reply that failed to parse, or a refusal, ends the download with an error
              // message of type -1.
              if (statusRequest.isFailed() || !statusRequest.isAccepted()) {
                notifyListener(
                  DialogText.getText(87),
                  -1);
              
                if (statusRequest.isFailed()) {
                  logInfo(strings[19]);
                  if (!testMode) {
                    logExit(strings[20], Boolean.FALSE);
                    return false;
                  }
                }
                
                logInfo(strings[27] + statusRequest.isAccepted());
              
                logExit(strings[20], Boolean.FALSE);
                return false;
              }

              statusChecked = true;

              if (testMode) {
                notifyListener(
                  DialogText.getText(87),
                  -1);
                logInfo(strings[26]);
                logExit(strings[20], Boolean.FALSE);
                return false;
              }
            }
            
            byte[] chunkBytes = chunkRequest.encode();
            chunkBytes = sendRequest(20, chunkBytes, 60000);

            if (chunkBytes != null) {
              ChunkRequest chunkReply = new ChunkRequest(chunkBytes);
        
              // Only error-free replies are examined; an error reply or a null reply falls through
              // to the failure messages below.
              if (!chunkReply.isError()) {
complete:
                {
                  // Verbose completion is file index 0 at 100 percent, which leaves the loop
                  // before reporting; any other reply, e.g. file 3 at 100 percent, jumps to
                  // reportProgress and polling continues.
                  if (verbose) {
                    if ((chunkReply.getFileIndex() != 0) || (chunkReply.getPercent() != 100))
                      break complete;
                    if (!testMode)
                      break poll;
                  }
                  // Without verbose mode any reply at 100 percent ends polling with done still
                  // true.
                  if (chunkReply.getPercent() == 100) {
                    System.out.println(
                      strings[32] + chunkReply.getFileIndex() + strings[34] + "" +
                      AppUtils.formatId(softwareId + "") + "" + host + strings[0]);
                    if (!testMode)
                      break poll;
                  }
                }
                reportProgress(chunkReply.getPercent(), chunkReply.getFileIndex(), staging);
                if (!testMode)
                  continue;
              }
            }

            // Reached only by a null or error chunk reply (or in test mode): two failure notices,
            // then done false and the loop ends.
            notifyListener(
              DialogText.getText(87) +
                strings[33] +
                AppUtils.formatId(softwareId + "") + " " +
                host,
                3);
            notifyListener(getLocalizedString(strings[23], strings[31]) + " " + AppUtils.formatId(softwareId + ""), -1);
            logInfo(strings[22]);
            System.out.println(
              strings[30] + AppUtils.formatId(softwareId + "") +
              strings[29] + host);

            done = false;
            break;
          }
        }
      }
    } 
    else {
      // No reply at all to the package request gives a localized error of type -1; a reply that
      // fails to parse returns false silently.
      notifyListener(
        getLocalizedString(strings[25], strings[28]) + " " +
        AppUtils.formatId(softwareId + ""),
        -1);
    }

    logExit(strings[20], new Boolean(done));
    return done;
  }

  /** Reports download progress through the user interface; handles package sequences and errors */
  private void reportProgress(int percent, int fileId, int sequence) {
    // Turns one percent report into the overall value sent with type 4. In verbose mode each known
    // file adds its change, weighted by itemScale, to progress; otherwise progress only rises. Any
    // parse or cast error is caught and printed, and that report is dropped.
    boolean testMode = UpgradeDownloadTask.testMode;
    
    try {
      float thisProgress = new Integer(percent).floatValue();
  
      if (verbose) {
        // Entries are keyed in loadFileTable by the second catalog column and looked up by the
        // string form of fileId, so the two must compare equal as strings; an unknown id changes
        // nothing and sends an empty label.
        Vector fileInfo = (Vector)fileTable.get("" + fileId);
        String label0 = "";
  
        if (fileInfo != null) {
update:
          {
            // First step: element 2 holds the latest first-step percent and element 3 the per-file
            // total, both set to this value. Example with itemScale 50: reports of 0 then 40 add
            // increments of 0 then 40, raising progress by 20.
            if (sequence == 0) {
              float lastProgress = Float.parseFloat(fileInfo.get(2).toString());
              fileInfo.setElementAt(new Float(thisProgress), 2);
              fileInfo.setElementAt(new Float(thisProgress), 3);
              float increment = Math.abs(thisProgress - lastProgress);
              if (Debug.isFlagO()) {
                System.err.println(
                  strings[42] + softwareId + strings[41] + thisProgress + strings[39] + progressScale);
                System.err.println(
                  strings[42] + softwareId + strings[40] + increment + strings[39] + progressScale);
              }
              progress += increment / 100.0f * itemScale;
              if (!testMode)
                break update;
            }
            // Later steps build on the first-step percent. Example: step 0 ended at 40 and step 1
            // reports 30, so thisProgress becomes 70, the increment against element 3 (40) is 30,
            // and progress grows by 30/100 of itemScale.
            float lastThisProgress = Float.parseFloat(fileInfo.get(2).toString());
            float lastProgress = Float.parseFloat(fileInfo.get(3).toString());
            if (Debug.isFlagO())
              System.err.println(
                strings[37] + softwareId + strings[41] + thisProgress + strings[45] + lastThisProgress + strings[43] + progressScale);
            thisProgress += lastThisProgress;
            float increment = Math.abs(thisProgress - lastProgress);
            fileInfo.setElementAt(new Float(thisProgress), 3);
            progress += increment / 100.0f * itemScale;
          }
  
          label0 = fileInfo.get(0).toString();
        }
  
        // The overall value is progress scaled to this package's share of all tasks, joined with
        // the file label and this report's percent.
        notifyListener(
          "" + (progress / 100.0f) * progressScale + "" + label0 + "" + thisProgress,
          4);
          
        if (!testMode) {
          return;
        }
      }
  
      if (Debug.isFlagO())
        System.err.println(strings[46] + softwareId + strings[44] + fileId + strings[41] + thisProgress + strings[39] + progressScale);
      
      // Non-verbose first step: progress only moves upward and committedProgress remembers it as
      // the base for later steps.
      if (sequence == 0) {
        if (!(progress < thisProgress)) {
          return;
        }
        progress = thisProgress;
        notifyListener(
          "" + (progress / 100.0f) * progressScale,
          4);
        committedProgress = progress;
        if (!testMode) {
          return;
        }
      }
  
      // Later non-verbose steps add to the committed base. Example: step 0 ended at 6 and step 1
      // reports 32, so progress becomes 38 and is sent if larger than before.
      if (progress < (thisProgress + committedProgress)) {
        progress = (thisProgress + committedProgress);
        notifyListener(
          "" + (progress / 100.0f) * progressScale,
          4);
      }
    } catch (Exception e) {
      System.err.println(
        "" +
        AppUtils.formatId(softwareId + "") +
        "" +
        host + strings[35] + strings[36] + percent + strings[38] + fileId);
    }
  }

  /** Determines progress report weights for each file */
  private void computeWeights() {
    // Sets itemScale to each file's share of 100 in verbose mode and progressScale to this
    // package's share of the listener's tasks; with no table rows both stay at 100.
    if (Debug.isFlagO())
      System.err.println(strings[2] + softwareId);
      
    if ((verbose) && (fileTable.size() > 0)) {
      // Integer division drops the remainder: 3 files give 33 each, so a package tops out at 99.
      itemScale = 100 / fileTable.size();
    }

    if (Debug.isFlagO())
      System.err.println(
        strings[2] +
        softwareId + strings[3] +
        fileTable.size() + strings[6] +
        (listener == null));

    if ((fileTable.size() > 0) && (listener != null)) {
      float fileCount = Float.parseFloat("" + fileTable.size());
      float taskCount = Float.parseFloat("" + listener.getTaskCount());
      Float baseline = new Float(fileCount / taskCount);
      // Example: 3 files and 4 tasks give 0.75 and a scale of 75. A task count of 0 makes the
      // float quotient infinite, and the cast then yields Integer.MAX_VALUE.
      progressScale = (int)(baseline.doubleValue() * 100.0);
      if (Debug.isFlagO())
        System.err.println(
          strings[5] +
          softwareId +
          strings[1] + progressScale + strings[4] + baseline);
    }
  }

  /** Downloads each listed file in chunks */
  private boolean downloadFileList()  {
    // Transfers each file step by step and asks the host to install it. The return value is the
    // outcome of the last step run, so an earlier failed file does not make it false when a later
    // file succeeds; files that failed are passed on to retryMissingFiles.
    boolean testMode = UpgradeDownloadTask.testMode;
    logEntry(strings[58]);
    boolean done = false;
    Vector failedFiles = new Vector(0);

    for (int index = 0; index < fileNames.size(); index++) {
      // A cancel is checked once per file: the package file is deleted and the file loop ends.
      if (isExitRequested()) {
        deleteWorkFile(packageFile);
        if (!testMode)
          break;
      }

      // Ids must be numeric strings; anything else throws NumberFormatException out of the
      // download.
      long fileId = Long.parseLong((String)fileNames.get(index));

      // The catalog index, not the global id, keys the progress table, so it is what
      // reportProgress receives.
      fileIndex = lookupFileIndex(fileId);

      // A step count of 0 runs no steps, so done carries over from the previous file and no
      // division by stepCount takes place.
      for (int staging = 0; staging < stepCount; staging++) {
        if (staging == 0) {
          // The first step's transfer file and later steps' transfer files use the same name
          // entry, so each later step reuses that path.
          primaryFile = new File(workDir.toString() + File.separatorChar + strings[61]);
          prepareFile(primaryFile, staging);
          // Integer division spreads fixed milestones 0, 12, 64 and 90 across the steps: with 2
          // steps they become 0, 6, 32 and 45.
          reportProgress(0 / stepCount, fileIndex, staging);
          done = transferFile(
            softwareId,
            host,
            primaryFile);
          reportProgress(12 / stepCount, fileIndex, staging);
          primaryTempFile = new File(workDir.toString() + File.separatorChar + strings[60]);
          prepareFile(primaryTempFile, staging);
        }

        if ((staging != 0) || testMode) {
          secondaryFile = new File(workDir.toString() + File.separatorChar + strings[61]);
          prepareFile(secondaryFile, staging);
          reportProgress(64 / stepCount, fileIndex, staging);
          done = transferFile(
            softwareId,
            host,
            secondaryFile);
          secondaryTempFile = new File(workDir.toString() + File.separatorChar + strings[59]);
          prepareFile(secondaryTempFile, staging);
        }

        if (done) {
          // Installation is requested only after a successful transfer, and its result replaces
          // done.
          done = requestInstallation(fileId, host, softwareId, false);
          reportProgress(90 / stepCount, fileIndex, staging);
        }

report:
        {
          if (done) {
            if (stepCount > 1) {
              if (staging == 0) {
                notifyListener(
                  DialogText.getLabel(140),
                  3);
                if (!testMode)
                  break report;
              }
              notifyListener(
                DialogText.getLabel(141),
                3);
              if (!testMode)
                break report;
            }
            notifyListener(
              DialogText.getLabel(106) + AppUtils.formatId(softwareId + ""),
              3);
            if (!testMode)
              break report;
          }
          if (stepCount > 1) {
            if (staging == 0) {
              notifyListener(
                DialogText.getLabel(143) + AppUtils.formatId(softwareId + ""),
                3);
              if (!testMode)
                break report;
            }
            notifyListener(
              DialogText.getLabel(144) + AppUtils.formatId(softwareId + ""),
              3);
            if (!testMode)
              break report;
          }
          notifyListener(
            DialogText.getLabel(107) + AppUtils.formatId(softwareId + ""),
            3);
        }

        // A failed step is recorded and the file's remaining steps are skipped; the outer loop
        // moves on to the next file.
        if (!done) {
          failedFiles.add(fileId + "");
          if (!testMode)
            break;
        }

        if (testMode)
          break;
      }

      if (testMode)
        break;
    }

    // The wait for catalog entries runs only if the last step succeeded.
    if (done)
      retryMissingFiles(failedFiles);

    logExit(strings[58], new Boolean(done));
    return done;
  }

  /** Loads the per-file progress records from the catalog */
  private void loadFileTable() {
    // Opens the catalog that the rest of the class shares, then reads a name column and an index
    // column for each listed id. A catalog error returns early, skipping computeWeights so both
    // scales stay at 100.
    boolean testMode = UpgradeDownloadTask.testMode;
    logEntry(strings[94]);
    try {
      catalog = new JdbcDatabase();
        
      String query = strings[93];

      int x = 0;

      Vector cols = new Vector(2);
      cols.add(strings[88]);
      cols.add(strings[18]);

      while (x < fileNames.size()) {
        // The query is built by plain concatenation of the id between two fixed parts; only the
        // first returned row is used.
        Vector results = catalog.queryRows(query + fileNames.get(x) + strings[92], cols);
        if (results.size() > 0) {
          Vector fileInfo = (Vector)results.get(0);
          // Each entry becomes [name, index, first-step percent, per-file total], the layout
          // reportProgress reads by position.
          fileInfo.add(new Float(0f));  // progress
          fileInfo.add(new Float(0f));  // overall progress
          // Ids with no catalog row get no entry and do not count toward the weights; ids sharing
          // an index overwrite each other.
          fileTable.put(fileInfo.get(1), fileInfo);
        }
        x++;
          
        if (testMode) {
          break;
        }
      }
    } catch (CatalogException qe) {
      logInfo(strings[91] +
        qe.getMessage());
      logExit(strings[94]);
      return;
    }
    computeWeights();
    logExit(strings[94]);
  }

  /** Gets the primary key value for a global file id */
  private int lookupFileIndex(long fileId) {
    // Returns the catalog index for a global id, or 0 when there are no rows, several rows, or a
    // catalog error.
    logEntry(strings[13], AppUtils.formatId(fileId + ""));

    int index = 0;

    String selectFileId =
      strings[15] +
      fileId;

    Vector fields = new Vector(1);
    fields.add(strings[18]);

    Vector results;

    try {
      results = catalog.queryRows(selectFileId, fields);

      if (results.size() == 1)
        index = Integer.parseInt(
          ((Vector)results.get(0)).get(0).toString());
    } catch (CatalogException qe) {
      logInfo(
        strings[14] + 
        AppUtils.formatId(fileId + "") +
        strings[17] + 
        qe.getMessage()
        );
    }

    logExit(strings[13], strings[16] + index);

    return index;
  }

  /** Sends a message back to the caller app using an instance of FileSetDownloader */
  private void notifyListener(String message, int messageType) {
    // ended records that a final status (type 0, 1 or 2) went out, even without a listener, so
    // run's finally won't send a second one.
    ended |= messageType >= 0 && messageType <= 2;
    if (listener != null) {
      listener.onWorkerEvent(softwareId, messageType, message);
      if (!UpgradeDownloadTask.testMode) {
        return;
      }
    }

    // Without a listener, or in test mode, the message is written to the log instead.
    logInfo(strings[111] + message);
  }

  /** Prepares a per-file temporary work directory */
  private boolean prepareWorkDir() {
    // Builds the work directory path from the data directory path and the id. A writable existing
    // directory is just emptied and kept; an unwritable one is emptied, deleted and recreated; a
    // new one is filled with copies of the data files. Returns false on the first file that can't
    // be deleted or copied.
    boolean testMode = UpgradeDownloadTask.testMode;
    boolean success = true;

    workDir = new File(strings[65] + softwareId + File.separatorChar);
    logEntry(strings[66], workDir.getAbsolutePath());
    
    // Marks the directory for removal at JVM exit as well as by cleanupWorkDir.
    workDir.deleteOnExit();

    if (workDir.isDirectory()) {
      if (!workDir.canWrite()) {
        File files[] = workDir.listFiles();

        for (int i = 0; i < files.length; i++) {
          File file = files[i];
          if (!file.delete()) {
            logInfo(strings[64] +
              file.getAbsolutePath() +
              strings[63] +
              workDir.getAbsolutePath()
              );
            logExit(strings[66], new Object[] { workDir.getAbsoluteFile(), Boolean.FALSE });
            return false;
          }

          if (testMode) {
            break;
          }
        }
  
        // The result of delete is ignored; if it fails, mkdir below fails too and the method
        // returns false.
        workDir.delete();
      
        if (workDir.mkdir())
          logInfo(strings[62] + workDir.getAbsolutePath());
        else {
          logInfo(strings[67] + workDir.getAbsolutePath());
          logExit(strings[66], new Object[] { workDir.getAbsoluteFile(), Boolean.FALSE });
          return false;
        }

        logExit(strings[66], new Object[] { workDir.getAbsoluteFile(), Boolean.TRUE });
        return true;
      }
  
      // A writable existing directory is emptied and reused as is, so no data files are copied and
      // cacheFile and indexFile keep their earlier paths.
      File files[] = workDir.listFiles();
  
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (!file.delete()) {
          logInfo(strings[68] + file.getAbsolutePath() + strings[70] + workDir.getAbsolutePath());
          logExit(strings[66], new Object[] { workDir.getAbsoluteFile(), Boolean.FALSE });
          return false;
        }

        if (testMode) {
          break;
        }
      }

      logExit(strings[66], new Object[] { workDir.getAbsoluteFile(), Boolean.TRUE });
      return true;
    }

    if (!workDir.mkdir()) {
      logExit(strings[66], new Object[] { workDir.getAbsoluteFile(), Boolean.FALSE });
      return false;
    }

    try {
      File dataDir = new File(strings[65]);
      File dataFile;
      File outputFile;
      FileCopier fileCopier;
      File[] dataFiles = dataDir.listFiles();

      for (int i = 0; i < dataFiles.length; i++) {
        dataFile = dataFiles[i];
        // Copies regular files whose upper-cased names lack the excluded suffix; subdirectories
        // are skipped. A false result from the copier stops preparation.
        if (!dataFile.getName().toUpperCase().endsWith(strings[69]) && dataFile.isFile()) {
          outputFile = new File(workDir.toString() + File.separatorChar + dataFile.getName());
          fileCopier = new FileCopier();
          if (!fileCopier.copy(dataFile, outputFile, false)) {
            logExit(strings[66], new Object[] { workDir.getAbsoluteFile(), Boolean.FALSE });
            return false;
          }
          fileCopier = null;
        }

        if (testMode) {
          break;
        }
      }
    } catch (IOException ioe) {
      logInfo(strings[71] + ioe.getMessage());
      logExit(strings[66], new Object[] { workDir.getAbsoluteFile(), Boolean.FALSE });
      return false;
    }

    // From here on, the cache and index files refer to copies inside the work directory and are
    // also marked for deletion at exit.
    cacheFile = new File(workDir.toString() + File.separatorChar + cacheFile.getName());
    cacheFile.deleteOnExit();
    indexFile = new File(workDir.toString() + File.separatorChar + indexFile.getName());
    indexFile.deleteOnExit();

    logExit(strings[66], new Object[] { workDir.getAbsoluteFile(), success });

    return success;
  }

  /** Deletes the work directory */
  private void cleanupWorkDir() {
    boolean testMode = UpgradeDownloadTask.testMode;
    // Deletes the work directory's files one level deep and then the directory; failures are only
    // logged, so a leftover file also leaves the directory in place.
    logEntry(strings[10]);

    if (workDir == null) {
      logExit(strings[10], strings[9]);
    } else {
      File files[] = workDir.listFiles();
  
      // listFiles returns null when the directory no longer exists, and the guard then skips the
      // loop.
      for (int i = 0; files != null && i < files.length; i++) {
        File file = files[i];
        if (!file.delete()) {
          logInfo(strings[12] + file.getAbsolutePath());
        }
        
        if (testMode) {
          break;
        }
      }
  
      if (!workDir.delete())
        logInfo(strings[11] + workDir);

      logExit(strings[10]);
    }
  }

  /** Initializes use of a PackageRequest */
  private void initPackageRequest() {
    // The last argument is 0 in verbose mode and 1 otherwise.
    packageRequest = new PackageRequest(
      softwareId,
      fileNames,
      (verbose ? 0 : 1));
  }

  /** Initializes use of a PackageRequest to determine if any data files are reported missing */
  private PackageRequest newPackageRequest() {
    // Carries only the id; requestMissingFiles sends it to ask which data files the server lacks.
    return new PackageRequest(softwareId);
  }

  /** Initializes use of a ChunkRequest */
  private void initChunkRequest() {
    chunkRequest = new ChunkRequest(softwareId);
  }

  /** Asks the server which data files are missing and reports them */
  private Vector requestMissingFiles() {
    // Returns a list of [file id, error code] vectors and posts each entry to the listener. A
    // parse failure or no reply marks every requested file missing with the same fixed code; a
    // reply flagged as an error yields an empty list.
    boolean testMode = UpgradeDownloadTask.testMode;
    logEntry(strings[51]);

    PackageRequest request = newPackageRequest();
    Vector missingFiles = new Vector(0);
    byte[] bytes = sendRequest(0, request.encode(), 120000);

    if (bytes != null) {
      ResponseParser response = new ResponseParser(bytes);
      boolean failed = response.isFailed();

      // Only a parsed reply without an error flag supplies the server's own list.
      if (!failed) {
        if (!response.isError())
          missingFiles = response.getMissingFiles();
      }

      if (failed || testMode) {
        logInfo(strings[48]);
        System.err.println(
          strings[50] + AppUtils.formatId(softwareId + "") +
          strings[53] + host + strings[55] + fileNames);
        missingFiles.clear();

        // Treat every requested file as missing
        for (int i = 0; i < fileNames.size(); i++) {
          Vector fileInfo = new Vector(2);
          fileInfo.add(fileNames.get(i));
          fileInfo.add(strings[57]);
          missingFiles.add(fileInfo);

          if (testMode) {
            break;
          }
        }
      }
    }

    if ((bytes == null) || testMode) {
      logInfo(strings[54]);
      System.err.println(
        strings[50] + AppUtils.formatId(softwareId + "") +
        strings[53] + host + strings[55] + fileNames);
      missingFiles.clear();

      // Treat every requested file as missing
      for (int i = 0; i < fileNames.size(); i++) {
        Vector fileInfo = new Vector(2);
        fileInfo.add(fileNames.get(i));
        fileInfo.add(strings[57]);
        missingFiles.add(fileInfo);

        if (testMode) {
          break;
        }
      }
    }

    if (missingFiles.size() > 0) {
      String title = strings[56];

      try {
        title = messages.getString(strings[52]);
      } catch (MissingResourceException mre) {
        logInfo(strings[49] + mre.getMessage());
      }

      // The header is sent with a leading backquote character, as is the header in
      // retryMissingFiles.
      notifyListener('`' + title, -1);

      for (int i = 0; i < missingFiles.size(); i++) {
        Vector fileInfo = (Vector)missingFiles.get(i);

        // Only two-element entries are reported; the code is parsed as an integer and narrowed to
        // a byte for describeError.
        if ((fileInfo != null) && (fileInfo.size() == 2)) {
          notifyListener(
            ResponseParser.describeError((byte)Integer.parseInt(fileInfo.get(1).toString())) +
            strings[33] +
            lookupFileName(fileInfo.get(0).toString()),
            -1);
        }

        if (testMode) {
          break;
        }
      }
    }

    logExit(strings[51], missingFiles);
    return missingFiles;
  }

  /** Waits for the downloaded files to appear in the catalog and reports those that don't */
  private void retryMissingFiles(Vector failedFiles) {
    // Files absent from the failure list are expected to show up in the catalog. The catalog is
    // polled once a second for up to 30 tries until the row count matches; on timeout, each
    // expected id missing from the result gets a fixed code and is reported.
    boolean testMode = UpgradeDownloadTask.testMode;
    logEntry(strings[100], failedFiles);

    // Membership is tested against this list's text form, so entries may be plain ids or [id,
    // code] vectors as returned by requestMissingFiles.
    String failedReport = failedFiles.toString();
    String query = null;
    Vector successfulFiles = new Vector(fileNames.size());
    Vector missingFiles = new Vector(0);
    Vector unavailableFiles = new Vector(0);

    logInfo(strings[103] + fileNames + strings[104] + failedReport);

    for (int i = 0; i < fileNames.size(); i++) {
      if (failedReport.indexOf(fileNames.get(i).toString()) == -1)
        unavailableFiles.add(fileNames.get(i));

      if (testMode) {
        break;
      }
    }

    if (unavailableFiles.size() > 0) {
      String stamp = AppUtils.getTimestamp();
      long timeout = 30000L;
      long t = 0;
  
      successfulFiles.clear();
      // Vector.toString gives "[11, 12]", so dropping the first and last characters leaves "11,
      // 12" for the query.
      query = strings[97] + 
        unavailableFiles.toString().
        substring(1, unavailableFiles.toString().length() - 1) + "";
  
      while (t < timeout) {
        try {
          Thread.currentThread().sleep(1000);
        } catch (Exception e) {}
        
        try {
          successfulFiles.clear();
          // The vector first carries the single column to select, then is replaced by the query
          // result.
          successfulFiles.add(strings[74]);
          successfulFiles = catalog.queryRows(query, successfulFiles);

          // Only a row count equal to the expected count ends the wait early; a catalog error is
          // logged and still uses up one try.
          if ((successfulFiles.size() == unavailableFiles.size()) && !testMode)
            break;
        } catch (CatalogException qe) {
          logInfo(strings[102] +
            qe.getMessage()
            );
        }
  
        t += 1000;
        
        if (testMode) {
          break;
        }
      }
  
      // t reaches the timeout only when every try ran out; a matching count breaks out with t
      // below 30000.
      if (t >= timeout) {
        System.out.println(strings[95] +
          AppUtils.formatId(softwareId + "") +
          "" + host +
          strings[98] + stamp);
        String successfulFileReport = successfulFiles.toString();
        Vector missingFileInfo;
  
        for (int i = 0; i < unavailableFiles.size(); i++) {
          if (successfulFileReport.indexOf(unavailableFiles.get(i).toString()) == -1) {
            missingFileInfo = new Vector(2);
            missingFileInfo.add(unavailableFiles.get(i));
            missingFileInfo.add(strings[96]);
            missingFiles.add(missingFileInfo);
          }
          
          if (testMode) {
            break;
          }
        }
      }

      if (missingFiles.size() > 0) {
        notifyListener('`' + getLocalizedString(strings[101], strings[99]),
          -1);

        Vector missingFileInfo;

        for (int i = 0; i < missingFiles.size(); i++) {
          missingFileInfo = (Vector)missingFiles.get(i);

          if ((missingFileInfo != null) && (missingFileInfo.size() == 2)) {
            byte error = (byte)Integer.parseInt(missingFileInfo.get(1).toString());
            
            // Code 5 gets a localized text, falling back to the parser's description; other codes
            // use the description directly.
            notifyListener(
              lookupFileName(missingFileInfo.get(0).toString()) +
              strings[33] +
              (error == 5
                ? getLocalizedString(strings[105], ResponseParser.describeError(error))
                : ResponseParser.describeError(error)),
              -1);
          }
          
          if (testMode) {
            break;
          }
        }
      }

    }

    logExit(strings[100], failedFiles);
  }

  /** Records the catalog index for a transferred file */
  private void commitFile(long fileId) {
    // Asks the host for the file's name (command 57, 4 s), processes that name through Batch to
    // get a catalog index, then updates the existing row for the id or inserts a new one. An index
    // of 0 abandons the commit, and catalog or connection errors are logged.
    boolean testMode = UpgradeDownloadTask.testMode;
    logEntry(strings[73], AppUtils.formatId(fileId + ""));
fail: {
      Vector results = null;
      String update = null;

      try {
        byte bytes[] = sendRequest(
          57,
          new NameRequest(fileId, "").encode(),
          4000);
        if (bytes != null) {
          String fileName = new NameRequest(bytes).getName();

          int fileIndex = new Batch(catalog).process(fileName);

          if (fileIndex == 0) {
            logInfo(strings[81] + fileName + strings[80]);
            break fail;
          }

          Vector columns = new Vector(1);
          columns.add(strings[74]);

          String search =
            strings[75] + 
            fileId;

          results = catalog.queryRows(search, columns);

          // An existing row is updated; with no row a new one is inserted.
          if ((results.size() > 0) && !testMode) {
            update = strings[76] +
            fileIndex +
            strings[78] +
            fileId;
          } else {
            update = strings[72] +
            fileIndex + "" + fileId + "";
          }
   
          catalog.executeUpdate(update);
        }
        if ((bytes == null) || testMode) {
          logInfo(strings[83] +
            AppUtils.formatId(fileId + ""));
        }
      } catch (CatalogException qe) {
        logInfo(strings[79] +
          AppUtils.formatId(fileId + "") +
          strings[82] +
          qe.getMessage());
      } catch (ConnectionException re) {
        logInfo(strings[79] +
          AppUtils.formatId(fileId + "") +
          strings[77] +
          re.getMessage());
      }
    }
    logExit(strings[73], AppUtils.formatId(fileId + ""));
  }

  /** Sends a request to the server and returns a reply */
  private byte[] sendRequest(int command, byte[] request, int timeout) {
    // Each call builds a new SocketClient but passes it the saved socket, so one connection serves
    // every request. The first four request bytes feed the log lines, so shorter requests would
    // throw there. Returns null on a network error or an empty exchange.
    SocketClient network = null;
    byte[] reply = null;

    try {
      network = new SocketClient();
      network.setSocket(socket);
      network.open();
      network.configure();
      reply = network.exchange(
        command, request,
        timeout,
        host,
        SocketClient.DEVICE_PORT);
      // The socket is saved only after a successful exchange; after a network error the field
      // keeps its previous value.
      socket = network.getSocket();
    } catch (NetworkException ne) {
      logInfo(strings[110] + ne.getMessage() + 
        strings[108] +
        strings[107] + 
        request[2] +
        strings[106] + 
        Integer.toHexString(request[3] & 0xFF)
        );
    }

    if (reply == null) {
      logInfo(strings[109] +
        request[2] +
        strings[106] +
        Integer.toHexString(request[3] & 0xFF)
        );
    }

    return reply;
  }

  /** Resolves a file's name from its id */
  private String lookupFileName(String fileId) {
    // Returns the name column when exactly one row matches; otherwise, or on any exception, it
    // returns the formatted id.
    String query = strings[90] + 
      fileId;
    Vector results;

    Vector fields = new Vector(1);
    fields.add(strings[88]);

    try {
      results = catalog.queryRows(query, fields);
  
      if (results.size() == 1)
        return ((Vector)results.get(0)).get(0).toString();
    } catch (Exception e) {
      logInfo(strings[89] +
        AppUtils.formatId(fileId + "") +
        strings[17] +
        e.getMessage()
        );
    }

    logExit(strings[73], AppUtils.formatId(fileId + ""));

    return AppUtils.formatId(fileId);
  }
  
  private void logEntry(String msg) {
    // Logger.entering logs at FINER, so these lines appear only when the handler's level allows;
    // the prefixed message goes in the source-method slot.
    logger.entering(this.getClass().getName(),
       "" + AppUtils.formatId(this.softwareId + "") + 
       "" + this.host + strings[0] + msg);
  }
  
  private void logEntry(String msg, Object param) {
    logger.entering(this.getClass().getName(),
       "" + AppUtils.formatId(this.softwareId + "") + 
       "" + this.host + strings[0] + msg, param);
  }
  
  private void logEntry(String msg, Object[] params) {
    logger.entering(this.getClass().getName(),
       "" + AppUtils.formatId(this.softwareId + "") + 
       "" + this.host + strings[0] + msg, params);
  }
  
  private void logExit(String msg) {
    // Exit counterpart of logEntry, logged at FINER with the same prefix.
    logger.exiting(this.getClass().getName(),
       "" + AppUtils.formatId(this.softwareId + "") + 
       "" + this.host + strings[0] + msg);
  }
  
  private void logExit(String msg, Object param) {
    logger.exiting(this.getClass().getName(),
       "" + AppUtils.formatId(this.softwareId + "") + 
       "" + this.host + strings[0] + msg, param);
  }
  
  private void logExit(String msg, Object[] params) {
    logger.exiting(this.getClass().getName(),
       "" + AppUtils.formatId(this.softwareId + "") + 
       "" + this.host + strings[0] + msg, params);
  }
  
  /**
   * Any lookup failure, not only a missing key, returns the given default.
   */
  private String getLocalizedString(String key, String defaultValue) {
    logEntry(strings[8], new Object[] {key, defaultValue});
  
    String message = null;
  
    try {
      message = messages.getString(key);
    } catch (Exception e) {
      logInfo(strings[7] + e.getMessage());
      message = defaultValue;
  
      logExit(strings[8], defaultValue);
      return defaultValue;
    }

    logExit(strings[8], message);

    return message;
  }
  
  private void logInfo(String msg) {
    // Logs at INFO with the same id and host prefix as the entry and exit lines.
    logger.info("" + AppUtils.formatId(this.softwareId + "") + 
      "" + this.host + strings[0] + msg);
  }
  
  public Vector getFileNames() {
    // Resolves each listed id through the catalog opened by the constructor, falling back to the
    // formatted id when no single row matches.
    boolean testMode = UpgradeDownloadTask.testMode;
    Vector localNames = new Vector(0);
    
    for (int i = 0; i < fileNames.size(); i++) {
        localNames.add(lookupFileName(fileNames.get(i).toString()));
    
        if (testMode) {
          break;
        }
    }
    
    return localNames;
  }

/** Localized message bundle */
static ResourceBundle messages;

/** Pre-loads translation strings */
static {
  String str0 = "";

  str0 = fromXorChars(toXorChars(""));

  // ResourceBundle.getBundle throws MissingResourceException when no bundle has this base name,
  // which would fail initialization of the class.
  messages = ResourceBundle.getBundle(str0);
}

private static String[] strings;

/** Pre-loads runtime strings */
static {
  // Messages and log calls pick entries by array index, so the entries must keep their positions.
  strings = new String[] {
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")),
  };
}

/**
 * Arrays of length 0 or 2 and more come back unchanged; a one-character array has its character
 * XORed with 13.
 */
private static char[] toXorChars(String s) {
  char[] b = s.toCharArray();

  if ((b.length >= 2) || (b.length == 0))
    return b;

  b[0] = (char)(b[0] ^ 13);

  return b;
}

private static String fromXorChars(char[] q) {
  for (int k = 0; k < q.length; k++) {
    // XORs each character in place with one of five values chosen by its index modulo 5, so the
    // caller's array is changed.
    q[k] = (char)(q[k] ^ (char)(k % 5 == 0 ? 125 : k % 5 == 1 ? 42 : k % 5 == 2 ? 39 : k % 5 == 3 ? 4 : 13));
  }

  // Interning makes equal results share one String instance.
  return new String(q).intern();
}
}

/*
 * Sends one software upgrade to a remote host in the background and reports its progress and
 * outcome to a listener. The constructor reads the files vector and checks the database for a
 * local package record. run then copies files into a per-upgrade temporary directory, drives
 * performUpgrade and always removes that directory. performUpgrade loops over the file count: each
 * pass waits for the host to answer pings, transfers a file and asks the host to install it or
 * reports its status. The volatile waiting and polling flags hold the wait and polling loops; the
 * static setters and stopPolling are the only shown code that change them from outside, and the
 * RetryTask and TimeoutTask are handed this object.
 */
package calypso.Network.SoftwareUpgrades;

import calypso.JdbcDatabase;
import calypso.Network.Dialogs.DialogText;
import calypso.Network.Downloader;
import calypso.Network.NetworkException;
import calypso.Network.Protocol.PackageRequest;
import calypso.Network.Protocol.ProtocolHandler;
import calypso.Network.Protocol.UpgradeStatusMessage;
import calypso.Network.Session;
import calypso.Network.Sockets.SocketClient;
import calypso.Debug;
import calypso.Utilities.AppUtils;
import calypso.Utilities.FileCopier;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.Vector;

/**
   Thread within which a software upgrade is downloaded and installed
   in the background.
*/
public class SoftwareUpgrader extends Downloader implements Runnable {
    
    /**
     * Loaded once for the class in the static block; read by lookupString and by the progress
     * indicator text in both polling loops.
     */
    static ResourceBundle           messages;
    /**
     * Result of the most recent transfer, install or status step; its last value decides whether
     * finishUpgrade runs and which final report is sent.
     */
    private boolean                 succeeded;
    /**
     * Set true before each ping attempt; the wait loop in waitForConnection spins until it is
     * cleared through setWaiting. Volatile, so that change made on another thread is seen by the
     * loop.
     */
    private volatile boolean        waiting;
    // Continue polling until this flag is set to false
    private volatile boolean        polling             = true;
    /**
     * Set by checkLocalCopy when the database query returns any row. When true, waitForConnection
     * reports the host as reachable without pinging, and outside test mode the install request is
     * replaced by fetchUpgradeStatus.
     */
    private boolean                 packageFound        = false;
    private boolean                 active              = true;
    /**
     * Used both as the package id and as the client id in requests, and as the prefix of every log
     * line and listener message.
     */
    private long                    upgradeId;
    private String                  host;
    private int                     pollInterval        = 180000 / 6;
    /**
     * Taken from the second element of the files vector; it bounds the attempt loop and divides
     * some progress values. With 0 the loop body never runs.
     */
    private int                     fileCount           = 0;
    private File                    archiveFile;
    /**
     * A new timer is created for every ping attempt, so this holds only the latest one.
     */
    private Timer                   retryTimer          = null;
    /**
     * Replaced each time a polling phase starts and cancelled when that phase ends.
     */
    private Timer                   timeoutTimer        = null;
    /**
     * May be null, in which case notifyListener writes the text to the log instead.
     */
    private UpgradeDownloadTask     listener;
    private boolean                 started             = true;
    // The upgrade's progress
    private int                     progress            = 0;
    // Request used when checking the status of the local copy
    private PackageRequest          request;
    /**
     * Set by prepareTempDir to a directory named after upgradeId under the base path STRINGS[60];
     * null until then, which cleanupTempDir checks.
     */
    private File                    tempDir;
    /**
     * Log texts, query parts and bundle keys, each built at class load by passing a literal
     * through toKeyChars and then decodeChars. Code refers to them only by index, so entries must
     * keep their positions.
     */
    private static String[] STRINGS = {decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")), decodeChars(toKeyChars("")),
            decodeChars(toKeyChars("")),
            decodeChars(toKeyChars(""))};

    static {
        // The bundle name is built the same way; if the bundle cannot be found getBundle throws
        // and class initialization fails.
        messages = ResourceBundle.getBundle(decodeChars(toKeyChars("")));
    }

    /**
       @param session The network session in which the download is performed.
       @param listener Receives progress and status notifications.
       @param upgradeId Id of the upgrade.
       @param files Archive file, number of files to transfer and the two
       files to transfer.
       @param host Host to which the upgrade is sent.
    */
    public SoftwareUpgrader(Session session,
                            UpgradeDownloadTask listener,
                            long upgradeId,
                            Vector files,
                            String host,
                            boolean enabled) {
        
        // The superclass gets the archive file from the first vector element. The vector must hold
        // a File, an Integer, a File and a File in that order, or the casts and gets below throw.
        super(session, null, (File)files.get(0), 0);

        this.listener = listener;
        this.upgradeId = upgradeId;
        this.host = host;

        this.archiveFile = (File)files.get(0);
        this.fileCount = (Integer)files.get(1);
        // primaryFile and secondaryFile are not declared here, so they are fields inherited from
        // Downloader; prepareTempDir may later re-point them into the temporary directory.
        this.primaryFile = (File)files.get(2);
        this.secondaryFile = (File)files.get(3);

        // Runs the database lookup on the constructing thread, so packageFound is fixed before run
        // starts.
        checkLocalCopy();
    }

    /**
       Prepares a temporary directory, performs the upgrade and removes the
       temporary files afterwards.
    */
    public void run() {
        // A RuntimeException from either step is reported with status 2, the same code used for
        // failures; the finally clause removes the temporary directory whatever happens.
        try {
            prepareTempDir();
            performUpgrade();
        } catch (RuntimeException e) {
            notifyListener(e.toString(), 2);
        } finally {
            cleanupTempDir();
        }
    }

    /**
     * Builds the SQL text by joining STRINGS pieces around upgradeId and asks for one column. Any
     * returned row marks the package as found. Any exception, including one from opening the
     * database, is logged to stderr and leaves packageFound false.
     */
    private void checkLocalCopy() {
        Vector columnNames = new Vector(1);
        columnNames.add(STRINGS[50]);
        String query = STRINGS[49]+upgradeId+STRINGS[51]+STRINGS[52]+"";
        try {
            JdbcDatabase db = new JdbcDatabase();
            try {
                if (db.queryRows(query, columnNames).size() > 0) {
                    packageFound = true;
                }
            } finally {
                // Closed in a finally so the connection is released even when the query throws.
                db.close();
            }
        } catch (Exception e) {
            log(STRINGS[48]+e.getMessage(), false);
        }
    }
    
    /**
     * Builds the request with a single record holding upgradeId as text and a count of 1.
     */
    private void prepareRequest() {
        Vector records = new Vector(1);
        records.add(""+upgradeId);
        request = new PackageRequest(upgradeId, records, 1);
    } 
    
    private PackageRequest newRequest() {
        return new PackageRequest(upgradeId);
    }
            
    private void performUpgrade() {
        
        // In test mode most early exits below are skipped and every loop stops after its first
        // pass.
        boolean altFlow = UpgradeDownloadTask.testMode;
        
        log(STRINGS[21]+AppUtils.getTimestamp(), true);
        // Starts as true, so with a file count of 0 the loop is skipped and finishUpgrade still
        // runs.
        succeeded = true;
     
        // Status 1 is the code used for an exit request, here and in the final report.
        if (isExitRequested()) {
            this.notifyListener(DialogText.getText(40), 1);
            return;
        }
        
        if (!packageFound) {
            String message = DialogText.getMessage(99);
            this.notifyListener(message, 3);
        }
        
        if (packageFound) {
            prepareRequest();
        }
        
        // The pass number chooses the work: pass 0 sends the primary file and pass 1 the secondary
        // one. Later passes only wait for a connection and send a notice.
        for (int attempt = 0; attempt < fileCount; attempt++) {
            
            String message = DialogText.getMessage(100)+(attempt+1)+STRINGS[29]+
                AppUtils.formatId(""+upgradeId);
            this.notifyListener(message, 3);
            
            // Returns true at once when a local package record was found; otherwise it can take up
            // to six 30-second retries.
            boolean connected = waitForConnection();
            
            // Returns without finishUpgrade or the final report; run still cleans up the temporary
            // directory.
            if (!connected) {
                log(STRINGS[24]+host, true);
                String message1 = DialogText.getText(107)+" "+
                    AppUtils.formatId(""+upgradeId);
                this.notifyListener(message1, 2);
                return;
            }
            
            // Breaking out of this label moves on to the next pass, while a plain break leaves the
            // whole loop and goes to the final report with succeeded as it stands.
            attemptBlock: {
                if ((attempt == 0) && connected) {
                    
                    log(STRINGS[33]+primaryFile.getName(), true);
                    
                    progress = 0;
                    this.notifyListener(""+progress, 5);
                    
                    succeeded = super.transferFile(upgradeId, host, primaryFile);
                    
                    if (!succeeded) {
                        String message1 = DialogText.getText(143)+" "+
                            AppUtils.formatId(""+upgradeId);
                        this.notifyListener(message1, 3);
                        if (!altFlow) {
                            // Ends the loop with succeeded false, so the final report is a
                            // failure.
                            break;
                        }
                    }
                    
                    progress = 50;
                    // Divided by the file count: with two files the listener sees 25, with one
                    // file it sees 50.
                    this.notifyListener(""+(progress/fileCount), 5);
                    
                    log(STRINGS[16]+primaryFile.getName()+STRINGS[15]+succeeded, true);
                    
                    // With a local package record, the host's status is fetched instead of asking
                    // for installation; in test mode both run and the install result is kept.
                    if (packageFound) {
                        succeeded = fetchUpgradeStatus();
                        if (altFlow) {
                            succeeded = super.requestInstallation(upgradeId, host, upgradeId, false);
                        }
                    } else {
                        succeeded = super.requestInstallation(upgradeId, host, upgradeId, false);
                    }
                    
                    // On success the breaks skip the failure messages below; on failure control
                    // falls through and, outside test mode, the loop ends.
                    resultBlock: {
                        if (succeeded) {
                            
                            if (fileCount > 1) {
                                String message1 = DialogText.getText(140)+" "+
                                    AppUtils.formatId(""+upgradeId);
                                this.notifyListener(message1, 3);
                                
                                // With two files this reports 45.
                                progress = 90;
                                this.notifyListener(""+(progress/fileCount), 5);
                                if (!altFlow) { 
                                    break resultBlock;
                                }
                            }
                            
                            String message1 = DialogText.getText(106)+" "+
                                AppUtils.formatId(""+upgradeId);
                            this.notifyListener(message1, 3);
                            if (!altFlow) {
                                break resultBlock;
                            }
                        }
                        
                        // Only reached outside test mode when the step failed.
                        if (fileCount > 1) {
                            String message1 = DialogText.getText(143)+" "+
                                AppUtils.formatId(""+upgradeId);
                            this.notifyListener(message1, 3);
                            if (!altFlow) {
                                break;
                            }
                        }
                        
                        String message1 = DialogText.getText(107)+" "+
                            AppUtils.formatId(""+upgradeId);
                        this.notifyListener(message1, 3);
                        if (!altFlow) {
                            break;
                        }
                    }
                    
                    // A single-file upgrade skips the polling wait; the loop then ends because
                    // there is no second pass.
                    if (fileCount <= 1) {
                        break attemptBlock;
                    }
                    
                    // polling must be true before the timeout is scheduled; the loop below runs
                    // until stopPolling or setPolling clears it, with a limit of 180000 ms, which
                    // is three minutes.
                    polling = true;
                    timeoutTimer = new Timer();
                    // Installation times out after 180000 ms
                    log(STRINGS[17]+host+STRINGS[25]+
                        AppUtils.getTimestamp()+STRINGS[14]+
                        180000+STRINGS[22], true);
                    timeoutTimer.schedule(new TimeoutTask(this), 180000L);

                    int step = 0;
                    StringBuffer progressInd = new StringBuffer();
                    // Sends indicator text with status 7 once a second. step runs 0 to 4; on the
                    // tick where it reaches 5 it resets to 0 and the buffer is cleared, so every
                    // fifth tick sends an empty text.
                    while (polling) {
                        if (step < 5) {
                            progressInd.setLength(0);
                            progressInd.append(STRINGS[35]).append(messages.getString(STRINGS[28]));
                            for (int i = 0; i < step; i++) {
                                progressInd.append("");
                                if (altFlow) {
                                    break;
                                }
                            }
                            step++;
                            if (step == 5) {
                                step = 0;
                                progressInd.setLength(0);
                            }
                        }
                        this.notifyListener(progressInd.toString(), 7);
                        try {
                            // Outside test mode an interrupt is swallowed and the loop keeps
                            // waiting for polling to be cleared.
                            Thread.currentThread().sleep(1000L);
                        } catch (Exception e) {
                            if (altFlow) {
                                break;
                            }
                        }                
                    }

                    // Sent as is, not divided by the file count.
                    progress = 55;
                    this.notifyListener(""+progress, 5);
                    // Set back to true so the polling loop in finishUpgrade waits again; cancel
                    // stops the timeout task if it has not fired yet.
                    polling = true;
                    timeoutTimer.cancel();
                    if (!altFlow) {
                        break attemptBlock;
                    }
                }
                
                // Second pass: the secondary file is transferred and installed, with the final
                // install argument true where the first pass used false.
                if ((attempt == 1) && connected) {
                    
                    log(STRINGS[33]+secondaryFile.getName(), true);
                    
                    succeeded = super.transferFile(upgradeId, host, secondaryFile);
                    
                    // Reported before the result is checked, so the listener sees 75 even when the
                    // transfer failed.
                    progress = 75;
                    this.notifyListener(""+progress, 5);
                    log(STRINGS[19]+secondaryFile.getName()+STRINGS[15]+succeeded, true);
                    // A failed transfer ends the loop outside test mode.
                    if (!succeeded) {
                        String message1 = DialogText.getText(144)+" "+
                            AppUtils.formatId(""+upgradeId);
                        this.notifyListener(message1, 3);
                        if (!altFlow) {
                            break;
                        }
                    }
                    
                    if (packageFound) {
                        succeeded = fetchUpgradeStatus();
                        if (altFlow) {
                            succeeded = this.requestInstallation(upgradeId, host, upgradeId, true);
                        }
                    } else {
                        succeeded = this.requestInstallation(upgradeId, host, upgradeId, true);
                    }
                    
                    // Success moves on to the next pass; otherwise the failure notice below is
                    // sent and the loop ends.
                    if (succeeded) {
                        String message1 = DialogText.getText(141)+" "+
                            AppUtils.formatId(""+upgradeId);
                        this.notifyListener(message1, 3);
                        message1 = DialogText.getText(106)+" "+
                            AppUtils.formatId(""+upgradeId);
                        this.notifyListener(message1, 3);
                        progress = 90;
                        this.notifyListener(""+progress, 5);
                        if (!altFlow) {
                            break attemptBlock;
                        }
                    }
                    
                    String message1 = DialogText.getText(144)+
                        AppUtils.formatId(""+upgradeId);
                    this.notifyListener(message1, 3);
                    if (!altFlow) {
                        break;
                    }
                }
            }
            
            if (altFlow) {
                break;
            }
        }
        
        log(STRINGS[18]+AppUtils.formatId(""+upgradeId)+
            STRINGS[13]+host, true);
        
        // Runs only when the last step recorded in succeeded passed.
        if (succeeded) {
            finishUpgrade();                
        }

        this.notifyListener(STRINGS[27], 5);
        
        log(STRINGS[20]+AppUtils.formatId(""+upgradeId)+
            STRINGS[13]+host+STRINGS[26]+succeeded, true);

        // At most one final report is sent outside test mode: an exit request (status 1), then
        // failure (status 2), and only otherwise success (status 0).
        resultReport: {
            if (isExitRequested()) {
                String message2 = DialogText.getText(40);
                this.notifyListener(message2, 1);
                log(AppUtils.formatId(""+upgradeId)+
                    STRINGS[32]+host+STRINGS[31], true);
                if (!altFlow) {
                    break resultReport;
                }
            }
            if (!succeeded) {
                String message1 = 
                    DialogText.getText(105)+
                    AppUtils.formatId(""+upgradeId);
                this.notifyListener(message1, 2);
                log(AppUtils.formatId(""+upgradeId)+
                    STRINGS[13]+host+STRINGS[30], true);
                if (!altFlow) {
                    break resultReport;
                }
            }
            String message1 =  
                DialogText.getText(120);
            // Text 120 here is also the reply status that fetchUpgradeStatus treats as success.
            this.notifyListener(message1, 0);
            log(AppUtils.formatId(""+upgradeId)+
                STRINGS[13]+host+STRINGS[34], true);
        }
        
        log(STRINGS[23]+AppUtils.formatId(""+upgradeId)+
            STRINGS[32]+host, true);
    }

    /**
       @param serverHost Host name or IP address as String
    */ 
    private boolean pingServer(String serverHost, long clientId) {
        
        ProtocolHandler handler = new ProtocolHandler();
        try {
            log(STRINGS[2]+serverHost+
                STRINGS[0]+clientId+
                STRINGS[4]+
                (10000L/1000L)+
                STRINGS[3], true);

            byte[] clientRequest = handler.getBytes();
            if (new SocketClient().send(24, clientRequest, 10000,
                                        serverHost, SocketClient.DEVICE_PORT) != null) {
                return true;
            }
        } catch (NetworkException exc) {
            // A network error returns false without the log line written when no reply comes back.
            return false;
        }
        
        log(STRINGS[1], true);
        return false;
        
    }

    /**
     * Asks the host for the upgrade's status with request type 26 and a 900000 ms timeout, which
     * is 15 minutes. Only a reply whose status equals text 120 yields true; any other status is
     * reported to the listener and yields false.
     */
    private boolean fetchUpgradeStatus() {
        
        boolean altFlow = UpgradeDownloadTask.testMode;
        boolean status = false;
        
        // requestData and replyStatus are not declared here, so they are inherited fields that
        // this call overwrites.
        requestData = new UpgradeStatusMessage(upgradeId, upgradeId).toBytes();
	    
        byte [] response = sendRequest(26, requestData, 900000);
	    
        if (response != null) {
            UpgradeStatusMessage reply = new UpgradeStatusMessage(response);
            // An error reply yields false with no notice to the listener.
            if (!reply.isError()) {
                replyStatus = reply.getStatus();
                this.notifyListener(DialogText.getText(104)+
                                    AppUtils.formatId(""+upgradeId), 3);
                if (replyStatus.equals(DialogText.getText(120))) {
                    status = true;
                    if (!altFlow) {
                        return status;
                    }
                }
                // Status text 125 gets its own message, read from the bundle with a default if the
                // key is missing.
                if (replyStatus.equals(DialogText.getText(125))) {
                    String message = lookupString(STRINGS[47], STRINGS[44])+
                        AppUtils.formatId(""+upgradeId);
                    this.notifyListener(message, 3);
                    if (!altFlow) {
                        return status;
                    }
                }
                this.notifyListener(replyStatus+""+
                                    DialogText.getText(105)+AppUtils.formatId(""+upgradeId),
                                    3);
            }
        } else {
            String message = lookupString(STRINGS[45], STRINGS[46])+" "+
                AppUtils.formatId(upgradeId+"");
            // A missing reply is reported with status -1, the only place that code is used here.
            this.notifyListener(message, -1);
        }
	    
        return status;
    }
    
    /**
     * Waits up to 180000 ms for polling to be cleared, then checks the host again and, if it
     * answers, reports 95 and records the upgrade. polling must be true on entry, or the wait loop
     * is skipped at once.
     */
    private void finishUpgrade() {
	
        boolean altFlow = UpgradeDownloadTask.testMode;
        timeoutTimer = new Timer();
        log(STRINGS[40]+
            host+STRINGS[25]+AppUtils.getTimestamp()+STRINGS[14]+
            180000+STRINGS[22], true);
        timeoutTimer.schedule(new TimeoutTask(this), 180000L);
        log(STRINGS[37]+
            AppUtils.formatId(""+upgradeId)+
            STRINGS[32]+host, true);
        
        int step = 0;
        StringBuffer progressInd = new StringBuffer();
        // The same five-tick indicator as in performUpgrade: every fifth tick sends an empty text.
        while (polling) {
            if (step < 5) {
                progressInd.setLength(0);
                progressInd.append(STRINGS[35]).append(messages.getString(STRINGS[28]));
                for (int i = 0; i < step; i++) {
                    progressInd.append("");
                    if (altFlow) {
                        break;
                    }
                }
                step++;
                if (step == 5) {
                    step = 0;
                    progressInd.setLength(0);
                }
            }
            this.notifyListener(progressInd.toString(), 7);
            try {
                Thread.currentThread().sleep(1000L);
            } catch (Exception e) {
                if (altFlow) {
                    break;
                }
            }                
        }
	    
        timeoutTimer.cancel();
	    
        // Returns true at once when a local package record exists, so the upgrade is then recorded
        // without a ping.
        if (waitForConnection()) {
            log(STRINGS[36]+
                AppUtils.formatId(""+upgradeId)+
                STRINGS[13]+host, true);
            progress = 95;
            this.notifyListener(""+progress, 5);
            String message1 = STRINGS[39]+messages.getString(STRINGS[42]);
            this.notifyListener(message1, 7);
            log(STRINGS[43]+AppUtils.formatId(
                    ""+upgradeId)+STRINGS[13]+
                host+STRINGS[25]+AppUtils.getTimestamp(), true);
            // Reached only when the host answered after polling ended.
            AppUtils.recordUpgrade(""+upgradeId);
            log(STRINGS[41]+
                AppUtils.formatId(""+
                           upgradeId)+STRINGS[13]+
                host+STRINGS[25]+AppUtils.getTimestamp(), true);
        }
        
        log(STRINGS[38]+
            AppUtils.formatId(""+upgradeId)+STRINGS[13]+
            host, true);
	    
    }
    
    /**
       Determines whether the host is reachable. If a local copy of the package
       exists the host is taken as reachable. Otherwise the host is pinged up to
       six times, waiting for the retry timer after each failed attempt.
       
       @return <tt>true</tt> If the host is reachable.
    */
    private boolean waitForConnection() {
        
        boolean altFlow = UpgradeDownloadTask.testMode;
        if (packageFound) {
            log(STRINGS[69]+AppUtils.formatId(""+upgradeId)+
                STRINGS[13]+host+STRINGS[70],
                true);
            return true;
        }
	
        log(STRINGS[78]+
            AppUtils.formatId(""+upgradeId)+
            STRINGS[13]+host+
            STRINGS[72],
            true);
	
        boolean connected = false;
        // Counts milliseconds slept across all attempts, for the log line only.
        int timeElapsed = 0;
        log(STRINGS[80]+host+" "+AppUtils.getTimestamp(), true);
        
        // Each attempt waits 30000 ms on its retry timer, so six attempts span 180 seconds,
        // matching the 180 written in the wait log.
        for (int i = 0; i < 6; i++) {
	    
            waiting = true;
            retryTimer = new Timer();
            log(STRINGS[74]+host+
                STRINGS[25]+AppUtils.getTimestamp()+STRINGS[14]+
                30000+STRINGS[22], true);
            retryTimer.schedule(new RetryTask(this), 30000L);
            
            log(STRINGS[76], true);
            
            // An exit request stops before pinging, leaving connected as it was from the previous
            // attempt.
            if (isExitRequested() && !altFlow) {
                break;
            }
            
            connected = pingServer(host, upgradeId);
            
            if (connected) {
                log(STRINGS[77]+AppUtils.formatId(""+upgradeId)+
                    STRINGS[13]+
                    host+STRINGS[79]+
                    connected, true);
                String message1 = DialogText.getMessage(101)+
                        AppUtils.formatId(""+upgradeId);
                this.notifyListener(message1, 3);
                // A successful ping leaves at once, without the wait below.
                if (!altFlow) {
                    break;
                }
            }

            String message1 = DialogText.getMessage(102)+" "+
                                           AppUtils.formatId(upgradeId+"");
            this.notifyListener(message1, 3);
	    
            // Wait until the retry timer clears the flag
            while (waiting) {
                log(STRINGS[71]+
                    host+STRINGS[68]+i+
                    STRINGS[75]+
                    (timeElapsed/1000L)+
                    STRINGS[66]+
                    180L+STRINGS[3], true);
                try {
                    Thread.currentThread().sleep(1000L);
                    timeElapsed += 1000;
                    if (isExitRequested() && !altFlow) {
                        break;
                    }
                } catch (Exception e) {
                    if (altFlow) {
                        break;
                    }
                }                
            }
            if (altFlow) {
                break;
            }
	    
        }
        log(STRINGS[73]+
            host+
            " "+AppUtils.getTimestamp()+
            STRINGS[67]+connected, true);
        return connected;
    }
        
    /**
     * Returns the host's reply or null; a network error is logged to stderr and also gives null,
     * which callers take as no response.
     */
    private byte[] sendRequest(int requestType, byte [] bytes, int timeout) {
        byte [] response = null;
        try {
            response = new SocketClient().send(requestType, bytes, timeout, host,
                                               SocketClient.DEVICE_PORT);
        } catch (NetworkException exc) {
            log(STRINGS[7]+upgradeId+STRINGS[8]+exc.getMessage(), false);
        }
	    
        return response;
    }

    /**
     * Clears polling and so ends whichever polling loop is running; it is public so other objects
     * can end the wait early.
     */
    public void stopPolling() {
        log(STRINGS[65]+host+STRINGS[64]+AppUtils.getTimestamp(), true);
        polling = false;
    }

    /**
     * Writes nothing unless the debug flag is set. Messages marked for stdout get the STRINGS[12]
     * prefix; others go to stderr. In test mode stdout messages are written to both.
     */
    private void log(String message, boolean toStdout) {
	    
        if (Debug.isFlagO()) {
            if (toStdout) {
                System.out.println(STRINGS[12]+AppUtils.formatId(upgradeId+
                                                         "")+STRINGS[11]+
                                   host+STRINGS[10]+message);
                if (!UpgradeDownloadTask.testMode) {
                    return;
                }
            }
            System.err.println(""+AppUtils.formatId(upgradeId+
                                                        "")+STRINGS[11]+
                               host+STRINGS[10]+message);
        }
    }
	
    /**
     * Status codes used in this class: 0 success, 1 exit request, 2 failure, 3 information, 5
     * progress, 7 indicator text, -1 no response. Without a listener the text is logged instead;
     * in test mode it is both sent and logged.
     */
    private void notifyListener(String text, int status) {
        if ((listener != null)) {
            listener.onTaskStatus(upgradeId, status, text);
            if (!UpgradeDownloadTask.testMode) {
                return;
            }
        }
	    
        log(STRINGS[9]+upgradeId+STRINGS[10]+text, true);
    }
    
    /**
     * Handles three cases. An existing directory that is not writable is emptied, deleted and
     * created again. An existing writable directory is emptied and the method returns at once, so
     * no files are copied and the file fields keep their earlier paths. A missing directory is
     * created and filled with copies from the base directory.
     */
    private boolean prepareTempDir() {
        boolean altFlow = UpgradeDownloadTask.testMode;
	    
        tempDir = new File(STRINGS[60]+upgradeId+File.separatorChar);
        tempDir.deleteOnExit();
	    
        if (tempDir.isDirectory()) {
		if (!tempDir.canWrite()) {
		    // Any file that cannot be deleted makes the method log to stderr and return false.
		    File [] files = tempDir.listFiles();
		    for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (!file.delete()) {
			    log(STRINGS[53]+file.getAbsolutePath()+
				STRINGS[54]+tempDir.getAbsolutePath(), false);
			    return false;
			}
			if (altFlow) {
			    break;
			}
		    }
		    tempDir.delete();
		    if (tempDir.mkdir()) {
			log(STRINGS[55]+tempDir.getAbsolutePath(), true);
			return true;
		    }
		    log(STRINGS[58]+tempDir.getAbsolutePath(), true);
		    return false;
		}
            
		File [] files = tempDir.listFiles();
		for (int i = 0; i < files.length; i++) {
		    File file = files[i];
		    if (!file.delete()) {
			log(STRINGS[59]+file.getAbsolutePath()+
			    STRINGS[57]+tempDir.getAbsolutePath(), false);
			return false;
		    }
		    if (altFlow) {
			break;
		    }
		}
		return true;
	    }
            
            // If the directory cannot be created, it returns false with no log entry.
            if (!tempDir.mkdir()) {
		return false;
	    }
            
            try {
		    // Copy files
		    File sourceDir = new File(STRINGS[60]);
		    File [] files = sourceDir.listFiles();
		    for (int i = 0; i < files.length; i++) {
			File sourceFile = files[i];
			
			// Copies only regular files whose upper-case name does not end with the STRINGS[56]
			// suffix; a single failed copy returns false.
			if (!sourceFile.getName().toUpperCase().endsWith(STRINGS[56]) &&
			    sourceFile.isFile()) {
			    File destFile = new File(tempDir.toString()+File.separatorChar+sourceFile.getName());
			    boolean copied = new FileCopier().copy(sourceFile, destFile, false);
			    if (!copied) {
				return false;
			    }
			}
			
			if (altFlow) {
			    break;
			}
		    }
		} catch (IOException exc) {
		    log(STRINGS[61]+exc.getMessage(), false);
		    return false;
		}
            
		// Re-points the file fields into the temporary directory so the transfers read the copies;
		// deleteOnExit also removes them when the JVM exits.
		primaryFile = new File(tempDir.toString()+File.separatorChar+primaryFile.getName());
		primaryFile.deleteOnExit();
		
		secondaryFile = new File(tempDir.toString()+File.separatorChar+secondaryFile.getName());
		secondaryFile.deleteOnExit();
            return true;
      
    }

    /**
     * Deletes the files directly in the directory, then the directory itself. A failed delete is
     * logged and not thrown, so a leftover subdirectory makes the final delete fail and be logged
     * too.
     */
    private void cleanupTempDir() {
	
        boolean altFlow = UpgradeDownloadTask.testMode;
	// Null only if prepareTempDir never set it.
	if (tempDir == null) {
	    return;
	}
	
	File [] files = tempDir.listFiles(); 
	if (files != null) {
	    for (int i = 0; i < files.length; i++) {
		File file = files[i]; 
		if (!file.delete()) {
		    log(STRINGS[5]+file.getAbsolutePath(), true);
		}
		if (altFlow) {
		    break;
		}
	    }
	}
        
        if (!tempDir.delete()) {
	    log(STRINGS[6]+tempDir, true);
	}
    }
        
    /**
     * Returns defString when the key cannot be read from the bundle, logging the error to stderr.
     */
    private String lookupString(String key, String defString) {
	
	try {
	    return messages.getString(key);
	} catch (Exception exc) {
	    log(AppUtils.getTimestamp()+STRINGS[62]+STRINGS[63]+exc.getMessage(), false);
	    return defString;
	}	
    }

    // Accessors used by the timer tasks
    static Timer getRetryTimer(SoftwareUpgrader upgrader) {
        // Returns the timer from the latest ping attempt, since each attempt replaces it.
        return upgrader.retryTimer;
    }

    static long getUpgradeId(SoftwareUpgrader upgrader) {
        return upgrader.upgradeId;
    }

    static void postNotification(SoftwareUpgrader upgrader, String text, int status) {
        upgrader.notifyListener(text, status);
    }

    static String getHost(SoftwareUpgrader upgrader) {
        return upgrader.host;
    }

    static void writeLog(SoftwareUpgrader upgrader, String message, boolean toStdout) {
        upgrader.log(message, toStdout);
    }

    /**
     * Clearing this flag ends the current wait in waitForConnection; the value passed is returned
     * unchanged.
     */
    static boolean setWaiting(SoftwareUpgrader upgrader, boolean value) {
        upgrader.waiting = value;
        return value;
    }

    static Timer getTimeoutTimer(SoftwareUpgrader upgrader) {
        return upgrader.timeoutTimer;
    }

    /**
     * Setting this false has the same effect as stopPolling but without the log line.
     */
    static boolean setPolling(SoftwareUpgrader upgrader, boolean value) {
        upgrader.polling = value;
        return value;
    }

    /**
     * Changes the text only when it is exactly one character, XOR-ing that character with 0x33;
     * other lengths, including empty, pass through unchanged.
     */
    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, cycling 35, 126, 109, 85,
     * 51; position 7 gives 7 % 5 = 2, so key 109. The result is interned, so equal results share
     * one instance.
     */
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

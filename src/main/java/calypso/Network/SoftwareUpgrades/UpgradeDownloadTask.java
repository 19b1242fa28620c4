/*
 * Runs a software upgrade across a set of targets. After checking the upgrade file and preparing a
 * work directory, it builds one SoftwareUpgrader for each package entry the session returns. It
 * starts those tasks either all at once or one after another, then polls once a second until the
 * task map is empty. Worker threads report back through onTaskStatus, which logs messages, updates
 * the weighted overall progress, records failures and, in sequential mode, starts the next task.
 * The session is finally told whether the run ended cancelled, failed or succeeded.
 */
package calypso.Network.SoftwareUpgrades;

import calypso.Debug;
import calypso.Network.Dialogs.UpgradeDialog;
import calypso.Network.Downloader;
import calypso.Network.NetworkException;
import calypso.Network.ProgressListener;
import calypso.Network.Session;
import calypso.Network.Protocol.InstallerPacket;
import calypso.Network.Sockets.SocketClient;
import calypso.Utilities.AppUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.Vector;

public class UpgradeDownloadTask extends Downloader {
    static ResourceBundle messages;
    Timer pollTimer = null;
    Timer watchdogTimer = null;
    boolean retryEnabled = true;
    boolean progressEnabled = true;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_COMPLETE = 4;
    public static final int STATUS_CANCELLED = 5;
    public static final int STATUS_RETRY = 6;
    public static final int STATUS_WAITING = 7;
    MessageFormat messageFormat = new MessageFormat("");
    private boolean allOk = true;
    private boolean sequential = true;
    private int startNotified = 0;
    private int progressPosition = -1;
    private Vector taskOrder = new Vector(0);
    private float totalProgress = 0.0f;
    private int progressWeight = 100;
    private UpgradeDialog dialog = null;
    private Vector failedKeys = new Vector(0);
    private Hashtable progressByKey = new Hashtable();
    private Hashtable tasksByKey = new Hashtable();
    public static boolean testMode;
    /**
     * Table of strings built once at class load by passing each literal through decodeChars and
     * then decodeString; the code below reads entries by fixed index for debug text and
     * resource-bundle keys.
     */
    private static String[] encodedStrings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    static {
        // The bundle name comes from the same routine as the string table; getBundle throws
        // MissingResourceException at class load if no bundle matches.
        messages = ResourceBundle.getBundle(decodeString(decodeChars("")));
    }

    public UpgradeDownloadTask(final Session session, final Vector targets, final File upgradeFile, final int kind, final boolean order, final ProgressListener listener) {
        super(session, targets, upgradeFile, kind);
        this.sequential = order;
        // The listener must be an UpgradeDialog, since any other ProgressListener makes this cast
        // throw ClassCastException.
        this.dialog = (UpgradeDialog) listener;
    }

    public void runUpgrade() {
        // Failures from an earlier run are cleared so that the partial-failure report below lists
        // only this run's keys.
        this.failedKeys.clear();
        this.dialog.setListener(this);
        try {
            this.allOk = true;
            final File upackDir = new File(UpgradeDownloadTask.encodedStrings[13]);
            this.log("", new StringBuffer().append('#').append(UpgradeDownloadTask.messages.getString(UpgradeDownloadTask.encodedStrings[14])).toString());
            final Object[] messageFormatData = { this.upgradeFile };
            this.messageFormat.applyPattern(UpgradeDownloadTask.messages.getString(UpgradeDownloadTask.encodedStrings[10]));
            this.log("", this.messageFormat.format(messageFormatData));
            // Each gate overwrites allOk, so a false result from isRunActive or checkApplication
            // skips task creation; the wait loop then finds no tasks and the run finishes with
            // code 2.
            this.allOk = this.isRunActive();
            if (this.allOk) {
                this.allOk = this.checkApplication(this.upgradeFile);
                if (this.allOk) {
                    this.prepareDirectory(upackDir);
                    final int stepCount = this.countSteps(this.stepFiles);
                    if (Debug.isFlagO()) {
                        System.out.println(new StringBuffer().append(UpgradeDownloadTask.encodedStrings[16]).append(stepCount).toString());
                    }
                    // Each entry is nested three Vectors deep: the innermost holds the installer
                    // id as a String at index 0, a name at 1 and a display label at 2.
                    final Vector packageVersionsList = this.session.getPackageVersions(this.targets);
                    final Vector appInfo = new Vector(2);
                    appInfo.add(this.upgradeFile);
                    appInfo.add(new Integer(stepCount));
                    appInfo.add(this.firstStepFile);
                    appInfo.add(this.lastStepFile);
                    this.log("", new StringBuffer().append('@').append(UpgradeDownloadTask.messages.getString(UpgradeDownloadTask.encodedStrings[9])).toString());
                    this.log("", new StringBuffer().append('#').append(UpgradeDownloadTask.messages.getString(UpgradeDownloadTask.encodedStrings[15])).toString());
                    for (int i = 0; i < packageVersionsList.size(); ++i) {
                        // allOk is reset per entry so only failures reported later by the tasks
                        // count against the run.
                        this.allOk = true;
                        final Vector entry = (Vector) packageVersionsList.get(i);
                        final Vector fields = (Vector) entry.get(0);
                        final Vector finalPackage = (Vector) fields.get(0);
                        final String entryName = (String) finalPackage.get(1);
                        // A non-numeric id throws NumberFormatException here, which the outer
                        // catch turns into session.abort().
                        final long installerId = new Long((String) finalPackage.get(0));
                        if (this.session.isCancelled()) {
                            break;
                        }
                        // All tasks share the same appInfo vector of upgrade file, step count,
                        // first step file and last step file.
                        final SoftwareUpgrader installerTask = new SoftwareUpgrader(this.session, this, installerId, appInfo, entryName, this.sequential);
                        final Vector installerResources = new Vector(2);
                        installerResources.add(installerTask);
                        // Per-task record is [task, last reported percent, label]; reportProgress
                        // relies on these three positions.
                        installerResources.add(new Float(0.0));
                        installerResources.add(finalPackage.get(2));
                        // The id string keys three structures: tasksByKey, taskOrder and
                        // progressByKey. A repeated id replaces the earlier task in tasksByKey,
                        // but taskOrder then holds that key twice.
                        this.tasksByKey.put(new StringBuffer().append("").append(installerId).toString(), installerResources);
                        this.taskOrder.add(new StringBuffer().append("").append(installerId).toString());
                        this.progressByKey.put(new StringBuffer().append("").append(installerId).toString(), "0");
                    }
                    // The weight must be set before any task starts, since every progress report
                    // is scaled by it.
                    this.recalcProgressWeight();
                    this.startTasks();
                }
            }
            // Wait until every started task has reported back
            while (this.tasksByKey.size() > 0) {
                // Hashtable is synchronized, so this loop can read the task map while callbacks
                // remove entries; it ends once every entry is gone.
                this.session.isCancelled();
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e) {
                    if (Debug.isFlagO()) {
                        System.out.println(UpgradeDownloadTask.encodedStrings[8]);
                    }
                }
            }
            // The failed-id list is logged only for a partial failure, meaning at least one task
            // failed but not all of them; if every task failed, no list is written.
            if (!this.allOk && this.failedKeys.size() > 0 && this.failedKeys.size() < this.taskOrder.size()) {
                this.log("", new StringBuffer().append('`').append(UpgradeDownloadTask.messages.getString(UpgradeDownloadTask.encodedStrings[12])).toString());
                for (int i = 0; i < this.failedKeys.size(); ++i) {
                    this.log("", AppUtils.formatId(this.failedKeys.get(i).toString()));
                }
            }
            // Cancellation is checked before failure, so a cancelled run reports code 1 even when
            // some tasks failed.
            if (this.session.isCancelled()) {
                this.session.finish(this.messageLog, 1);
                return;
            }
            if (!this.allOk) {
                this.session.finish(this.messageLog, 2);
                return;
            }
            this.session.finish(this.messageLog, 0);
            return;
        }
        catch (Exception e) {
            if (Debug.isFlagO()) {
                System.out.println(new StringBuffer().append(UpgradeDownloadTask.encodedStrings[11]).append(e.toString()).toString());
            }
            // Any exception in setup or task creation aborts the session instead of calling
            // finish.
            this.session.abort();
        }
    }

    // In sequential mode only the first task is started here; the rest follow one by one
    private synchronized void startTasks() {
        // In parallel mode every task gets its own thread. In sequential mode only index 0 is
        // started, progressPosition becomes 0, and any later call does nothing because the
        // position is no longer -1.
        for (int i = 0; i < this.taskOrder.size(); ++i) {
            if (this.sequential) {
                if (this.progressPosition != -1) {
                    continue;
                }
                new Thread((SoftwareUpgrader) ((Vector) this.tasksByKey.get(this.taskOrder.get(i))).get(0)).start();
                this.progressPosition = i;
                return;
            }
            new Thread((SoftwareUpgrader) ((Vector) this.tasksByKey.get(this.taskOrder.get(i))).get(0)).start();
        }
    }

    private void startTask(final int index) {
        // An index past the end is ignored, so the last task finishing simply ends the chain.
        if (index < this.taskOrder.size()) {
            new Thread((SoftwareUpgrader) ((Vector) this.tasksByKey.get(this.taskOrder.get(index))).get(0)).start();
            ++this.progressPosition;
        }
    }

    /**
     * Sends an InstallerPacket carrying the id to host on the device port with a 2000 timeout. The
     * result is true only when a non-error reply echoes the same id back; a NetworkException, a
     * null reply, an error reply or a different id all give false.
     */
    private boolean verifyInstaller(final String host, final long installerId) {
        InstallerPacket request = new InstallerPacket(installerId);
        InstallerPacket response = null;
        try {
            if (Debug.isFlagO()) {
                System.out.println(new StringBuffer().append(UpgradeDownloadTask.encodedStrings[3]).append(host).toString());
                System.out.println(new StringBuffer().append(UpgradeDownloadTask.encodedStrings[0]).append(installerId).toString());
            }
            final byte[] requestBytes = request.toBytes();
            final byte[] replyBytes = new SocketClient().send(10, requestBytes, 2000, host, SocketClient.DEVICE_PORT);
            if (replyBytes != null) {
                response = new InstallerPacket(replyBytes);
            }
        }
        catch (NetworkException ex) {
            return false;
        }
        if (response != null && !response.isError()) {
            final long value = response.getId();
            if (Debug.isFlagO()) {
                System.out.println(new StringBuffer().append(UpgradeDownloadTask.encodedStrings[2]).append(value).toString());
            }
            if (installerId == value) {
                return true;
            }
        }
        if (Debug.isFlagO()) {
            System.out.println(new StringBuffer().append(UpgradeDownloadTask.encodedStrings[4]).append(host).append("").append(installerId).append(UpgradeDownloadTask.encodedStrings[1]).toString());
        }
        return false;
    }

    // Status callback from the per-package tasks
    public synchronized void onTaskStatus(final long id, final int status, final String message) {
        // Every callback message is appended to the shared log before the status is handled, so it
        // is kept even for statuses that only log.
        this.messageLog.add(message);
        switch (status) {
            case 0: {
                this.onTaskFinished(new StringBuffer().append("").append(id).toString());
                return;
            }
            case 1: {
                this.onTaskFinished(new StringBuffer().append("").append(id).toString());
                return;
            }
            // A failing task counts as finished and clears allOk; its key enters failedKeys at
            // most once, even if the task reports failure again.
            case 2: {
                this.log(new StringBuffer().append("").append(id).toString(), message);
                this.allOk = false;
                this.onTaskFinished(new StringBuffer().append("").append(id).toString());
                if (this.failedKeys.contains(new StringBuffer().append("").append(id).toString())) {
                    return;
                }
                this.failedKeys.add(new StringBuffer().append("").append(id).toString());
                return;
            }
            case 3: {
                this.log(new StringBuffer().append("").append(id).toString(), message);
                return;
            }
            case 4: {
                // Only the first status-4 report writes the start heading; startNotified is never
                // reset in this code.
                if (this.startNotified == 0) {
                    ++this.startNotified;
                    this.log("", new StringBuffer().append('#').append(UpgradeDownloadTask.messages.getString(UpgradeDownloadTask.encodedStrings[5])).toString());
                }
                this.log(new StringBuffer().append("").append(id).toString(), message);
                return;
            }
            case 5: {
                this.reportProgress(new StringBuffer().append("").append(id).toString(), message, false);
                return;
            }
            // Forwards a cancel request to the task only while it is still registered.
            case 6: {
                this.cancelTask(new StringBuffer().append("").append(id).toString());
                return;
            }
            case 7: {
                this.reportProgress(new StringBuffer().append("").append(id).toString(), message, true);
                return;
            }
            default: {
                this.log(new StringBuffer().append("").append(id).toString(), message);
            }
        }
    }

    private void reportProgress(final String key, final String value, final boolean finished) {
        final Vector vector = (Vector) this.tasksByKey.get(key);
        if (finished) {
            // A null key keeps log from calling session.refresh for this summary line.
            if (this.sequential) {
                this.log(null, new StringBuffer().append("").append(vector.get(1)).append(UpgradeDownloadTask.messages.getString(UpgradeDownloadTask.encodedStrings[6])).append(vector.get(2)).append(value).toString());
                return;
            }
            final Object[] arguments = { new Float(this.totalProgress) };
            this.messageFormat.applyPattern(UpgradeDownloadTask.messages.getString(UpgradeDownloadTask.encodedStrings[7]));
            this.log("", new StringBuffer().append('#').append(this.messageFormat.format(arguments)).toString());
            return;
        }
        // Percent arrives as an integer string, so a non-integer value throws
        // NumberFormatException.
        final float percent = Integer.parseInt(value);
        if (this.sequential) {
            String label = AppUtils.formatId(key);
            // Once a task has finished its record is gone, so the label falls back to the
            // formatted id and the total stays unchanged.
            if (vector != null) {
                // Sequential mode accumulates weighted deltas. With 4 tasks the weight is 25, so a
                // task moving from 40 to 60 adds 20 / 100 * 25 = 5 to totalProgress.
                final float delta = Math.abs(percent - Float.parseFloat(vector.get(1).toString()));
                final float weightedDelta = delta / 100.0f * this.progressWeight;
                vector.setElementAt(new Float(percent), 1);
                this.totalProgress += weightedDelta;
                label = vector.get(2).toString();
            }
            this.log("", new StringBuffer().append("").append(percent).append(UpgradeDownloadTask.messages.getString(UpgradeDownloadTask.encodedStrings[6])).append(label).toString());
            this.log("", new StringBuffer().append("").append((int) percent).toString());
            this.log("", new StringBuffer().append("").append((int) this.totalProgress).toString());
            return;
        }
        // Parallel mode keeps each task's weighted share and recomputes the sum. With 3 tasks
        // (weight 33), two at 50 and one at 100 give 16.5 + 16.5 + 33 = 66.
        this.progressByKey.put(key, new StringBuffer().append("").append(percent / 100.0f * this.progressWeight).toString());
        this.totalProgress = this.computeTotalProgress();
        final Object[] arguments2 = { new Float(this.totalProgress) };
        this.messageFormat.applyPattern(UpgradeDownloadTask.messages.getString(UpgradeDownloadTask.encodedStrings[7]));
        this.log("", new StringBuffer().append('#').append(this.messageFormat.format(arguments2)).toString());
        this.log("", new StringBuffer().append("").append((int) this.totalProgress).toString());
        this.log("", new StringBuffer().append("").append((int) this.totalProgress).toString());
    }

    private void recalcProgressWeight() {
        if (this.tasksByKey.size() > 0) {
            // Integer division means the shares may not add up to 100: with 3 tasks each weight is
            // 33, so the total tops out at 99. With no tasks the weight stays at its default of
            // 100.
            this.progressWeight = 100 / this.tasksByKey.size();
        }
    }

    private void log(final String key, final String message) {
        this.messageLog.add(message);
        // The message must be non-empty and non-null, otherwise this throws after it has already
        // been added to the log and before the session displays it.
        message.charAt(0);
        this.session.showMessages(this.messageLog);
        // Any non-null key, including "", triggers a session refresh in sequential mode.
        if (key != null && this.sequential) {
            this.session.refresh();
        }
    }

    private void onTaskFinished(final String key) {
        this.tasksByKey.remove(key);
        // Work files are deleted as soon as the last registered task reports finished.
        if (this.tasksByKey.size() < 1) {
            this.finishAll();
        }
        if (this.sequential) {
            // On cancellation the map is emptied so the wait loop in runUpgrade ends and no
            // further task is started.
            if (this.session.isCancelled()) {
                this.tasksByKey.clear();
                return;
            }
            // progressPosition holds the index of the last task started, so the next one is at
            // progressPosition + 1.
            this.startTask(this.progressPosition + 1);
        }
    }

    private void cancelTask(final String key) {
        if (this.tasksByKey.containsKey(key)) {
            ((SoftwareUpgrader) ((Vector) this.tasksByKey.get(key)).get(0)).cancel();
        }
    }

    private void finishAll() {
        this.deleteWorkFile(this.upgradeFile);
        this.deleteWorkFile(this.firstStepFile);
        this.deleteWorkFile(this.lastStepFile);
    }

    private float computeTotalProgress() {
        float total = 0.0f;
        final Enumeration elements = this.progressByKey.keys();
        while (elements.hasMoreElements()) {
            final Object nextElement = elements.nextElement();
            total += Float.parseFloat(this.progressByKey.get(nextElement).toString());
        }
        // The sum is truncated to a whole number by way of its int value, so 66.9 becomes 66.0.
        return new Float(new StringBuffer().append(new Float(total).intValue()).append("").toString());
    }

    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            // Arrays of zero or two or more chars are returned as they are; only a one-char array
            // has that char XORed with 4.
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 4;
        return chars;
    }

    // XOR with a repeating five-value key
    private static String decodeString(final char[] chars) {
        final int length = chars.length;
        int index = 0;
        if (length == 0) return "";
        do {
            int key;
            // index % 5 picks one of five constants, so the key repeats every five chars. The
            // array is changed in place before an interned String is built from it.
            switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }
}

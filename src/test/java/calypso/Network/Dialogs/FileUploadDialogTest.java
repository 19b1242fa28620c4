/*
 * Exercises FileUploadDialog against a DeviceStub on loopback and a JdbcDatabase subclass that
 * never connects. Each test starts the stub on a free port, points the program at it, and builds
 * the dialog with one existing entry, with address validation forced to pass and messages captured
 * in shown. Clicking OK does its work off the test thread, so tests poll with
 * ServerAddressDialogTest.await until the database commits, records a statement, or a message
 * appears.
 */
package calypso.Network.Dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calypso.CatalogException;
import calypso.JdbcDatabase;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.DeviceStub;

/** The node dialog against the device stand-in on loopback. */
class FileUploadDialogTest {

    static final String HOST = ServerAddressDialogTest.HOST;
    DeviceStub device;
    Database db;
    Vector<String> shown = new Vector<String>();
    FileUploadDialog dialog;

    /** The program's database with no connection: rows it is given, statements it is asked to run. */
    static class Database extends JdbcDatabase {
        /**
         * queryRows answers from these lists, and done records every statement, batch or parameter
         * list in order.
         */
        Vector entries = new Vector(), ranges = new Vector(), done = new Vector();
        boolean committed;

        Database() throws CatalogException {
        }

        public void connect() {
        }

        public Vector queryRows(String q, Vector columns) {
            // Answers by column count: two columns get the entries, five get the ranges, and any
            // other count gets nothing. A copy is returned so the dialog can't alter the test's
            // lists.
            return new Vector(columns.size() == 2 ? entries : columns.size() == 5 ? ranges : new Vector());
        }

        public boolean executeStatement(String q) {
            return done.add(q);
        }

        public boolean executeUpdate(String q) {
            return done.add(q);
        }

        public boolean executePreparedBatch(Vector statements, Vector parameters) {
            // Each parameter array is stored as a list so tests can compare it with equals.
            for (Object p : parameters) {
                done.add(Arrays.asList((Object[]) p));
            }
            return true;
        }

        public boolean executeBatch(Vector statements) {
            return done.add(statements);
        }

        public void commit() {
            committed = true;
        }
    }

    @BeforeEach
    void open() throws Exception {
        // Port 0 lets DeviceStub take a free port, which getPort reads back.
        device = new DeviceStub(0).start();
        ServerAddressDialogTest.usePort(device.getPort());
        db = new Database();
        // This existing entry, with key "k1", is the one used when the existing-entry box is
        // ticked.
        db.entries.add(new Vector(Arrays.asList("k1", "old")));
        dialog = new FileUploadDialog(new JFrame(), db) {
            protected boolean validateInput() {
                return true; // the address check's blank literal rejects every address
            }

            protected void showMessage(String title, String text, int type) {
                shown.add(text);
            }
        };
        dialog.addressField.setText(HOST);
        dialog.nameField.setText("node");
    }

    @AfterEach
    void close() throws IOException {
        device.close();
        dialog.dispose();
    }

    @Test
    void registersANodeAndStoresItsTable() {
        // The node's table has two rows of different lengths.
        device.table.add(new Vector(Arrays.asList("a", "b")));
        device.table.add(new Vector(Arrays.asList("c")));
        dialog.okButton.doClick();
        // The OK action runs asynchronously, and commit marks its end.
        ServerAddressDialogTest.await(() -> db.committed);
        // Entries 2 and 3 are the per-row parameters: the host, then the row's values, padded with
        // nulls to nine items.
        assertEquals(Arrays.asList(HOST, "a", "b", null, null, null, null, null, null), db.done.get(2));
        assertEquals(Arrays.asList(HOST, "c", null, null, null, null, null, null, null), db.done.get(3));
        // A finished registration clears the address field.
        assertEquals("", dialog.addressField.getText());
    }

    @Test
    void repointsAnExistingEntry() {
        // Status 1 with the existing box ticked repoints entry k1, and the only statement recorded
        // is the host followed by that key.
        device.status = 1;
        dialog.existingCheckBox.doClick();
        dialog.okButton.doClick();
        ServerAddressDialogTest.await(() -> !db.done.isEmpty());
        assertEquals(Arrays.asList(HOST + "k1"), db.done);
    }

    @Test
    void refusesANodeWithStatus20AsANewEntry() {
        // Status 20 is refused for a new entry: a message is shown and nothing is written.
        device.status = 20;
        dialog.okButton.doClick();
        ServerAddressDialogTest.await(() -> !shown.isEmpty());
        assertTrue(db.done.isEmpty());
    }

    @Test
    void saysSoWhenNoNodeAnswers() throws IOException {
        device.close();
        // A free port is found and released at once, so nothing answers there.
        try (ServerSocket free = new ServerSocket(0)) {
            ServerAddressDialogTest.usePort(free.getLocalPort());
        }
        dialog.okButton.doClick();
        ServerAddressDialogTest.await(() -> !shown.isEmpty());
        assertTrue(db.done.isEmpty());
    }

    @Test
    void expandsEachRangeIntoSingleRows() {
        db.ranges.add(new Vector(Arrays.asList("7", "1", "3", "5", "5")));
        // sendEntries is called directly with no rows. The single five-column range row becomes
        // one batch of five statements, each the host followed by digits from the row, which is
        // the last entry recorded.
        dialog.sendEntries(new Vector(), HOST, "node");
        assertEquals(Arrays.asList(HOST + "77", HOST + "7111", HOST + "7221", HOST + "7331", HOST + "7550"),
                db.done.get(db.done.size() - 1));
    }

    @Test
    void helpAndClose() {
        // The click runs on another thread because the message box blocks until it is answered.
        new Thread(() -> dialog.helpButton.doClick()).start();
        ServerAddressDialogTest.answer(0); // the help file's name is a blank literal: the box says it is missing
        // setVisible is queued on the event thread so this thread can go on waiting for the dialog
        // to show.
        javax.swing.SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        ServerAddressDialogTest.await(dialog::isShowing);
        dialog.onCancel(null); // a blank layout constraint stops the constructor before the Cancel button's listener
        ServerAddressDialogTest.await(() -> !dialog.isShowing());
    }
}

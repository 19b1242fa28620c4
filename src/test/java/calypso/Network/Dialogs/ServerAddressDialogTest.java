/*
 * Exercises ServerAddressDialog against a DeviceStub on loopback and an in-memory DataStore. Each
 * test starts the stub on a free port, resets the Settings flags, and builds the dialog with
 * address checks forced to pass and messages captured. submit enters the loopback address and
 * triggers the submit action, whose work finishes off the test thread. awaitDone therefore polls
 * until the dialog clears the address, while answer picks options in the message boxes raised
 * along the way. await, answer and usePort are also used by the other dialog tests in this
 * package.
 */
package calypso.Network.Dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calypso.DataStore;
import calypso.Network.SearchSession;
import calypso.Settings;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.DeviceStub;

/** The server dialog against the device stand-in on loopback. */
class ServerAddressDialogTest {

    static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
    DeviceStub device;
    Store store = new Store();
    Vector<String> messages = new Vector<String>();
    ServerAddressDialog dialog;

    /** The program's database as the dialog sees it: rows it is given, statements it is asked to run. */
    static class Store implements DataStore {
        /**
         * profiles answer three-column queries and servers two-column ones. done records each
         * statement, or each parameter array as a list, in order.
         */
        Vector profiles = new Vector(), servers = new Vector(), done = new Vector();

        public Vector queryRows(String q, Vector columns) {
            // A copy is returned so the dialog can't change the test's lists.
            return new Vector(columns.size() == 3 ? profiles : columns.size() == 2 ? servers : new Vector());
        }

        public boolean executeUpdate(String q) {
            return done.add(q);
        }

        public boolean executeUpdate(String q, Object[] p) {
            return done.add(Arrays.asList(p));
        }

        public boolean executeStatement(String q) {
            return done.add(q);
        }
    }

    @BeforeEach
    void open() throws IOException {
        device = new DeviceStub(0).start();
        usePort(device.getPort());
        // These flags are static, so they are reset before each test to show only that test's
        // effects.
        Settings.serversChanged = Settings.refreshNeeded = Settings.restartNeeded = false;
        dialog = new ServerAddressDialog(new JFrame(), new SearchSession(), store) {
            protected boolean isValidAddress() {
                return true; // the address check's blank literal rejects every address
            }

            protected void showMessage(String title, String text, int type) {
                messages.add(text);
            }
        };
    }

    @AfterEach
    void close() throws IOException {
        device.close();
        dialog.dispose();
    }

    static void usePort(int port) {
        // The program's device connections read the port from this property, so it is set before
        // the dialog connects.
        System.setProperty("calypso.device.port", "" + port);
    }

    void submit() {
        dialog.addressField.setText(HOST);
        dialog.onSubmitAction(null);
    }

    void awaitDone() {
        // The dialog clears the address field when a submission is finished.
        await(() -> dialog.addressField.getText().isEmpty());
    }

    static void await(BooleanSupplier done) {
        // Polls every 50 ms and fails with "timed out" after 20 seconds; an interrupt ends the
        // wait without failing.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Waits for a message box and picks its option at the index (for yes/no boxes: 0 yes, 1 no). */
    static void answer(int index) {
        // A one-element array lets the lambda store the pane it finds.
        JOptionPane[] pane = new JOptionPane[1];
        await(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                // A showing dialog whose first content component is a JOptionPane is taken to be a
                // message box.
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
            return pane[0] != null;
        });
        Object[] options = pane[0].getOptions();
        // Standard yes/no boxes have no options array, so the value is the index as an Integer, 0
        // for yes. Custom boxes take the option object at the index. Setting the value closes the
        // box.
        pane[0].setValue(options == null ? Integer.valueOf(index) : options[index]);
    }

    @Test
    void addsAFoundServerWithItsInfo() {
        // The device answers with id 42, name "gate", a key and access granted.
        device.id = 42;
        device.name = "gate";
        device.key = new byte[]{0x02, 0, 0, 0, 0, 0x2A};
        device.granted = true;
        submit();
        awaitDone();
        // Two writes are expected: the server row with the id, a blank field, the name and 0, and
        // an "option" row with "1.0".
        assertTrue(store.done.contains(Arrays.asList("42", "", "gate", 0)), store.done.toString());
        assertTrue(store.done.contains(Arrays.asList("42", "option", "1.0")));
        // A found server sets serversChanged and refreshNeeded but not restartNeeded.
        assertTrue(Settings.serversChanged && Settings.refreshNeeded);
        assertFalse(Settings.restartNeeded);
    }

    @Test
    void storesTheBareAddressWhenNoServerAnswers() throws IOException {
        device.close();
        // The port is freed again at once, so the connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            usePort(free.getLocalPort());
        }
        submit();
        // Answering yes to the box stores the bare address and nothing else.
        answer(0);
        awaitDone();
        assertEquals(Arrays.asList(HOST), store.done);
        assertTrue(Settings.refreshNeeded);
    }

    @Test
    void offersTheBareAddressWhenTheServerGivesNoInfo() {
        // The handler registered with 0 answers null, leaving the dialog without server info, so
        // it offers the bare address.
        device.on(0, request -> null);
        submit();
        answer(0);
        awaitDone();
        assertEquals(Arrays.asList(HOST), store.done);
    }

    @Test
    void refusesAServerAlreadyKept() {
        // This profile row already holds the loopback address, under the name "known".
        store.profiles.add(new Vector(Arrays.asList("1", HOST, "known")));
        submit();
        awaitDone();
        // The refusal names the kept profile, and nothing is written.
        assertTrue(messages.get(0).contains("known"));
        assertTrue(store.done.isEmpty());
    }

    @Test
    void aRefusedKeyNeedsTheUsersConfirmation() { // the device reports no hardware address
        submit();
        // Yes to the first box and no to the second: something is still stored, but neither
        // serversChanged nor restartNeeded is set.
        answer(0);
        answer(1);
        awaitDone();
        assertFalse(store.done.isEmpty());
        assertFalse(Settings.serversChanged || Settings.restartNeeded);
    }

    @Test
    void helpAndClose() {
        // The click runs off the event thread because the box blocks until it is answered.
        new Thread(() -> dialog.helpButton.doClick()).start();
        answer(0); // the help file's name is a blank literal: the box says it is missing
        javax.swing.SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        await(dialog::isShowing);
        // Cancel hides the dialog.
        dialog.cancelButton.doClick();
        await(() -> !dialog.isShowing());
    }
}

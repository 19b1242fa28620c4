/*
 * Modal or modeless Swing dialog with a message, a moving bar and a Cancel button. A Swing Timer
 * started in the constructor moves the bar until close() stops it, so the bar moves from
 * construction onwards, even before the dialog is shown. Cancel first cancels any SearchSession
 * passed to setSession, then closes; with no session it only closes. showProgress and hideProgress
 * change visibility without stopping the timer. setMessage followed by refresh resizes the window
 * to the new text.
 */
package calypso.Utilities.progress;

import calypso.Network.SearchSession;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/** A small window that shows a message and a bar that moves on every period while work goes on. */
public class ProgressDialog extends JDialog implements Runnable {

    private final JLabel messageLabel = new JLabel();
    /**
     * The range 0..20 sets how many ticks make one sweep of the bar.
     */
    private final JProgressBar bar = new JProgressBar(0, 20);
    private final Timer timer;
    /**
     * Read by the Cancel handler and null until setSession is called.
     */
    private SearchSession session = null;

    /** The owner, an icon (may be null), the message, modal or not, the title and the period of the bar in ms. */
    public ProgressDialog(JFrame owner, Object icon, String message, boolean modal, String title, long periodMs) {
        super(owner, title, modal);
        messageLabel.setText(message);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // The label comes from the look and feel's own option pane text, so it follows the current
        // locale.
        JButton cancelButton = new JButton(javax.swing.UIManager.getString("OptionPane.cancelButtonText"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (session != null) {
                    session.cancel();
                }
                close();
            }
        });
        getContentPane().add(messageLabel, BorderLayout.NORTH);
        getContentPane().add(bar, BorderLayout.CENTER);
        getContentPane().add(cancelButton, BorderLayout.SOUTH);
        // The period is cast to int. Timer events run on the event dispatch thread, so the bar is
        // changed there.
        timer = new Timer((int) periodMs, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Steps by one and wraps: at 20, (20 + 1) % 21 gives 0, so the bar fills in 20
                // ticks and starts over.
                bar.setValue((bar.getValue() + 1) % (bar.getMaximum() + 1));
            }
        });
        timer.start();
        pack();
        // Done after pack so centring uses the packed size; a null owner centres the dialog on the
        // screen.
        setLocationRelativeTo(owner);
    }

    /** The owner, the title, modal or not, the message and the period of the bar in ms. */
    public ProgressDialog(JFrame owner, String title, boolean modal, String message, long periodMs) {
        this(owner, null, message, modal, title, periodMs);
    }

    /** Starts the bar over, for callers that run the dialog on a thread of its own. */
    public void run() {
        timer.restart();
    }

    /** The search the Cancel button stops. */
    public void setSession(SearchSession session) {
        this.session = session;
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void refresh() {
        // Needed after setMessage when the new text is longer, so the window grows to show it.
        pack();
        repaint();
    }

    public void hideProgress() {
        setVisible(false);
    }

    public void showProgress() {
        setVisible(true);
    }

    public void close() {
        // Stopped before dispose so the timer no longer fires once the window is gone.
        timer.stop();
        dispose();
    }
}

// Stand-in for the NetBeans MIDP components: only what lorbefen.Midlet calls.
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.netbeans.microedition.util.SimpleCancellableTask;

/**
 * Shows its text while its task runs, then sends SUCCESS_COMMAND or FAILURE_COMMAND.
 */
public class WaitScreen extends TextScreen {

    /**
     * Sent to the command listener when the task ends without an exception.
     */
    public static final Command SUCCESS_COMMAND = new Command("Success", Command.OK, 0);

    /**
     * Sent to the command listener when the task threw an exception.
     */
    public static final Command FAILURE_COMMAND = new Command("Failure", Command.OK, 0);

    private SimpleCancellableTask task;

    /**
     * @param display the display the screen is shown on
     */
    public WaitScreen(Display display) {
    }

    /**
     * Sets the task that runs each time the screen is shown.
     * @param task the task
     */
    public void setTask(SimpleCancellableTask task) {
        this.task = task;
    }

    // Each showing runs the task once more on a background thread
    protected void showNotify() {
        new Thread() {
            public void run() {
                task.run();
                send(task.hasFailed() ? FAILURE_COMMAND : SUCCESS_COMMAND);
            }
        }.start();
    }
}

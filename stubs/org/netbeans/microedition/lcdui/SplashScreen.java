// Stand-in for the NetBeans MIDP components: only what lorbefen.Midlet calls.
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

/**
 * Shows its text until the user presses a key, then sends DISMISS_COMMAND.
 */
public class SplashScreen extends TextScreen {

    /**
     * Sent to the command listener when the splash screen is dismissed.
     */
    public static final Command DISMISS_COMMAND = new Command("Dismiss", Command.OK, 0);

    /**
     * @param display the display the screen is shown on
     */
    public SplashScreen(Display display) {
    }

    protected void keyPressed(int keyCode) {
        send(DISMISS_COMMAND);
    }
}

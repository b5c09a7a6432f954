// Stand-in for the NetBeans MIDP components: the canvas that SplashScreen and WaitScreen share.
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas that paints one text and sends its own commands to its listener.
 */
public abstract class TextScreen extends Canvas {

    private String text;
    private CommandListener listener;

    /**
     * Sets the text the screen paints.
     * @param text the text
     */
    public void setText(String text) {
        this.text = text;
        repaint();
    }

    /**
     * Sets the listener that receives the screen's commands.
     * @param listener the listener
     */
    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.listener = listener;
    }

    // Hands the command to the listener, as a user's command would be
    protected void send(Command command) {
        listener.commandAction(command, this);
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        if (text != null) {
            g.drawString(text, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
        }
    }
}

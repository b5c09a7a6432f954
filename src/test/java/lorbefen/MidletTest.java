/*
 * Drives lorbefen.Midlet through its screens inside the headless MicroEmulator, pressing keys and
 * sending commands as a user would. Each test calls start() for a fresh emulator with an empty
 * in-memory record store, and restart() runs a new Midlet on that same store to check what was
 * saved. Screens change on other threads, so every screen check goes through shows(), which polls
 * before asserting. Fetch tests aim the HTTP proxy properties at a local port where either
 * WeatherServer or the test's own socket answers.
 */
package lorbefen;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the Midlet in the headless emulator and drives it with the user's commands.
 */
public class MidletTest {

    @BeforeClass
    public static void headless() {
        // Set once before any test starts the emulator, so it runs without a window.
        System.setProperty("java.awt.headless", "true");
    }

    // Starts the emulator with a new, empty memory record store
    private static Midlet start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "lorbefen.Midlet"});
        return (Midlet) MIDletBridge.getCurrentMIDlet();
    }

    // Starts a new Midlet on the same record store
    private static Midlet restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return (Midlet) MIDletBridge.getCurrentMIDlet();
    }

    // Waits until the display shows the expected screen
    private static void shows(Midlet midlet, Displayable expected) throws InterruptedException {
        // Polls at most 200 times at 50 ms, about 10 seconds, comparing by identity.
        for (int i = 0; i < 200 && midlet.getDisplay().getCurrent() != expected; i++) {
            Thread.sleep(50);
        }
        assertSame(expected, midlet.getDisplay().getCurrent());
    }

    /**
     * Marks the row and sends SELECT_COMMAND, as a user's pick does; the tests use row 0 for the
     * last reading and row 1 for a new one.
     */
    private static void select(Midlet midlet, int index) {
        midlet.get_list1().setSelectedIndex(index, true);
        midlet.commandAction(List.SELECT_COMMAND, midlet.get_list1());
    }

    // Points the HTTP proxy at a free port and returns it
    private static int proxyPort() throws Exception {
        // Port 0 asks for any free port; the socket closes when the block ends, so the caller can
        // bind the port.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
            return socket.getLocalPort();
        }
    }

    @Test
    public void splashLeadsToListOnKeyPress() throws Exception {
        Midlet midlet = start();
        shows(midlet, midlet.get_splashScreen1());
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Canvas.KEY_NUM5);
        shows(midlet, midlet.get_list1());
    }

    @Test
    public void lastReadingShowsStoredValues() throws Exception {
        start();
        RecordStore store = RecordStore.openRecordStore("lorbefen", true);
        // Four records are written, and the form is expected to show only the last two, "7 C" as
        // the value and "today" as the time.
        store.addRecord("old".getBytes(), 0, 3);
        store.addRecord("then".getBytes(), 0, 4);
        store.addRecord("7 C".getBytes(), 0, 3);
        store.addRecord("today".getBytes(), 0, 5);
        store.closeRecordStore();
        Midlet midlet = restart();
        select(midlet, 0);
        shows(midlet, midlet.get_form1());
        assertEquals("7 C", midlet.get_stringItem1().getText());
        assertEquals("today", midlet.get_stringItem2().getText());
        midlet.commandAction(midlet.get_okCommand1(), midlet.get_form1());
        shows(midlet, midlet.get_list1());
    }

    @Test
    public void exitEndsMidlet() throws Exception {
        Midlet midlet = start();
        midlet.commandAction(midlet.get_exitCommand2(), midlet.get_list1());
        // Once exit destroys the Midlet, the bridge no longer returns it.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void newReadingIsFetchedStoredAndShown() throws Exception {
        File reading = File.createTempFile("reading", ".txt");
        Files.write(reading.toPath(), "12.5 C".getBytes());
        // The server binds the proxy port, so the Midlet's request through the proxy reaches it.
        weather.WeatherServer.main(new String[] {String.valueOf(proxyPort()), reading.getPath()});
        Midlet midlet = start();
        select(midlet, 1);
        // Only the wait screen's task fetches, and it may finish before the wait screen is seen
        shows(midlet, midlet.get_form1());
        assertEquals("12.5 C", midlet.get_stringItem1().getText());
        assertNotNull(midlet.get_stringItem2().getText());
        Midlet restarted = restart();
        select(restarted, 0);
        shows(restarted, restarted.get_form1());
        assertEquals("12.5 C", restarted.get_stringItem1().getText());
        // An equal time shows that the restarted Midlet read the stored reading.
        assertEquals(midlet.get_stringItem2().getText(), restarted.get_stringItem2().getText());
    }

    @Test
    public void failedFetchShowsAlertThenList() throws Exception {
        // Nothing listens on this port, so the connection fails and the alert appears.
        proxyPort();
        Midlet midlet = start();
        select(midlet, 1);
        shows(midlet, midlet.get_alert1());
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, midlet.get_alert1());
        shows(midlet, midlet.get_list1());
        // An error answer from the proxy fails the fetch too, and the connection must be closed
        try (ServerSocket proxy = new ServerSocket(proxyPort())) {
            select(midlet, 1);
            // Here the test itself plays the proxy and answers the next request.
            try (Socket client = proxy.accept()) {
                client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 3\r\n\r\nbad".getBytes());
                // Reading until end of stream passes only once the Midlet closes its connection;
                // the timeout makes a connection left open fail the test instead of hanging.
                client.setSoTimeout(5000);
                InputStream in = client.getInputStream();
                while (in.read() != -1) {
                }
            }
        }
        shows(midlet, midlet.get_alert1());
    }
}

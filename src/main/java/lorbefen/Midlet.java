package lorbefen;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.netbeans.microedition.lcdui.SplashScreen;
import org.netbeans.microedition.lcdui.WaitScreen;
import org.netbeans.microedition.util.Executable;
import org.netbeans.microedition.util.SimpleCancellableTask;

/**
 * The Midlet Class
 */
public class Midlet extends MIDlet implements CommandListener {

    private SplashScreen splashScreen1;
    private WaitScreen waitScreen1;
    private SimpleCancellableTask simpleCancellableTask1;
    private Alert alert1;
    private Form form1;
    private Command exitCommand1;
    private StringItem stringItem1;
    private Command okCommand1;
    private StringItem stringItem2;
    //
    //Inicializace Listu
    private List list1;
    private Command exitCommand2;
    //
    //Teploty:
    String lorbefen;
    
    String datum;

    public Midlet() {
        initialize();
    }

    /**
     * called by the system to indicate to a running application to start working.
     */
    public void startApp() {
    }

    /**
     * called by system to indicate to a running application to stop working. If a startApp() is called later on, the application can return to active operation
     */
    public void pauseApp() {
    }

    /**
     * called by system to indicate to a running application to cleanup and stop working.
     * @param unconditional If true when this method is called, the MIDlet must cleanup and release all resources.
     */
    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(final Command command,final Displayable displayable) {
        if(displayable == waitScreen1) {
            if(command== WaitScreen.FAILURE_COMMAND) {
                // Shows the error alert, then returns to the list once the alert is dismissed.
                getDisplay().setCurrent(get_alert1(), get_list1());
                return;
            }else
            if(command== WaitScreen.SUCCESS_COMMAND) {
                getDisplay().setCurrent(get_form1());
                return;
            }
            return;
        }
        if(displayable == splashScreen1) {
            if(command== SplashScreen.DISMISS_COMMAND) {
                getDisplay().setCurrent(get_list1());
                return;
            }
            return;
        }
        if(displayable == form1) {
            if(command== okCommand1) {
                getDisplay().setCurrent(get_list1());
                return;
            }
            return;
        }
        if(displayable == list1) {
            if(command== List.SELECT_COMMAND) {
                // Index 0 shows the stored values without a network call; index 1 opens the wait
                // screen, which starts the download task.
                switch(get_list1().getSelectedIndex()) {
                    case 0:
                        {
                            getDisplay().setCurrent(get_form1());
                            break;
                        }
                    case 1:
                        {
                            getDisplay().setCurrent(get_waitScreen1());
                            break;
                        }
                }
                return;
            }else
            if(command== exitCommand2) {
                exitMIDlet();
                return;
            }
            return;
        }
    }

    
    
    // Shows the splash screen and loads the last stored temperature and date
    private void initialize() {
        // The splash screen goes up before the store is read; dismissing it leads to the list.
        getDisplay().setCurrent(get_splashScreen1());
        try {							
			RecordStore store = RecordStore.openRecordStore("lorbefen", true);
            try {
            // Reads the last two records: the fetch task always adds the temperature and then the
            // date, so with no deletions they hold the IDs next-2 and next-1. On an empty store
            // these IDs are invalid, the exception is caught, and both fields stay null.
            lorbefen = new String(store.getRecord(store.getNextRecordID()-2));
            datum = new String(store.getRecord(store.getNextRecordID()-1));
            } finally {
			store.closeRecordStore();
            }
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
    }


    /**
     * Returns an initiliazed instance of splashScreen1 component.
     * @return the initialized component instance
     */
    public SplashScreen get_splashScreen1() {
        if (splashScreen1 == null) {
            splashScreen1 = new SplashScreen(getDisplay());
            splashScreen1.setCommandListener(this);
            splashScreen1.setTitle("Lorbefen v Písku");
            splashScreen1.setFullScreenMode(true);
            splashScreen1.setText("Lorbefen v Písku");
        }
        return splashScreen1;
    }

    
	
    /**
     * Returns an initiliazed instance of waitScreen1 component.
     * @return the initialized component instance
     */
    public WaitScreen get_waitScreen1() {
        if (waitScreen1 == null) {
            waitScreen1 = new WaitScreen(getDisplay());
            waitScreen1.setCommandListener(this);
            waitScreen1.setTitle("Lorbefen v Písku");
            waitScreen1.setText("Stahuji informace...");
            waitScreen1.setTask(get_simpleCancellableTask1());
        }
        return waitScreen1;
    }

    /**
     * Returns an initiliazed instance of simpleCancellableTask1 component.
     * @return the initialized component instance
     */
    public SimpleCancellableTask get_simpleCancellableTask1() {
        if (simpleCancellableTask1 == null) {
            simpleCancellableTask1 = new SimpleCancellableTask();
            simpleCancellableTask1.setExecutable(new Executable() {

                // Runs on the wait screen's background thread. Any exception thrown here, such as
                // a failed connection or read, ends the task as a failure, so commandAction
                // receives FAILURE_COMMAND and shows the alert.
                public void execute() throws Exception {
                    //Natahnuti informaci ze serveru

                    ContentConnection connection = (ContentConnection) Connector.open("http://weather.example/pocasi/akt_lorbefen.php");
                    // Both are closed in the finally blocks, also when opening or reading fails
                    try {
			        DataInputStream is = connection.openDataInputStream();
			        try {
			        int length = (int) connection.getLength();
            byte[] data;
			        // getLength() gives -1 when the server sends no content length; the stream is
			        // then read byte by byte until it ends.
			        if (length != -1) {
				        data = new byte[length];
                is.readFully(data);
			        } else {  // Length not available...
				        ByteArrayOutputStream bs = new ByteArrayOutputStream();
				        int ch;
				        while ((ch = is.read()) != -1) {
					        bs.write(ch);
				        }
				        
                data = bs.toByteArray();
				        bs.close();
			        }
			
			
			//Uložení natažené teploty do paměti:
			//
			try {							
				RecordStore store = RecordStore.openRecordStore("lorbefen", true);
				try {
				// Decoded with the platform default encoding, as initialize() does for the stored
				// bytes. It is set only once the store opens, so if opening fails the form keeps
				// the previous values.
				lorbefen = new String(data);
                datum = new Date().toString();
                byte[] datumData = datum.getBytes();
                // Temperature first, date second; initialize() relies on this order to find them
                // again. Every successful fetch adds two more records, and older ones are kept.
                store.addRecord(data, 0, data.length);
                store.addRecord(datumData, 0, datumData.length);
				} finally {
				store.closeRecordStore();
				}
			} catch (RecordStoreException ex) {
				ex.printStackTrace();
			}
			        
			        } finally {
			is.close();
			        }
                    } finally {
			connection.close();
                    }
			
					//Zobrazeni stazene teploty
					get_stringItem1().setText(lorbefen);
            
            	    get_stringItem2().setText(datum);
                }
            });
        }
        return simpleCancellableTask1;
    }

    /**
     * Returns an initiliazed instance of form1 component.
     * @return the initialized component instance
     */
    public Form get_form1() {
        if (form1 == null) {
            form1 = new Form("Lorbefen v Písku", new Item[] {get_stringItem1(), get_stringItem2()});
            form1.addCommand(get_okCommand1());
            form1.setCommandListener(this);
        }
        return form1;
    }

    /**
     * Returns an initiliazed instance of exitCommand1 component.
     * @return the initialized component instance
     */
    public Command get_exitCommand1() {
        if (exitCommand1 == null) {
            exitCommand1 = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand1;
    }

    /**
     * Returns an initiliazed instance of stringItem1 component.
     * @return the initialized component instance
     */
    public StringItem get_stringItem1() {
        if (stringItem1 == null) {
            stringItem1 = new StringItem("Naposledy zjištěná lorbefen:", "");
            // Takes the value current when the item is first created; later fetches update it
            // through setText in the task.
            stringItem1.setText(lorbefen);
        }
        return stringItem1;
    }

    /**
     * Returns an initiliazed instance of okCommand1 component.
     * @return the initialized component instance
     */
    public Command get_okCommand1() {
        if (okCommand1 == null) {
            okCommand1 = new Command("Ok", Command.OK, 1);
        }
        return okCommand1;
    }

    /**
     * Returns an initiliazed instance of stringItem2 component.
     * @return the initialized component instance
     */
    public StringItem get_stringItem2() {
        if (stringItem2 == null) {
            stringItem2 = new StringItem("Datum:", "");
            stringItem2.setText(datum);
        }
        return stringItem2;
    }

    /**
     * Returns an initiliazed instance of list1 component.
     * @return the initialized component instance
     */
    public List get_list1() {
        if (list1 == null) {
            list1 = new List("Lorbefen v Písku", List.IMPLICIT, new String[] {"Poslední měření", "Nově změřit"}, new Image[] {null, null});
            list1.addCommand(get_exitCommand2());
            list1.setCommandListener(this);
            list1.setSelectedFlags(new boolean[] {false, false});
        }
        return list1;
    }

    /**
     * Returns an initiliazed instance of exitCommand2 component.
     * @return the initialized component instance
     */
    public Command get_exitCommand2() {
        if (exitCommand2 == null) {
            exitCommand2 = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand2;
    }

    /**
     * Returns an initiliazed instance of alert1 component.
     * @return the initialized component instance
     */
    public Alert get_alert1() {
        if (alert1 == null) {
            alert1 = new Alert("Lorbefen v Písku", "Nepodařilo se stáhnout informace.", null, null);
            alert1.setTimeout(Alert.FOREVER);
        }
        return alert1;
    }

    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        // Clears the screen and runs cleanup before telling the platform the MIDlet has finished.
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }
























}

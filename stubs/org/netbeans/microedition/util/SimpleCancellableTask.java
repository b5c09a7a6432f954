// Stand-in for the NetBeans MIDP components: only what lorbefen.Midlet calls.
package org.netbeans.microedition.util;

/**
 * Runs an Executable and records whether it failed.
 */
public class SimpleCancellableTask implements Runnable {

    private Executable executable;
    private boolean failed;

    /**
     * Sets the work that run() does.
     * @param executable the work
     */
    public void setExecutable(Executable executable) {
        this.executable = executable;
    }

    /**
     * Runs the Executable; an exception it throws marks the task as failed.
     */
    public void run() {
        failed = false;
        try {
            executable.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            failed = true;
        }
    }

    /**
     * @return true when the last run threw an exception
     */
    public boolean hasFailed() {
        return failed;
    }
}

// Stand-in for the NetBeans MIDP components: only what lorbefen.Midlet calls.
package org.netbeans.microedition.util;

/**
 * A piece of work that a task runs.
 */
public interface Executable {

    /**
     * Does the work; an exception ends it as a failure.
     * @throws Exception when the work fails
     */
    void execute() throws Exception;
}

package org.dorvavik.utilities.system;

import org.openide.util.Exceptions;

public class SystemUtils {

    /**
     * Reports the exception through NetBeans when asked to
     */
    public static void printStackTrace(Throwable throwable, boolean report) {
        // When report is false, the throwable is dropped without any logging.
        if (report) {
            Exceptions.printStackTrace(throwable);
        }
    }
}

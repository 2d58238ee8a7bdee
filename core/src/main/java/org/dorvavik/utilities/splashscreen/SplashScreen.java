package org.dorvavik.utilities.splashscreen;

import org.openide.awt.StatusDisplayer;

/**
 * Shows the progress of the tool's start to the user
 */
public class SplashScreen {

    private static final SplashScreen INSTANCE = new SplashScreen();

    public static SplashScreen getDefault() {
        return INSTANCE;
    }

    public void setMessage(String message) {
        // The message goes to the NetBeans status line.
        StatusDisplayer.getDefault().setStatusText(message);
    }
}

package org.dorvavik.core.branding.handler.api;

/**
 * Which platforms and names the tool's branding supports
 */
public interface IBrandingModuleHandler {

    enum Branding {
        WE, DORVAVIK
    }

    boolean isEGSCORESupported();

    boolean isEGSFUSIONSupported();

    boolean isEGSPROSupported();

    boolean isB2PlatformSupported();

    boolean isXD2Supported();

    /**
     * The branding value must be exactly WE or DORVAVIK.
     */
    Branding getBrandingName();

    /**
     * @param asWritten false gives the name in lower case, as in file names
     * @return the name of the A8 device
     */
    String getA8Name(boolean asWritten);
}

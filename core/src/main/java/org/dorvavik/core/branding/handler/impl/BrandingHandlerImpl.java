/*
 * Holds one eagerly created singleton whose nested handler reads each setting from the bundle on
 * every call, with no caching. NbBundle.getMessage throws MissingResourceException when a key is
 * absent.
 */
package org.dorvavik.core.branding.handler.impl;

import java.util.Locale;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.openide.util.NbBundle;

/**
 * Gives the branding settings of the tool, read from Bundle.properties beside this class
 * (a NetBeans branding of the product can override them)
 */
public class BrandingHandlerImpl {

    private static final BrandingHandlerImpl INSTANCE = new BrandingHandlerImpl();

    private final IBrandingModuleHandler brandingModuleHandler = new BrandingModuleHandler();

    public static BrandingHandlerImpl getDefault() {
        return INSTANCE;
    }

    public IBrandingModuleHandler getBrandingModuleHandler() {
        return brandingModuleHandler;
    }

    private static class BrandingModuleHandler implements IBrandingModuleHandler {

        private static String getSetting(String key) {
            return NbBundle.getMessage(BrandingHandlerImpl.class, key);
        }

        private static boolean isSupported(String key) {
            // Boolean.parseBoolean gives true only for "true" in any case; any other text, e.g.
            // "yes", means unsupported.
            return Boolean.parseBoolean(getSetting(key));
        }

        @Override
        public boolean isEGSCORESupported() {
            return isSupported("EGSCORE_SUPPORTED");
        }

        @Override
        public boolean isEGSFUSIONSupported() {
            return isSupported("EGSFUSION_SUPPORTED");
        }

        @Override
        public boolean isEGSPROSupported() {
            return isSupported("EGSPRO_SUPPORTED");
        }

        @Override
        public boolean isB2PlatformSupported() {
            return isSupported("B2_PLATFORM_SUPPORTED");
        }

        @Override
        public boolean isXD2Supported() {
            return isSupported("XD2_SUPPORTED");
        }

        @Override
        public Branding getBrandingName() {
            // valueOf needs the exact constant name, WE or DORVAVIK; any other text, including
            // lower case, throws IllegalArgumentException.
            return Branding.valueOf(getSetting("BRANDING_NAME"));
        }

        @Override
        public String getA8Name(boolean asWritten) {
            String name = getSetting("A8_NAME");
            // Locale.ROOT keeps the lower-casing the same whatever the default locale, so file
            // names built from it do not vary by machine.
            return asWritten ? name : name.toLowerCase(Locale.ROOT);
        }
    }
}

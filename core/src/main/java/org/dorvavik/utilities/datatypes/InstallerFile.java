/*
 * Immutable record of one installed file: its path, category, device type and version, all fixed
 * by the constructor. It does not override equals, so two instances with the same values are still
 * different objects in lists.
 */
package org.dorvavik.utilities.datatypes;

/**
 * A file that a module installs for one device type
 */
public class InstallerFile {

    public enum InstallFileCategory {
        OS
    }

    public enum WEDeviceType {
        A6G2, A8, B2, B2PLUS, B2PLUS_ISO, B2_ISO, B2_10, B2_10_ISO, B3, B4, B6, C7, C10_C12, C15
    }

    private final String path;
    private final InstallFileCategory category;
    private final WEDeviceType deviceType;
    private final String version;

    public InstallerFile(String path, InstallFileCategory category, WEDeviceType deviceType, String version) {
        this.path = path;
        this.category = category;
        this.deviceType = deviceType;
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public InstallFileCategory getCategory() {
        return category;
    }

    public WEDeviceType getDeviceType() {
        return deviceType;
    }

    public String getVersion() {
        return version;
    }
}

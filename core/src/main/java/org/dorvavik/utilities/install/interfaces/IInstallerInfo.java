package org.dorvavik.utilities.install.interfaces;

import java.util.ArrayList;

import org.dorvavik.utilities.datatypes.InstallerFile;

/**
 * Files that a module installs, per device type
 */
public interface IInstallerInfo {

    ArrayList<InstallerFile> getInstallerFileList();

    /**
     * @return the folder the files are extracted into
     */
    String getInstallPath();
}

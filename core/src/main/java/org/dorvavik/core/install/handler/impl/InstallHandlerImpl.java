/*
 * Keeps a singleton list of registered installers in which each appears once, because addIfAbsent
 * skips one that is already present by equals.
 */
package org.dorvavik.core.install.handler.impl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dorvavik.utilities.install.interfaces.IInstallerInfo;

/**
 * The installers of the OS modules (BSP) that are registered with the tool
 */
public class InstallHandlerImpl {

    private static final InstallHandlerImpl INSTANCE = new InstallHandlerImpl();

    private final CopyOnWriteArrayList<IInstallerInfo> bspInstallInfos = new CopyOnWriteArrayList<>();

    public static InstallHandlerImpl getDefault() {
        return INSTANCE;
    }

    public void addBSPInstallInfo(IInstallerInfo installInfo) {
        bspInstallInfos.addIfAbsent(installInfo);
    }

    public void removeBSPInstallInfo(IInstallerInfo installInfo) {
        bspInstallInfos.remove(installInfo);
    }

    public List<IInstallerInfo> getBSPInstallInfos() {
        // The result is a read-only view, not a copy: it reflects later adds and removes, and
        // iterating it sees a stable snapshot of the copy-on-write list.
        return Collections.unmodifiableList(bspInstallInfos);
    }
}

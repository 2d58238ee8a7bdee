/*
 * Installs and removes an OS package that is gated on a branding flag. When branding reports
 * support, restored registers this object with the install handler and its module info with the
 * tool configuration, then calls the inherited install routine. executeTasks prepares folders
 * under the extracted-components folder, extracts the packaged jar and, for WE branding, a manuals
 * jar, then changes the root folder's mode. checkFolders reports whether those folders exist, and
 * uninstalled reverses the registrations and deletes the package folder. Most overrides check the
 * branding flag first and report success without touching disk when it is off.
 */
package org.dorvavik.os.egsfusion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

public class Installer extends ArchiveInstall implements IInstallerInfo {

    private static final String MODULE_CODENAME_BASE = "org.dorvavik.os.egsfusion";
    /**
     * Static, so it is computed once when the class initializes; later changes to the
     * extracted-components folder are not picked up.
     */
    private static final String OS_ROOT_PATH = getExtractedComponentsFolder() + File.separator + "os";
    private static final String OS_NAME = "os_egsfusion";
    private static final String OS_PATH = OS_ROOT_PATH + File.separator + OS_NAME;
    private static final String OS_MANUAL_PATH = OS_PATH + File.separator + "manuals";
    private static final String OS_FILENAME = "os_egsfusion.jar";
    private static final String OS_MANUAL_FILENAME = "os_egsfusion_manuals.jar";
    /**
     * Turns the package name into a classpath folder, e.g. "org.dorvavik.os.egsfusion" becomes
     * "/org/dorvavik/os/egsfusion".
     */
    private static final String OS_RESOURCE_PATH = "/" + MODULE_CODENAME_BASE.replace(".", "/");
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - OS - File: " + OS_FILENAME;

    @Override
    public void restored() {
        // Without support nothing is registered or installed, leaving the module invisible to the
        // handlers.
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSFUSIONSupported()) {
            InstallHandlerImpl.getDefault().addBSPInstallInfo(this);
            ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSFUSION, getModuleInfo());
            install(this.getClass());
        }
    }

    @Override
    public void uninstalled() {
        // Unlike the other overrides, this does not check the branding flag. It deletes only the
        // package folder, not OS_ROOT_PATH, and it logs a deletion failure instead of rethrowing
        // it.
        super.uninstalled();
        InstallHandlerImpl.getDefault().removeBSPInstallInfo(this);
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSFUSION);

        try {
            FileFolderUtils.deleteDirectory(new File(OS_PATH));
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    @Override
    public ArrayList<InstallerFile> getInstallerFileList() {
        // Returns an empty list when unsupported. Otherwise it returns five entries that share
        // path, category and version and differ only by device type.
        ArrayList<InstallerFile> installerList = new ArrayList<>();

        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSFUSIONSupported()) {
            installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.A6G2, ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSFUSION)));
            installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.A8, ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSFUSION)));
            installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.B3, ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSFUSION)));
            installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.B4, ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSFUSION)));
            installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.B6, ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSFUSION)));
        }

        return installerList;
    }

    @Override
    public String getInstallPath() {
        return OS_ROOT_PATH;
    }

    @Override
    protected boolean checkFolders() {
        // Reports true when unsupported so no missing folders are flagged for an unused module.
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSFUSIONSupported()) {
            File bspFolder = new File(OS_ROOT_PATH);
            File egsfusionFolder = new File(OS_PATH);
            return bspFolder.exists() && egsfusionFolder.exists();
        } else {
            return true;
        }
    }

    @Override
    protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
        boolean success = false;

        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSFUSIONSupported()) {
            File bspFolder = new File(OS_ROOT_PATH);
            File egsfusionFolder = new File(OS_PATH);
            File egsfusionManualFolder = new File(OS_MANUAL_PATH);
            // mkdir creates one level only, so the root must exist before the package folder;
            // return values are ignored.
            if (!bspFolder.exists()) {
                bspFolder.mkdir();
            }
            if (!egsfusionFolder.exists()) {
                egsfusionFolder.mkdir();

                // The manuals folder lives inside the package folder, so it can only be created
                // after that folder exists.
                if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                    egsfusionManualFolder.mkdir();
                }
            } else {
                // An existing folder is wiped and recreated only if writable; otherwise extraction
                // goes into the old contents.
                if (egsfusionFolder.canWrite()) {
                    FileFolderUtils.deleteDirectory(egsfusionFolder);
                    egsfusionFolder.mkdir();

                    if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                        egsfusionManualFolder.mkdir();
                    }
                }
            }

            if (showSplashScreenInfo) {
                SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
            }

            // The result reflects only the main jar; the manuals extraction result below is
            // ignored.
            success = extractResources(OS_FILENAME, this.getClass(), OS_RESOURCE_PATH, OS_PATH);
            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                extractResources(OS_MANUAL_FILENAME, this.getClass(), OS_RESOURCE_PATH, OS_MANUAL_PATH);
            }

            // Runs after both extractions, so the extracted content is in place when the mode is
            // applied.
            CommonUtils.changeMod(OS_ROOT_PATH, 755);

        } else {
            // An unsupported branding counts as a successful install with no disk work.
            success = true;
        }

        return success;
    }
}

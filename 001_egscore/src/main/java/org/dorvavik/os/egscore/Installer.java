/*
 * Unpacks the EGSCORE OS archive bundled as a class resource into its own folder under the roaming
 * extracted-components folder, and registers that install with the install handler and the tool
 * configuration. For WE branding, a manuals archive is also unpacked into a manuals subfolder.
 * Every public and protected entry point first asks the branding handler whether EGSCORE is
 * supported. When it is not, nothing is registered, the file list is empty, and both the folder
 * check and the task run report success. uninstalled undoes the registration and deletes the OS
 * folder.
 */
package org.dorvavik.os.egscore;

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

    private static final String MODULE_CODENAME_BASE = "org.dorvavik.os.egscore";
    /**
     * Shared OS root. getInstallPath reports this root, while this module's files are placed in
     * OS_PATH one level below it.
     */
    private static final String OS_ROOT_PATH = getRoamingExtractedComponentsFolder()
            + File.separator + "os";
    private static final String OS_NAME = "os_egscore";
    private static final String OS_PATH = OS_ROOT_PATH + File.separator
            + OS_NAME;
    /**
     * Created and filled only when the branding is WE.
     */
    private static final String OS_MANUAL_PATH = OS_PATH + File.separator + "manuals";
    private static final String OS_FILENAME = "os_egscore.jar";
    private static final String OS_MANUAL_FILENAME = "os_egscore_manuals.jar";
    private static final String OS_RESOURCE_PATH = "/org/dorvavik/os/egscore";
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - OS - File: os_egscore.jar";

    public void restored() {
        // Register installer
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSCORESupported()) {
            // Registration happens before the inherited install flow runs with the module
            // codename, and only when EGSCORE is supported.
            InstallHandlerImpl.getDefault().addBSPInstallInfo(this);
            ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSCORE, getModuleInfo());
            // install handling
            newVersionAvailable(MODULE_CODENAME_BASE);
            install(MODULE_CODENAME_BASE);
        }
    }

    @Override
    public void uninstalled() {
        // Runs the inherited uninstall first, then drops both registrations and finally removes
        // the OS folder.
        super.uninstalled();

        InstallHandlerImpl.getDefault().removeBSPInstallInfo(this);
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSCORE);

        try {
            // delete the installed OS folder
            FileFolderUtils.deleteDirectory(new File(OS_PATH));
        } catch (IOException ex) {
            // A failed delete is only printed, so uninstall still completes with the registrations
            // already removed.
            SystemUtils.printStackTrace(ex, true);
        }
    }

    public ArrayList<InstallerFile> getInstallerFileList() {
        // With support, the list holds three entries that differ only in device type (B3, B4 and
        // B6). All three share OS_PATH and the OS version read from the configuration; without
        // support the list is empty.
        ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();

        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSCORESupported()) {
            installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.B3,
                    ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSCORE)));
            installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.B4,
                    ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSCORE)));
            installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.B6,
                    ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSCORE)));
        }

        return installerList;
    }

    public String getInstallPath() {
        return OS_ROOT_PATH;
    }

    protected boolean checkFolders() {
        // When EGSCORE is unsupported, this returns true, so no folders are reported as missing.
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSCORESupported()) {
            File bspFolder = new File(OS_ROOT_PATH);
            File egscoreFolder = new File(OS_PATH);

            // the manual folder is not checked
            return (bspFolder.exists() && egscoreFolder.exists());
        } else {
            return true;
        }
    }

    protected boolean executeTasks(boolean showSplashScreenInfo) {
        // Stays false if an IOException is thrown before the main archive has been extracted.
        boolean success = false;

        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSCORESupported()) {
            try {
                File bspFolder = new File(OS_ROOT_PATH);
                File egscoreFolder = new File(OS_PATH);
                File egscoreManualFolder = new File(OS_MANUAL_PATH);

                if (!bspFolder.exists()) {
                    // mkdir creates only this last level, so the extracted-components folder must
                    // already exist; the result is not checked.
                    bspFolder.mkdir();
                }

                if (!egscoreFolder.exists()) {
                    egscoreFolder.mkdir();

                    // WE branding also gets a manual folder
                    if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                        egscoreManualFolder.mkdir();
                    }
                } else {
                    // An existing writable folder is deleted and recreated, so no files from an
                    // earlier extraction remain. A read-only folder is left as it is, and
                    // extraction still targets it.
                    if (egscoreFolder.canWrite()) {
                        FileFolderUtils.deleteDirectory(egscoreFolder);
                        egscoreFolder.mkdir();

                        // WE branding also gets a manual folder
                        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                            egscoreManualFolder.mkdir();
                        }
                    }
                }

                if (showSplashScreenInfo) {
                    SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
                }

                // The method's result reflects only this main archive.
                success = extractResources(OS_FILENAME, getClass(), OS_RESOURCE_PATH, OS_PATH);

                // the manual result does not affect the overall result
                if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                    // Manuals are extracted into the subfolder created above, from the same
                    // resource path.
                    extractResources(OS_MANUAL_FILENAME, getClass(), OS_RESOURCE_PATH, OS_MANUAL_PATH);
                }

                // change permission of the OS folder tree
                CommonUtils.changeMod(OS_ROOT_PATH, 755);
            } catch (IOException ex) {
                // An exception here is printed, and the method returns whatever value success held
                // when it was thrown. For example, it is false if the folder delete failed, and
                // true if the main extraction had already succeeded.
                SystemUtils.printStackTrace(ex, true);
            }
        } else {
            // An unsupported module has nothing to install, so it counts as a success.
            success = true;
        }

        return success;
    }
}

/*
 * Installs and removes the EGSPRO OS content under the roaming extracted-components folder, and
 * acts only when the branding handler reports EGSPRO support. restored registers this object with
 * the install handler and the tool configuration, then calls the inherited newVersionAvailable and
 * install with the module codename. checkFolders and executeTasks are the protected steps that
 * check or prepare the folders and extract the jar resources. uninstalled undoes both
 * registrations and deletes the OS folder. The manuals folder and archive are handled only for WE
 * branding, and without EGSPRO support the checks and tasks report success without touching disk.
 */
package org.dorvavik.os.egspro;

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

/**
 * Installer class for the EGSPRO OS modules of Dorvavik
 * This code extracts the EGSPRO OS archives with the help of the Installer class
 * defined in the API called ArchiveInstall and the implementation of IInstallerInfo
 */
public class Installer extends ArchiveInstall implements IInstallerInfo {
    private static final String MODULE_CODENAME_BASE = "org.dorvavik.os.egspro";
    /**
     * Computed once when the class loads; the other paths nest under it as root/os_egspro/manuals.
     */
    private static final String OS_ROOT_PATH = getRoamingExtractedComponentsFolder() + File.separator + "os";
    private static final String OS_NAME = "os_egspro";
    private static final String OS_PATH = OS_ROOT_PATH + File.separator + OS_NAME;
    private static final String OS_MANUAL_PATH = OS_PATH + File.separator + "manuals";
    private static final String OS_FILENAME = "os_egspro.jar";
    private static final String OS_MANUAL_FILENAME = "os_egspro_manuals.jar";
    private static final String OS_RESOURCE_PATH = "/org/dorvavik/os/egspro";
    /**
     * The literal keeps the substring "egspro" so executeTasks can swap in a branded name;
     * rewording it without that substring would stop the replacement.
     */
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - OS - File: os_egspro.jar";

    /**
     * Without EGSPRO support nothing is registered or installed; otherwise the module is
     * registered before the version check and install run with the codename.
     */
    public void restored() {
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSPROSupported()) {
            InstallHandlerImpl.getDefault().addBSPInstallInfo(this);
            ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSPRO, getModuleInfo());

            newVersionAvailable(MODULE_CODENAME_BASE);
            install(MODULE_CODENAME_BASE);
        }
    }

    @Override
    public void uninstalled() {
        // The inherited cleanup and both unregistrations happen before the delete, so a failed
        // delete is only printed and does not undo them.
        super.uninstalled();
        InstallHandlerImpl.getDefault().removeBSPInstallInfo(this);
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSPRO);
        try {
            FileFolderUtils.deleteDirectory(new File(OS_PATH));
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * A new list on each call; when supported it holds two entries with the same path and version,
     * one per device type, and it is empty otherwise.
     */
    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();

        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSPROSupported()) {
            installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.A6G2, ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSPRO)));
            installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.A8, ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSPRO)));
        }
        return installerList;
    }

    public String getInstallPath() {
        return OS_ROOT_PATH;
    }
    
    /**
     * Returns true when unsupported so nothing counts as missing; the manuals folder is not part
     * of the check.
     */
    protected boolean checkFolders() {
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSPROSupported()) {
            File bspFolder = new File(OS_ROOT_PATH);
            File egsproFolder = new File(OS_PATH);
            return bspFolder.exists() && egsproFolder.exists();
        }
        return true;
    }

    /**
     * The result reflects only the main jar extraction; it stays false if an IOException is
     * thrown, and the manual extraction result is not used.
     */
    protected boolean executeTasks(boolean showSplashScreenInfo) {
        boolean success = false;
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSPROSupported()) {
            try {
                File bspFolder = new File(OS_ROOT_PATH);
                File egsproFolder = new File(OS_PATH);
                File egsproManualFolder = new File(OS_MANUAL_PATH);
                // mkdir creates a single level and its return value is ignored, so the parent of
                // OS_ROOT_PATH must already exist.
                if (!bspFolder.exists()) {
                    bspFolder.mkdir();
                }
                if (!egsproFolder.exists()) {
                    egsproFolder.mkdir();
                    if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                        egsproManualFolder.mkdir();
                    }
                } else {
                    // A folder that is not writable is left as it is, and extraction is still
                    // attempted into it.
                    if (egsproFolder.canWrite()) {
                        // Deleting also removes the old manuals, which is why the manuals folder
                        // is recreated below for WE branding.
                        FileFolderUtils.deleteDirectory(egsproFolder);
                        egsproFolder.mkdir();
                        //ONLY CREATE MANUALS FOLDER FOR MANUAL SUPPORTED BRANDING AT THIS MOMENT
                        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                            egsproManualFolder.mkdir();
                        }
                    }
                }
                if (showSplashScreenInfo) {
                       String splashMessage = SPLASHSCREEN_MESSAGE;
                       // For non-WE branding, "Extracting - OS - File: os_egspro.jar" becomes
                       // "Extracting - OS - File: os_<name>.jar", where name comes from
                       // getA8Name(false).
                       if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
                           splashMessage = splashMessage.replace("egspro", BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA8Name(false));
                       }
                       SplashScreen.getDefault().setMessage(splashMessage);
                }
                // Passes the jar name, this class, the resource folder and OS_PATH as the target
                // folder.
                success = extractResources(OS_FILENAME, this.getClass(), OS_RESOURCE_PATH, OS_PATH);
                //EXTRACT MANUAL ARCHIVES ONLY FOR MANUAL SUPPORTED BRANDING AT THIS MOMENT
                if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE){
                    extractResources(OS_MANUAL_FILENAME, this.getClass(), OS_RESOURCE_PATH, OS_MANUAL_PATH);
                }
                //need to set the folder permissions
                CommonUtils.changeMod(OS_ROOT_PATH, 755);
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        } else {
            // Unsupported branding counts as a successful install.
            success = true;
        }
        return success;
    }
}

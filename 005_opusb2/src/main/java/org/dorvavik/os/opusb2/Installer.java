/*
 * Installs and removes the B2 OS component of the tool, and does so only when the branding handler
 * reports B2 platform support. On restore it registers itself with the install handler and tool
 * configuration, then calls the inherited install routine. It also overrides two inherited hooks,
 * checkFolders and executeTasks. executeTasks prepares the os/os_opusb2 folder and extracts the OS
 * jar from this module's resources into it, plus a manuals jar for WE branding. Without B2
 * support, registration is skipped, the file list is empty, and both hooks report success without
 * touching disk.
 */
package org.dorvavik.os.opusb2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler.Branding;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.configuration.ToolConfiguration.DorvavikModuleName;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.datatypes.InstallerFile.InstallFileCategory;
import org.dorvavik.utilities.datatypes.InstallerFile.WEDeviceType;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

public class Installer extends ArchiveInstall implements IInstallerInfo {
   
   // module codename base
   private static final String MODULE_CODENAME_BASE = "org.dorvavik.os.opusb2";
   
   // common B2 path names
   private static final String OS_ROOT_PATH = getExtractedComponentsFolder() + File.separator + "os";
   private static final String OS_NAME = "os_opusb2";
   private static final String OS_PATH = OS_ROOT_PATH + File.separator + OS_NAME;
   private static final String OS_MANUAL_PATH = OS_PATH + File.separator + "manuals";

   // file names
   private static final String OS_FILENAME = OS_NAME + ".jar";
   /**
    * Resolves to "os_opusb2_manuals.jar", which is extracted only under WE branding.
    */
   private static final String OS_MANUAL_FILENAME = OS_NAME + "_manuals.jar";

   // resources
   private static final String OS_RESOURCE_PATH = "/org/dorvavik/os/opusb2";
   
   // splashscreen messages
   private static final String SPLASHSCREEN_MESSAGE = "Extracting - OS - File: " + OS_FILENAME;
   
   @Override
   public void restored() {
      // register this module's install info with the install handler
      if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isB2PlatformSupported()) {
         // Registration runs before install, and only inside the B2 check, so modules without B2
         // support never appear in the handler or configuration.
         InstallHandlerImpl.getDefault().addBSPInstallInfo(this);
         ToolConfiguration.getInstance().registerModuleInfo(DorvavikModuleName.MODULE_OS_OPUSB2, getModuleInfo());
         install(this.getClass());
      }
   }
   
   @Override
   public void uninstalled() {
      // Unregistering and deletion run unconditionally, even when restored skipped registration
      // because B2 was unsupported.
      super.uninstalled();
      InstallHandlerImpl.getDefault().removeBSPInstallInfo(this);
      ToolConfiguration.getInstance().unregisterModuleInfo(DorvavikModuleName.MODULE_OS_OPUSB2);
      try {
         // remove extracted files
         FileFolderUtils.deleteDirectory(new File(OS_PATH));
      } catch (IOException ex) {
         // A failed delete is logged instead of rethrown, so uninstall still completes.
         SystemUtils.printStackTrace(ex, true);
      }
   }

   @Override
   public ArrayList<InstallerFile> getInstallerFileList() {
      ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();
      if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isB2PlatformSupported()) {
         // The same path, category and version are listed once per device type (six B2 variants),
         // and the version is looked up again for each entry.
         installerList.add(new InstallerFile(OS_PATH, InstallFileCategory.OS, WEDeviceType.B2,
                                          ToolConfiguration.getInstance().getOSVersion(DorvavikModuleName.MODULE_OS_OPUSB2)));
         installerList.add(new InstallerFile(OS_PATH, InstallFileCategory.OS, WEDeviceType.B2PLUS, 
                                          ToolConfiguration.getInstance().getOSVersion(DorvavikModuleName.MODULE_OS_OPUSB2)));
         installerList.add(new InstallerFile(OS_PATH, InstallFileCategory.OS, WEDeviceType.B2PLUS_ISO, 
                                          ToolConfiguration.getInstance().getOSVersion(DorvavikModuleName.MODULE_OS_OPUSB2)));
         installerList.add(new InstallerFile(OS_PATH, InstallFileCategory.OS, WEDeviceType.B2_ISO, 
                                          ToolConfiguration.getInstance().getOSVersion(DorvavikModuleName.MODULE_OS_OPUSB2)));
         installerList.add(new InstallerFile(OS_PATH, InstallFileCategory.OS, WEDeviceType.B2_10, 
                                          ToolConfiguration.getInstance().getOSVersion(DorvavikModuleName.MODULE_OS_OPUSB2)));
         installerList.add(new InstallerFile(OS_PATH, InstallFileCategory.OS, WEDeviceType.B2_10_ISO, 
                                          ToolConfiguration.getInstance().getOSVersion(DorvavikModuleName.MODULE_OS_OPUSB2)));
      }
      return installerList;
   }

   @Override
   public String getInstallPath() {
      // The root is returned rather than OS_PATH, because the module folder sits one level below
      // it.
      return OS_ROOT_PATH;
   }
   
   @Override
   protected boolean checkFolders() {
      if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isB2PlatformSupported()) {
         File bspFolder = new File(OS_ROOT_PATH);
         File b2Folder = new File(OS_PATH);

         // check that folders exist
         return bspFolder.exists() && b2Folder.exists();
      } else {
         return true;
      }
   }

   @Override
   protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
      boolean success = false;
      
      if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isB2PlatformSupported()) {
         File bspFolder = new File(OS_ROOT_PATH);
         File b2Folder = new File(OS_PATH);
         File b2ManualFolder = new File(OS_MANUAL_PATH);
   
         // mkdir creates one level only, so the root must be created before the module folder, and
         // the module folder before manuals.
         if (!bspFolder.exists()) {
            bspFolder.mkdir();
         }
         if (!b2Folder.exists()) {
            b2Folder.mkdir();
            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == Branding.WE) {
               b2ManualFolder.mkdir();
            }
         } else if (b2Folder.canWrite()) {
            // An existing writable folder is wiped and recreated so no stale files survive; if it
            // exists but is not writable, it is left as is and extraction proceeds into it.
            FileFolderUtils.deleteDirectory(b2Folder);
            b2Folder.mkdir();
            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == Branding.WE) {
               b2ManualFolder.mkdir();
            }
         }
   
         if (showSplashScreenInfo) {
            // show which file we are extracting
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
         }
         
         // extract zip resources from project jar
         success = extractResources(OS_FILENAME, this.getClass(), OS_RESOURCE_PATH, OS_PATH);
         
         if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == Branding.WE) {
            // The result of the manuals extraction is ignored, so a failure here does not change
            // success.
            extractResources(OS_MANUAL_FILENAME, this.getClass(), OS_RESOURCE_PATH, OS_MANUAL_PATH);
         }
         
         // change permissions to 755 for the extracted folder
         CommonUtils.changeMod(OS_ROOT_PATH, 755);
      } else {
         // Without B2 support nothing is installed, yet the step reports success so installation
         // is not treated as failed.
         success=true;
      }
      return success;
   }
}

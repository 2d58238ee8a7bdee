/*
 * Installs and removes the XD2 OS component under the extracted components folder, but only when
 * the branding handler reports XD2 support. On restore the installer registers itself and its
 * module info, then calls the inherited install. executeTasks prepares os/os_xd2, extracts the OS
 * jar into it, and for WE branding also extracts the manuals jar into a manuals subfolder.
 * Uninstall reverses the registration and deletes os/os_xd2. When XD2 is unsupported, the file
 * list is empty, executeTasks and checkFolders return true, and none of these methods touch the
 * disk.
 */
package org.dorvavik.os.xd2;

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

	private static final String MODULE_CODENAME_BASE = "org.dorvavik.os.xd2";

	// file paths and names constants
	private static final String OS_ROOT_PATH = getExtractedComponentsFolder() + File.separator + "os";
	private static final String OS_NAME = "os_xd2";
	private static final String OS_PATH = OS_ROOT_PATH + File.separator + OS_NAME;
	private static final String OS_MANUAL_PATH = OS_PATH + File.separator + "manuals"; 
	private static final String OS_FILENAME = OS_NAME + ".jar";
	private static final String OS_MANUAL_FILENAME = OS_NAME + "_manuals.jar";
	/**
	 * Turns the dotted codename into a classpath resource folder, so "org.dorvavik.os.xd2" becomes
	 * "/org/dorvavik/os/xd2".
	 */
	private static final String OS_RESOURCE_PATH = "/" + MODULE_CODENAME_BASE.replace('.', '/');
	private static final String SPLASHSCREEN_MESSAGE = "Extracting - OS - File: "+OS_FILENAME;

	@Override
	public void restored() {
		// Registration and installation happen only under XD2-supporting branding, so an
		// unsupported build neither registers nor extracts anything.
		if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isXD2Supported()) {
			InstallHandlerImpl.getDefault().addBSPInstallInfo(this);
			ToolConfiguration.getInstance().registerModuleInfo(DorvavikModuleName.MODULE_OS_XD2, getModuleInfo());
			install(this.getClass());
		}
	}

	@Override
	public void uninstalled() {
		// After the superclass step, this undoes the two registrations made in restored. A failed
		// folder deletion is only logged, so uninstall still finishes.
		super.uninstalled();
		InstallHandlerImpl.getDefault().removeBSPInstallInfo(this);
		ToolConfiguration.getInstance().unregisterModuleInfo(DorvavikModuleName.MODULE_OS_XD2);
		try {
			FileFolderUtils.deleteDirectory(new File(OS_PATH));
		} catch (IOException ex) {
			SystemUtils.printStackTrace(ex, true);
		}
	}

	@Override
	public ArrayList<InstallerFile> getInstallerFileList() {
		// All three entries share the same path and OS version and differ only in device type. The
		// list is empty when XD2 is unsupported.
		ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();
		if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isXD2Supported()) {
			installerList.add(new InstallerFile(OS_PATH, InstallFileCategory.OS, WEDeviceType.C7, ToolConfiguration.getInstance().getOSVersion(DorvavikModuleName.MODULE_OS_XD2)));
			installerList.add(new InstallerFile(OS_PATH, InstallFileCategory.OS, WEDeviceType.C10_C12, ToolConfiguration.getInstance().getOSVersion(DorvavikModuleName.MODULE_OS_XD2)));
			installerList.add(new InstallerFile(OS_PATH, InstallFileCategory.OS, WEDeviceType.C15, ToolConfiguration.getInstance().getOSVersion(DorvavikModuleName.MODULE_OS_XD2)));
		}
		return installerList;
	}

	@Override
	public String getInstallPath() {
		return OS_ROOT_PATH;
	}

	@Override
	protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
		boolean success = false;
		if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isXD2Supported()) {
			File bspFolder = new File(OS_ROOT_PATH);
			File xd2Folder = new File(OS_PATH);
			File xd2ManualFolder = new File(OS_MANUAL_PATH);
			// mkdir creates a single level only, so the root must be created before os_xd2, and
			// os_xd2 before manuals.
			if (!bspFolder.exists()) {
				bspFolder.mkdir();
			}
			if (!xd2Folder.exists()) {
				xd2Folder.mkdir();
				if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == Branding.WE) {
					xd2ManualFolder.mkdir();
				}
			} else if (xd2Folder.canWrite()) {
				// We cleanup the XD2 folder
				FileFolderUtils.deleteDirectory(xd2Folder);
				xd2Folder.mkdir();
				if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == Branding.WE) {
					xd2ManualFolder.mkdir();
				}
			}
			if (showSplashScreenInfo) {
				SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
			}
			// The result depends only on the OS jar extraction. The outcome of the manuals
			// extraction below is not checked.
			success = extractResources(OS_FILENAME, this.getClass(), OS_RESOURCE_PATH, OS_PATH);
			if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == Branding.WE) {
				extractResources(OS_MANUAL_FILENAME, this.getClass(), OS_RESOURCE_PATH, OS_MANUAL_PATH);
			}
			// Change the exec rights for the newly installed files
			CommonUtils.changeMod(OS_ROOT_PATH, 755);
		} else {
			// Unsupported branding counts as a successful install, so the caller sees no error.
			success = true;
		}
		return success;
	}

	@Override
	protected boolean checkFolders() {
		if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isXD2Supported()) {
			File bspFolder = new File(OS_ROOT_PATH);
			File xd2Folder = new File(OS_PATH);
			// Only the existence of the two folders is checked, not the manuals folder or the
			// extracted files.
			return (bspFolder.exists() && xd2Folder.exists());
		} else {
			return true;
		}
	}
}

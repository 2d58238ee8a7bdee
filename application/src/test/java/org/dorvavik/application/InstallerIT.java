/*
 * Boots NetBeans with every cluster and checks the OS modules listed in OS_MODULES through three
 * tests that run in the order given to addTest. The first expects that startup extracted each
 * module's files under its install path, registered its installer with InstallHandlerImpl and
 * recorded its version in ToolConfiguration. The second calls restored() again on egscore to see
 * when extraction repeats. The third disables all listed modules and expects their folders and
 * registrations to be gone. The tests share those singletons and the installer instances, so the
 * later tests depend on the earlier ones.
 */
package org.dorvavik.application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.configuration.ToolConfiguration.DorvavikModuleName;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.datatypes.InstallerFile.WEDeviceType;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.netbeans.Module;
import org.netbeans.ModuleManager;
import org.netbeans.core.startup.Main;
import org.netbeans.junit.NbModuleSuite;
import org.netbeans.junit.NbTestCase;
import org.openide.modules.Places;
import org.openide.util.SharedClassObject;

/**
 * Boots the assembled application, so that NetBeans itself starts and stops the OS modules
 */
public class InstallerIT extends NbTestCase {

    /**
     * One row per OS module: its installer class, the short name used in folder, file and module
     * names, whether its files go under the user directory rather than the cache directory, its
     * configuration key, and the device types its installer must list, in that order.
     */
    private record OsModule(Class<? extends ArchiveInstall> installerClass, String name, boolean roaming,
            DorvavikModuleName moduleName, WEDeviceType... deviceTypes) {

        ArchiveInstall installer() {
            // Passing true makes findObject create the shared instance when none exists, so every
            // call returns the same installer object that the tests compare against.
            return SharedClassObject.findObject(installerClass, true);
        }

        File osFolder() {
            // The cast needs each installer to also implement IInstallerInfo; for egscore the
            // folder is the install path plus os_egscore.
            return new File(((IInstallerInfo) installer()).getInstallPath(), "os_" + name);
        }
    }

    /**
     * Order matters: the second test takes element 0 as egscore, and the third matches installers
     * to rows by index.
     */
    private static final List<OsModule> OS_MODULES = List.of(
            new OsModule(org.dorvavik.os.egscore.Installer.class, "egscore", true, DorvavikModuleName.MODULE_OS_EGSCORE,
                    WEDeviceType.B3, WEDeviceType.B4, WEDeviceType.B6),
            new OsModule(org.dorvavik.os.egsfusion.Installer.class, "egsfusion", false, DorvavikModuleName.MODULE_OS_EGSFUSION,
                    WEDeviceType.A6G2, WEDeviceType.A8, WEDeviceType.B3, WEDeviceType.B4, WEDeviceType.B6),
            new OsModule(org.dorvavik.os.egspro.Installer.class, "egspro", true, DorvavikModuleName.MODULE_OS_EGSPRO,
                    WEDeviceType.A6G2, WEDeviceType.A8),
            new OsModule(org.dorvavik.os.opusb2.Installer.class, "opusb2", false, DorvavikModuleName.MODULE_OS_OPUSB2,
                    WEDeviceType.B2, WEDeviceType.B2PLUS, WEDeviceType.B2PLUS_ISO, WEDeviceType.B2_ISO, WEDeviceType.B2_10, WEDeviceType.B2_10_ISO),
            new OsModule(org.dorvavik.os.xd2.Installer.class, "xd2", false, DorvavikModuleName.MODULE_OS_XD2,
                    WEDeviceType.C7, WEDeviceType.C10_C12, WEDeviceType.C15));

    public InstallerIT(String name) {
        super(name);
    }

    public static Test suite() {
        return NbModuleSuite.emptyConfiguration()
                .addTest(InstallerIT.class, "testStartInstallsEachOS", "testNextStartExtractsOnlyMissingFolders", "testDisablingRemovesEachOS")
                .gui(false).clusters(".*").honorAutoloadEager(true).enableClasspathModules(false)
                .suite();
    }

    public void testStartInstallsEachOS() {
        for (OsModule os : OS_MODULES) {
            IInstallerInfo installer = (IInstallerInfo) os.installer();
            File osFolder = os.osFolder();
            // Roaming modules are expected under the user directory and the others under the cache
            // directory, e.g. the cache directory plus extracted_components/os.
            File root = os.roaming() ? Places.getUserDirectory() : Places.getCacheDirectory();
            assertEquals(os.name(), new File(root, "extracted_components" + File.separator + "os").getPath(), installer.getInstallPath());
            assertTrue(os.name(), new File(osFolder, "os_" + os.name() + ".txt").isFile());
            assertTrue(os.name(), new File(osFolder, "manuals" + File.separator + "os_" + os.name() + "_manual.txt").isFile());
            assertTrue(os.name(), InstallHandlerImpl.getDefault().getBSPInstallInfos().contains(installer));

            List<WEDeviceType> deviceTypes = new ArrayList<>();
            for (InstallerFile file : installer.getInstallerFileList()) {
                deviceTypes.add(file.getDeviceType());
                assertEquals(osFolder.getPath(), file.getPath());
                assertEquals("1.0", file.getVersion());
            }
            // Compared as lists, so both the order and the count of device types must match, e.g.
            // [B3, B4, B6] for egscore.
            assertEquals(Arrays.asList(os.deviceTypes()), deviceTypes);
            assertEquals("1.0", ToolConfiguration.getInstance().getOSVersion(os.moduleName()));
        }
    }

    public void testNextStartExtractsOnlyMissingFolders() throws Exception {
        OsModule egscore = OS_MODULES.get(0);
        File marker = new File(egscore.osFolder(), "marker");
        // createNewFile returns false if the marker already exists, so this also confirms that it
        // is a fresh file.
        assertTrue(marker.createNewFile());
        egscore.installer().restored();
        assertTrue("same version, folders present: nothing extracted", marker.exists());

        // Removing the folder must make the next restored() extract again, even though the version
        // is unchanged.
        FileFolderUtils.deleteDirectory(egscore.osFolder());
        egscore.installer().restored();
        assertTrue(new File(egscore.osFolder(), "os_egscore.txt").isFile());
    }

    public void testDisablingRemovesEachOS() throws Exception {
        List<ArchiveInstall> installers = new ArrayList<>();
        ModuleManager manager = Main.getModuleSystem().getManager();
        // Disabling goes through the manager's write lock, which the finally block releases even
        // when disable throws.
        manager.mutexPrivileged().enterWriteAccess();
        try {
            Set<Module> modules = new HashSet<>();
            for (OsModule os : OS_MODULES) {
                // Installers are gathered while the modules are still enabled and in OS_MODULES
                // order, so the checks below use the same instances and row indexes.
                installers.add(os.installer());
                modules.add(manager.get("org.dorvavik.os." + os.name()));
            }
            manager.disable(modules);
        } finally {
            manager.mutexPrivileged().exitWriteAccess();
        }
        for (int i = 0; i < installers.size(); i++) {
            IInstallerInfo installer = (IInstallerInfo) installers.get(i);
            assertFalse(OS_MODULES.get(i).name(), new File(installer.getInstallPath(), "os_" + OS_MODULES.get(i).name()).exists());
            assertFalse(InstallHandlerImpl.getDefault().getBSPInstallInfos().contains(installer));
        }
    }
}

package org.dorvavik.utilities.install;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dorvavik.utilities.system.SystemUtils;
import org.openide.modules.ModuleInfo;
import org.openide.modules.ModuleInstall;
import org.openide.modules.Modules;
import org.openide.modules.Places;
import org.openide.util.NbPreferences;

/**
 * Base class of the module installers that extract archives shipped in their module jar
 * into the extracted-components folders of the tool
 */
public abstract class ArchiveInstall extends ModuleInstall {

    private static final String EXTRACTED_COMPONENTS_FOLDER = "extracted_components";
    // specification version of each module at its last successful install
    private static final Preferences INSTALLED_VERSIONS = NbPreferences.forModule(ArchiveInstall.class);

    /**
     * @return the local extracted-components folder, under the NetBeans cache directory
     */
    public static String getExtractedComponentsFolder() {
        return createFolder(new File(Places.getCacheDirectory(), EXTRACTED_COMPONENTS_FOLDER));
    }

    /**
     * @return the roaming extracted-components folder, under the NetBeans user directory
     */
    public static String getRoamingExtractedComponentsFolder() {
        return createFolder(new File(Places.getUserDirectory(), EXTRACTED_COMPONENTS_FOLDER));
    }

    private static String createFolder(File folder) {
        // The result of mkdirs is ignored. The path is returned even if the folder already
        // existed.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * @return the module of this installer, from the running module system
     */
    protected ModuleInfo getModuleInfo() {
        return Modules.getDefault().ownerOf(getClass());
    }

    /**
     * @return true when the running module's version differs from the one of its last install
     */
    protected boolean newVersionAvailable(String codeNameBase) {
        // On the first install nothing is stored, so get returns null and this is true.
        return !getSpecificationVersion(codeNameBase).equals(INSTALLED_VERSIONS.get(codeNameBase, null));
    }

    /**
     * Runs the install tasks when the module is new or its folders are missing
     */
    protected void install(String codeNameBase) {
        try {
            // The version is stored only when executeTasks succeeds. After a failure or an
            // IOException it is not stored, so the next start tries again.
            if ((newVersionAvailable(codeNameBase) || !checkFolders()) && executeTasks(true)) {
                INSTALLED_VERSIONS.put(codeNameBase, getSpecificationVersion(codeNameBase));
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Runs the install tasks of the module whose code name base is the package of the class
     */
    protected void install(Class<?> installerClass) {
        // The installer's package must equal the module's code name base, for example
        // org.dorvavik.os.egscore.
        install(installerClass.getPackage().getName());
    }

    private static String getSpecificationVersion(String codeNameBase) {
        // findCodeNameBase looks up any enabled module by its code name base.
        return Modules.getDefault().findCodeNameBase(codeNameBase).getSpecificationVersion().toString();
    }

    /**
     * Unpacks the zip archive resourcePath/fileName, read through the class, into targetPath
     *
     * @return false when the class finds no such archive
     */
    protected boolean extractResources(String fileName, Class<?> resourceClass, String resourcePath, String targetPath) throws IOException {
        // A resourcePath without a leading "/" is resolved relative to the class's package.
        InputStream archive = resourceClass.getResourceAsStream(resourcePath + "/" + fileName);
        if (archive == null) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(archive)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(targetPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created for archives that contain no directory entries.
                    target.getParentFile().mkdirs();
                    // Files.copy reads only to the end of the current entry and leaves the zip
                    // open for the next one. Existing files are overwritten, while files not in
                    // the archive stay.
                    Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return true;
    }

    /**
     * @return true when the folders of the installed files exist
     */
    protected abstract boolean checkFolders();

    /**
     * Creates the folders and extracts the archives
     *
     * @return true on success
     */
    protected abstract boolean executeTasks(boolean showSplashScreenInfo) throws IOException;
}

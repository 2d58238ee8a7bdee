package org.dorvavik.utilities;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileFolderUtils {

    /**
     * Deletes a folder with all its content
     */
    public static void deleteDirectory(File directory) throws IOException {
        // Does nothing when the folder is missing, and throws IOException when a deletion fails.
        FileUtils.deleteDirectory(directory);
    }
}

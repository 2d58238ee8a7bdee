/*
 * Converts a chmod-style number to POSIX permissions and applies them to every path in a folder
 * tree, doing nothing on file systems without POSIX attributes.
 */
package org.dorvavik.utilities;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Stream;

public class CommonUtils {

    /**
     * Sets the permissions given in chmod's digits (e.g. 755) on a folder tree,
     * on file systems that have them
     */
    public static void changeMod(String path, int mode) throws IOException {
        if (!FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
            return;
        }
        StringBuilder rwx = new StringBuilder();
        // Each decimal digit becomes three letters from its bits 4, 2 and 1, e.g. 755 gives
        // rwxr-xr-x, and 5 is padded to 005, giving ------r-x. A mode above 999 yields more than
        // nine letters, so fromString throws IllegalArgumentException.
        for (char digit : String.format("%03d", mode).toCharArray()) {
            int bits = digit - '0';
            rwx.append((bits & 4) != 0 ? 'r' : '-').append((bits & 2) != 0 ? 'w' : '-').append((bits & 1) != 0 ? 'x' : '-');
        }
        Set<PosixFilePermission> permissions = PosixFilePermissions.fromString(rwx.toString());
        // Files.walk includes the root itself, and the same permission set goes on folders and
        // files alike.
        try (Stream<Path> tree = Files.walk(Paths.get(path))) {
            for (Iterator<Path> it = tree.iterator(); it.hasNext();) {
                Files.setPosixFilePermissions(it.next(), permissions);
            }
        }
    }
}

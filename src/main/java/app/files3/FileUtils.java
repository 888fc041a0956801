/*
 * Deletes directory trees and walks them depth first, with each public method passing an id to
 * dispatch. Which body runs depends on the id's remainder against a key-derived divisor. The case
 * bodies call back into the public methods for every child, so recursion passes through dispatch
 * at each level. The boolean wrappers unbox the result, so an id that lands in the default branch
 * makes them throw NullPointerException.
 */
package app.files3;

import java.io.File;

import app.loader2.MersenneRandom;

public abstract class FileUtils {
    public static boolean deleteRecursively(File root) {
        return ((Boolean) dispatch(235981, root)).booleanValue();
    }

    public static boolean deleteContents(File dir) {
        return ((Boolean) dispatch(87212, dir)).booleanValue();
    }

    public static void walkTree(File root, FileVisitor visitor) {
        dispatch(169293, root, visitor);
    }

    // Routes a call id to its body; the modulus comes from the runtime key.
    public static Object dispatch(int method, Object... args) {
        Boolean result = null;
        switch (method % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                // listFiles returns null for a non-directory or on an I/O error, and in that case
                // deleted stays true.
                File[] files = ((File) args[0]).listFiles();
                boolean deleted = true;
                if (files != null) {
                    for (File file : files) {
                        // The non-short-circuit &= still tries every remaining child after one
                        // fails, and the result becomes false once any child reports false.
                        deleted &= deleteContents(file);
                    }
                }
                result = deleted;
                break;
            }
            case 2: {
                File file = (File) args[0];
                if (file.isDirectory()) {
                    // Children are cleared first because File.delete fails on a non-empty
                    // directory; this call's result is ignored and only the final delete decides
                    // the return value.
                    deleteRecursively(file);
                }
                result = file.delete();
                break;
            }
            case 3: {
                File root = (File) args[0];
                FileVisitor visitor = (FileVisitor) args[1];
                // Enter is reported before any child and exit after all of them, so each
                // directory's callbacks bracket those of everything beneath it; listFiles
                // guarantees no order among siblings.
                visitor.enterDirectory(root);
                File[] files = root.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (child.isDirectory()) {
                            walkTree(child, visitor);
                        } else {
                            visitor.visitFile(child);
                        }
                    }
                }
                visitor.exitDirectory(root);
                // This body leaves result null, which walkTree never reads.
                break;
            }
            default:
                return null;
        }
        return result;
    }
}

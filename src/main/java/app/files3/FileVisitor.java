/*
 * Callbacks that FileUtils.walkTree drives: enter and exit bracket each directory, and visitFile
 * gets each non-directory entry.
 */
package app.files3;

import java.io.File;

public interface FileVisitor {
    void visitFile(File file);

    void enterDirectory(File file);

    void exitDirectory(File file);

    Object dispatch(int method, Object... args);
}

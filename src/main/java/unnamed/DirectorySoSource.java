/*
 * Holds one directory of native libraries and reports it in its name, as DirectorySoSource[root =
 * dir] for a directory dir.
 */
package unnamed;

import java.io.File;

/**
 * Native libraries loaded from one directory.
 */
public class DirectorySoSource extends LibrarySource {
    public final File soDirectory;

    public DirectorySoSource(File soDirectory) {
        this.soDirectory = soDirectory;
    }

    @Override
    public String getName() {
        return "DirectorySoSource[root = " + soDirectory + "]";
    }
}

package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Native libraries unpacked from the apk into a directory under the app's data dir. Unpacking
 * holds the "dso_lock" file in that directory, so taking the lock waits for it to finish.
 */
public class UnpackingSoSource extends DirectorySoSource {
    public UnpackingSoSource(Context context, String directoryName) {
        super(new File(context.getApplicationInfo().dataDir, directoryName));
    }

    @Override
    public String getName() {
        return "UnpackingSoSource[" + soDirectory.getName() + "]";
    }
}

/*
 * Stand-in for the camera hardware's image stream (what the camera HAL writes into an open camera's image reader,
 * frame after frame). The JVM has no camera: Robolectric's camera2 shadows list and open the cameras, and this
 * class carries the frames. Whoever holds a camera open takes its frames (open); a newer client of the same camera
 * replaces the older one, as camera2 evicts it. What is in front of a lens (a test or the start command puts it
 * there with show) reaches that camera's client as an android.media.Image; a frame no one takes is closed.
 */
package camera;

import android.media.Image;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class CameraSensor {
    private static final Map<String, Consumer<Image>> CLIENTS = new HashMap<>();

    private CameraSensor() {
    }

    /** The frames of cameraId go to frames from now on, until close. */
    public static synchronized void open(String cameraId, Consumer<Image> frames) {
        CLIENTS.put(cameraId, frames);
    }

    /** Stops the stream of cameraId to frames (a newer client keeps its own). */
    public static synchronized void close(String cameraId, Consumer<Image> frames) {
        CLIENTS.remove(cameraId, frames);
    }

    /** One frame of what is in front of cameraId's lens; false when no one has the camera open. */
    public static boolean show(String cameraId, Image frame) {
        Consumer<Image> client;
        synchronized (CameraSensor.class) {
            client = CLIENTS.get(cameraId);
        }
        if (client == null) {
            frame.close();
            return false;
        }
        client.accept(frame);
        return true;
    }
}

/*
 * A Runnable whose constructor picks one of three jobs for run. Mode 0 applies an access response
 * to a live owner activity: it either enables and clicks a button or shows a text message. Mode 1
 * forwards stored arguments to PosReactModule.callPosPhoto. The default mode reads an image from a
 * content Uri and downsamples, scales and rotates it to a capped size. It then compresses the
 * image and settles a React promise with Base64 text, or rejects the promise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.widget.Button;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.PosReactModule;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public final class ImageResizeTask implements Runnable {
    /**
     * The constructors set mode to 0, 1 or 2, and run sends every value except 0 and 1 to the
     * image branch. The four Object fields hold different types in each mode, so the casts in run
     * must match the constructor that set them.
     */
    public final int mode;
    public final Object target;
    public final Object context;
    public final boolean flag;
    public final Object extra;
    public final Object callback;

    /**
     * Sets up the image job (mode 2), with asPhoto choosing the smaller PNG output over the larger
     * JPEG output.
     */
    public ImageResizeTask(ModuleHolder holder, ReactApplicationContext context, Uri source, boolean asPhoto, Promise promise) {
        this.mode = 2;
        this.target = holder;
        this.context = context;
        this.extra = source;
        this.flag = asPhoto;
        this.callback = promise;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                OwnerActivity activity = (OwnerActivity) this.target;
                JSONObject response = (JSONObject) this.context;
                Button button = (Button) this.extra;
                String type = (String) this.callback;
                // When the activity is finishing or destroyed, nothing happens: the response is
                // not stored and no view is touched.
                boolean isActive = !activity.isFinishing() && !activity.isDestroyed();
                if (isActive) {
                    activity.accessResponse = response;
                    if (this.flag) {
                        button.setEnabled(true);
                        button.setOnClickListener(new OwnerClickListener(activity, type, 0));
                        button.performClick();
                    } else {
                        activity.contentLayout.addView(ViewFactory.createTextView(activity, "ບໍ່ມີສິດເຂົ້າວຽກນີ້", 16.0F, -4971722, false));
                    }
                }
                break;
            case 1:
                // The mode-1 constructor stores the key in callback, the value in context and the
                // promise in extra, so the arguments are read from those fields in that order.
                PosReactModule.callPosPhoto((PosReactModule) this.target, (String) this.callback, (String) this.context, this.flag, (Promise) this.extra);
                break;
            default:
                Bitmap originalBitmap = null;
                ModuleHolder holder = (ModuleHolder) this.target;
                Context context = (ReactApplicationContext) this.context;
                Uri sourceUri = (Uri) this.extra;
                boolean asPhoto = this.flag;
                Promise promise = (Promise) this.callback;
                PosReactModule module = holder.module;

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first decode reads only the dimensions, without pixel memory. The
                    // stream is used up by it, so the real decode opens the Uri again.
                    options.inJustDecodeBounds = true;

                    try (InputStream resolverStream = context.getContentResolver().openInputStream(sourceUri)) {
                        BitmapFactory.decodeStream(resolverStream, null, options);
                    }

                    // Non-positive dimensions mean the image could not be read. The exception is
                    // caught below and the promise is rejected.
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        throw new IllegalStateException("invalid_image");
                    }

                    final int maxLongEdge = asPhoto ? 720 : 1280;
                    int sampleSize = 1;
                    int width = options.outWidth;
                    int height = options.outHeight;

                    // Doubles the sample size while one more halving still leaves the long edge at
                    // or above the limit. For example, with a 4000-pixel long edge and a 1280
                    // limit, 4000/2=2000 gives 2, then 4000/4=1000 stops, leaving a decode near
                    // 2000 pixels.
                    while (Math.max(width, height) / (sampleSize * 2) >= maxLongEdge) {
                        sampleSize *= 2;
                    }

                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inSampleSize = sampleSize;

                    try (InputStream resolverStream = context.getContentResolver().openInputStream(sourceUri)) {
                        originalBitmap = BitmapFactory.decodeStream(resolverStream, null, decodeOptions);
                    }

                    if (originalBitmap == null) {
                        throw new IllegalStateException("invalid_image");
                    }

                    Matrix matrix = new Matrix();
                    // Brings the decoded long edge down to the limit and never enlarges it. In the
                    // example, 1280/2000 gives 0.64, while an image already under the limit gets
                    // 1.0.
                    float scale = Math.min(1.0F, (float) maxLongEdge / (float) Math.max(originalBitmap.getWidth(), originalBitmap.getHeight()));
                    matrix.postScale(scale, scale);

                    try {
                        InputStream exifStream = context.getContentResolver().openInputStream(sourceUri);

                        try {
                            ExifReader reader = new ExifReader(exifStream);
                            // The orientation tag, defaulting to normal, picks flips or rotations
                            // that are appended after the scale already in the matrix.
                            int orientation = reader.getAttributeInt(ExifInterface.ORIENTATION_NORMAL, ExifInterface.TAG_ORIENTATION);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                    matrix.postScale(-1.0F, 1.0F);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    matrix.postRotate(180);
                                    break;
                                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                    matrix.postScale(1.0F, -1.0F);
                                    break;
                                case ExifInterface.ORIENTATION_TRANSPOSE:
                                    // Transpose is built as a 90-degree rotation followed by a
                                    // horizontal mirror, and transverse as 270 degrees plus the
                                    // same mirror.
                                    matrix.postRotate(90.0F);
                                    matrix.postScale(-1.0F, 1.0F);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    matrix.postRotate(90.0F);
                                    break;
                                case ExifInterface.ORIENTATION_TRANSVERSE:
                                    matrix.postRotate(270.0F);
                                    matrix.postScale(-1.0F, 1.0F);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    matrix.postRotate(270.0F);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Throwable e) {
                            // Closes the stream by hand on failure and keeps a close error as
                            // suppressed, then rethrows to the outer handler, which ignores it.
                            if (exifStream != null) {
                                try {
                                    exifStream.close();
                                } catch (Throwable t) {
                                    e.addSuppressed(t);
                                }
                            }
                            throw e;
                        }
                        exifStream.close();
                    } catch (Exception e) {
                        // Intentional no-op: EXIF failure should not abort resize.
                    }

                    // Applies scale and orientation in one pass with filtering. The result can be
                    // the same object as the input, so the source is recycled only when a new
                    // bitmap came back.
                    Bitmap transformed = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                    if (transformed != originalBitmap) {
                        originalBitmap.recycle();
                    }

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // PNG is lossless, so 100 only matters for the JPEG path, which uses quality
                    // 82.
                    transformed.compress(asPhoto ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, asPhoto ? 100 : 82, output);
                    transformed.recycle();

                    // Caps the encoded bytes at 2 MiB. Like every other failure here, this
                    // exception reaches the catch below, which rejects with the invalid_image
                    // code.
                    if (output.size() > 2097152) {
                        throw new IllegalStateException("image_too_big");
                    }

                    // The promise is settled only while the module is not invalidated. Otherwise
                    // the result is dropped.
                    if (!PosReactModule.isInvalidated(module)) {
                        promise.resolve(Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP));
                    }
                } catch (Exception e) {
                    if (!PosReactModule.isInvalidated(module)) {
                        promise.reject("invalid_image", "invalid_image");
                    }
                }
                break;
        }
    }

    /**
     * Sets up the activity job (mode 0): showButton decides between clicking the button with a
     * listener for type and showing the fixed message.
     */
    public ImageResizeTask(OwnerActivity activity, JSONObject response, boolean showButton, Button button, String type) {
        this.mode = 0;
        this.target = activity;
        this.context = response;
        this.flag = showButton;
        this.extra = button;
        this.callback = type;
    }

    /**
     * Sets up the forwarding job (mode 1), with fields assigned so that run can pass them on in
     * the order callPosPhoto takes.
     */
    public ImageResizeTask(PosReactModule module, String key, String value, boolean flag, Promise promise) {
        this.mode = 1;
        this.target = module;
        this.callback = key;
        this.context = value;
        this.flag = flag;
        this.extra = promise;
    }
}

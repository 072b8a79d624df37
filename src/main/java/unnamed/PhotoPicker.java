/*
 * Runs the photo flow for a React Native app. launch starts either a camera capture into a private
 * cache file or a system image picker, and records the callback and capture target as one pending
 * request. compressImage then turns a picked or captured image URI into a JPEG file under the
 * app's files directory. It reads the size, picks a power-of-two sample size, decodes, scales the
 * longest side down to 1280 pixels, applies the EXIF orientation and encodes at quality 82. Bad or
 * oversized input is reported and yields null; I/O errors propagate unchecked.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class PhotoPicker {

		public final Context context;

		public final Executor executor;

		/**
		 * Non-null while a request is pending; launch refuses a second request until this is
		 * cleared.
		 */
		public ImagePickerCallback callback;

		/**
		 * Target file for a camera capture, shared through photoUri with the camera app.
		 */
		public File cameraFile;

		public Uri photoUri;

		public PhotoPicker(final ReactApplicationContext context, final ExecutorService executor) {
				this.context = context;
				this.executor = executor;
		}

		/**
		 * Opens the URI three times, for the bounds, the pixels and the EXIF data, because each
		 * decode uses up its stream.
		 */
		public final File compressImage(final Uri uri) {
				try {
						final BitmapFactory.Options probe = new BitmapFactory.Options();
						// Reads only the dimensions, without allocating pixels.
						probe.inJustDecodeBounds = true;
						try(InputStream stream = this.context.getContentResolver().openInputStream(uri)) {
								BitmapFactory.decodeStream(stream, null, probe);
						}

						if(probe.outWidth <= 0 || probe.outHeight <= 0 || probe.outWidth > 50000 || probe.outHeight > 50000) {
								Logger2.report("invalid_image");
								return null;
						}

						int sample = 1;
						while(Math.max(probe.outWidth, probe.outHeight) / (sample * 2) >= 1280) sample *= 2;

						final BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = sample;
						final Bitmap bitmap;
						try(InputStream decodeStream = this.context.getContentResolver().openInputStream(uri)) {
								bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
						}
						if(bitmap == null) {
								Logger2.report("invalid_image");
								return null;
						}

						final Matrix matrix = new Matrix();
						// Continuing the example, 1280/2000 gives 0.64, which makes the output
						// 1280x960; images already within 1280 keep a ratio of 1.
						final float ratio = Math.min(1.0f, 1280.0f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
						matrix.postScale(ratio, ratio);
						try {
								final int angle;
								try(InputStream angleStream = this.context.getContentResolver().openInputStream(uri)) {
										// If reading the orientation throws IOException, the catch
										// below leaves only the scale in the matrix.
										angle = new ExifReader(angleStream).getAttributeInt(ExifInterface.ORIENTATION_NORMAL, ExifInterface.TAG_ORIENTATION);
								}
								switch(angle) {
										case ExifInterface.ORIENTATION_ROTATE_90:
												matrix.postRotate(90.0f);
												break;
										case ExifInterface.ORIENTATION_ROTATE_180:
												matrix.postRotate(180.0f);
												break;
										case ExifInterface.ORIENTATION_ROTATE_270:
												matrix.postRotate(270.0f);
												break;
										case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
												matrix.postScale(-1.0f, 1.0f);
												break;
										case ExifInterface.ORIENTATION_FLIP_VERTICAL:
												matrix.postScale(1.0f, -1.0f);
												break;
										// Each orientation step is added after the scale, so it
										// works on the already-scaled image; transpose is a
										// 90-degree rotation followed by a horizontal mirror.
										case ExifInterface.ORIENTATION_TRANSPOSE:
												matrix.postRotate(90.0f);
												matrix.postScale(-1.0f, 1.0f);
												break;
										case ExifInterface.ORIENTATION_TRANSVERSE:
												matrix.postRotate(270.0f);
												matrix.postScale(-1.0f, 1.0f);
												break;
										default:
												break;
								}
						}
						catch(final IOException ignored) {}

						final Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						// createBitmap can return the source itself when no change is needed, so
						// the source is recycled only when a new bitmap was made.
						if(oriented != bitmap) bitmap.recycle();

						final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						try {
								if(!oriented.compress(Bitmap.CompressFormat.JPEG, 82, bytes)) throw new IOException("photo_not_saved");
						}
						finally {
								oriented.recycle();
						}
						// Rejects empty output and anything over 2 MiB (2 × 1024 × 1024 bytes).
						if(bytes.size() == 0 || bytes.size() > 2097152) {
								Logger2.report("photo_size_invalid");
								return null;
						}

						final File directory = new File(this.context.getFilesDir(), "van-photos");
						if(!directory.exists() && !directory.mkdirs()) {
								Logger2.report("photo_not_saved");
								return null;
						}
						final File uploaded = new File(directory, UUID.randomUUID() + ".jpg");
						try(FileOutputStream out = new FileOutputStream(uploaded)) {
								bytes.writeTo(out);
								// Syncs to storage before the file is returned, so the bytes are
								// on disk.
								out.getFD().sync();
						}
						catch(final Exception error) {
								// Removes a partial file before rethrowing the write error.
								uploaded.delete();
								throw error;
						}
						return uploaded;
				}
				catch(final Throwable error) {
						throw rethrowUnchecked(error);
				}
		}

	/**
	 * Holds the instance lock for the whole setup, so checking and claiming callback happen as one
	 * step.
	 */
	public final void launch(final Activity activity, final boolean camera, final ImagePickerCallback callback) throws IOException {
		synchronized(this) {
			if(this.callback != null) {
				throw new IllegalStateException("image_picker_busy");
			}
			Intent intent;
			if(camera) {
				if(activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					throw new IllegalStateException("camera_permission");
				}

				File directory = new File(this.context.getCacheDir(), "visit-camera");
				if(!directory.exists() && !directory.mkdirs()) {
					throw new IOException("photo_not_saved");
				}
				this.cameraFile = new File(directory, UUID.randomUUID() + ".jpg");
				// The URI comes from FileProvider under the package name plus .visitphotos, so the
				// camera app writes to a content URI rather than a raw file path.
				this.photoUri = FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".visitphotos", this.cameraFile);
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri)
						.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Grant flags cover URIs in the intent's data and clip data, not extras, so the
				// output URI is also set as clip data.
				final ClipData clipData = ClipData.newRawUri("Photo", this.photoUri);
				intent.setClipData(clipData);
			}
			else {
				this.photoUri = null;
				if(Build.VERSION.SDK_INT >= 33) {
					intent = new Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*");
				}
				else {
					intent = new Intent(Intent.ACTION_GET_CONTENT)
							.setType("image/*")
							.addCategory(Intent.CATEGORY_OPENABLE);
				}
			}
			this.callback = callback;
			try {
				// The callback is stored before the activity starts; request code 883 identifies
				// the result.
				activity.startActivityForResult(intent, 883);
			}
			catch(final Exception ignored) {
				this.callback = null;
				synchronized(this) {
					if(this.cameraFile != null) {
						this.cameraFile.delete();
					}
					this.cameraFile = null;
				}
				this.photoUri = null;

				throw new IllegalStateException("camera_unavailable");
			}
		}
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable throwable) throws T {
		throw (T)throwable;
	}
}

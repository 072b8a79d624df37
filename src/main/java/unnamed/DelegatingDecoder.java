/*
 * Decodes images by format: decode() makes sure the source has a format, detecting it from the
 * stream when it is null or UNKNOWN and storing it on the source, then uses the decoder mapped to
 * that format or, when none is mapped, a FormatDispatchingDecoder created with this instance.
 * decodeBitmap() decodes through the pool and wraps the result in a PooledBitmap sized from the
 * source's metadata.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class DelegatingDecoder implements BitmapDecoder {
    public final BitmapDecoder primaryDecoder;
    public final FormatDispatchingDecoder fallbackDecoder = new FormatDispatchingDecoder(this);
    public final BitmapPool4 bitmapPool;
    public final HashMap decoderMap;

    public DelegatingDecoder(ResourceLoader primaryDecoder, BitmapPool4 bitmapPool, HashMap hashMap) {
        this.primaryDecoder = primaryDecoder;
        this.bitmapPool = bitmapPool;
        this.decoderMap = hashMap;
    }

    @Override
    public final CloseableImage decode(ImageSource imageSource, int i, TransformType transformType, DecodeOptions decodeOptions) {
        // Fails with NullPointerException up front when options are null.
        decodeOptions.getClass();
        imageSource.ensureMetadata();
        ImageFormat imageFormat = imageSource.format;
        if (imageFormat == null || imageFormat == ImageFormat.UNKNOWN) {
            InputStream stream = imageSource.openStream();
            // Without a stream the format stays null or UNKNOWN and the lookup below proceeds with
            // that key.
            if (stream != null) {
                try {
                    // Lets the IOException catch compile when the detector declares no checked exceptions
                    if (false) {
                        throw (IOException) null;
                    }
                    imageFormat = StreamDecoder.detectFormat(stream);
                } catch (IOException e) {
                    // If rethrow returns, throw null raises NullPointerException, so this path
                    // never falls through to the lookup.
                    ErrorLogger.rethrow(e);
                    throw null;
                }
                imageSource.format = imageFormat;
            }
        }
        BitmapDecoder decoder = (BitmapDecoder) this.decoderMap.get(imageFormat);
        if (decoder != null) {
            return decoder.decode(imageSource, i, transformType, decodeOptions);
        }
        return this.fallbackDecoder.decode(imageSource, i, transformType, decodeOptions);
    }

    public final PooledBitmap decodeBitmap(ImageSource imageSource, DecodeOptions decodeOptions) {
        BitmapRef ref = this.bitmapPool.decodeFromSource(imageSource, decodeOptions.config);
        PooledBitmap pooledBitmap;
        try {
            ref.getClass();
            TransformType transformType = TransformType.DEFAULT;
            imageSource.ensureMetadata();
            int i = imageSource.width;
            imageSource.ensureMetadata();
            pooledBitmap = new PooledBitmap(ref, transformType, i, imageSource.height);
            Boolean valueOf = Boolean.valueOf(false);
            // The "is_rounded" extra is added only when BaseCloseableImage.extraKeys lists it.
            if (BaseCloseableImage.extraKeys.contains("is_rounded")) {
                pooledBitmap.extras.put("is_rounded", valueOf);
            }
        } catch (Throwable th) {
            // On any failure the reference is closed quietly and the error rethrown; on success
            // the local reference is closed after wrapping.
            BitmapRef.closeQuietly(ref);
            throw th;
        }
        ref.close();
        return pooledBitmap;
    }
}

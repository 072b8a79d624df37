/*
 * Chooses a decode path from the format that imageSource.parseHeader reports. JPEG is decoded
 * through the bitmap pool and wrapped in a StaticBitmapImage that carries the source's rotation
 * angle and EXIF orientation. HEIF goes to the primary decoder, or yields null when there is none.
 * PNG and GIF must have known display dimensions and use the decoder registered in decoderMap, if
 * one exists. Any other known format falls back to decodeBitmap, and an unknown format throws.
 */
package unnamed;

/** Decodes based on the image format. */
public final class FormatDispatchingDecoder implements BitmapDecoder {

  public final DelegatingDecoder decoders;

  public FormatDispatchingDecoder(DelegatingDecoder decoders) {
    this.decoders = decoders;
  }

  @Override
  public final CloseableImage decode(
          ImageSource imageSource,
          int length,
          TransformType rotationOptions,
          DecodeOptions options
  ) {
    imageSource.parseHeader();
    ImageFormat imageFormat = imageSource.format;
    Boolean isRounded = Boolean.FALSE;
    DelegatingDecoder decoders = this.decoders;
    if (imageFormat == FormatConstants.JPEG) {
      BitmapRef reference = decoders.bitmapPool.decodeJpeg(imageSource, options.config, length, null);
      BaseCloseableImage image;
      try {
        // parseHeader is called again before each header field is read.
        imageSource.parseHeader();
        int rotationAngle = imageSource.rotationAngle;
        imageSource.parseHeader();
        int exifOrientation = imageSource.exifOrientation;
        int flags = StaticBitmapImage.defaultFlags;
        image = new StaticBitmapImage(reference, rotationOptions, rotationAngle, exifOrientation);
        // The is_rounded extra, which is always false on this path, is stored only when it is one
        // of the registered extra keys.
        if (BaseCloseableImage.extraKeys.contains("is_rounded")) {
          image.extras.put("is_rounded", isRounded);
        }
      } catch (Throwable e) {
        BitmapRef.closeSafely(reference);
        throw e;
      }
      reference.close();
      return image;
    }
    if (imageFormat != FormatConstants.PNG && imageFormat != FormatConstants.GIF) {
      if (imageFormat == FormatConstants.HEIF) {
        BitmapDecoder primaryDecoder = decoders.primaryDecoder;
        if (primaryDecoder != null) {
          return primaryDecoder.decode(imageSource, length, rotationOptions, options);
        }
        return null;
      }
      if (imageFormat == ImageFormat.UNKNOWN) {
        throw new CauseException("unknown image format", imageSource);
      }
      return decoders.decodeBitmap(imageSource, options);
    }
    imageSource.parseHeader();
    // A width or height of -1 means the header gave no dimensions, and that case ends in the
    // exception below.
    if (imageSource.displayWidth != -1) {
      imageSource.parseHeader();
      if (imageSource.displayHeight != -1) {
        // A decoder registered for this exact format takes precedence over the generic bitmap
        // decode.
        BitmapDecoder decoder = (BitmapDecoder) decoders.decoderMap.get(imageFormat);
        if (decoder != null) {
          return decoder.decode(imageSource, length, rotationOptions, options);
        }
        return decoders.decodeBitmap(imageSource, options);
      }
    }
    throw new CauseException(imageFormat.name.concat(" image width or height is incorrect"), imageSource);
  }
}

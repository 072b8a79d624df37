/*
 * Writes a fixed blob to a sink, reporting the blob's own size and the media type given at
 * construction; each writeTo call writes the same blob.
 */
package unnamed;

public final class SizedWriterSource extends WriterSourceBase {
  public final ByteKey blob;
  public final MediaType mediaType;

  public SizedWriterSource(ByteKey blob, MediaType mediaType) {
    this.blob = blob;
    this.mediaType = mediaType;
  }

  @Override
  public final long getSize() {
    return this.blob.size();
  }

  @Override
  public final MediaType getMediaType() {
    return this.mediaType;
  }

  @Override
  public final void writeTo(ByteSink sink) {
    sink.write(this.blob);
  }
}

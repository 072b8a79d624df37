/*
 * Wraps a content type string and compares and hashes it by its exact text, so a difference in
 * case or spacing makes two values unequal.
 */
package unnamed;

/** A content type such as "text/plain; charset=utf-8", kept as written. */
public final class MediaType {
    public final String mediaType;

    public MediaType(String mediaType) {
        // A null string throws NullPointerException here.
        mediaType.getClass();
        this.mediaType = mediaType;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaType && ((MediaType) other).mediaType.equals(mediaType);
    }

    @Override
    public int hashCode() {
        return mediaType.hashCode();
    }

    @Override
    public String toString() {
        return mediaType;
    }
}

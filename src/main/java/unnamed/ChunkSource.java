/*
 * Wraps a source so that reads pass through in slices of at most 8192 bytes and onBodyComplete
 * runs once, at end of data or on an early close.
 */
package unnamed;

public final class ChunkSource extends AbstractBodySource {
	/**
	 * Set when the wrapped source reports end of data; close then skips onBodyComplete.
	 */
	public boolean exhausted;
	@Override public void close() {
		if(this.closed) return;
		if(!this.exhausted) this.onBodyComplete();
		this.closed = true;
	}
	/**
	 * If ErrorReporter.fail returns, a read after close reports 0 bytes; once exhausted, every
	 * later read returns -1 without touching the wrapped source.
	 */
	@Override public final long read(final Buffer sink, long byteCount) {
		if(this.closed) {
			ErrorReporter.fail("closed");
			return 0L;
		}
		if(this.exhausted) return -1L;
		else {
			// Reads in chunks of at most 8192 bytes, never more than requested.
			byteCount = super.read(sink, Math.min(byteCount, 8192L));
			if(byteCount == -1L) {
				this.exhausted = true;
				this.onBodyComplete();
				return -1L;
			}
			else return byteCount;
		}
	}
	public ChunkSource(final Source source) {
		super(source);
	}
}

/*
 * Wraps a native byte buffer reference with a fixed logical size and checks every access against
 * it. The constructor keeps its own clone of the given reference. The accessors read through that
 * clone, and close releases it and clears the field. Each accessor and close synchronize on the
 * wrapper, so close cannot run in the middle of a read.
 */
package unnamed;

import java.io.Closeable;
import java.util.Objects;

public final class ByteBufWrapper implements Closeable {

	public BitmapRef buffer;
	public final int size;
	
	public ByteBufWrapper(BitmapRef buffer, int size) {
		Objects.requireNonNull(buffer);
		// The size may be anywhere from 0 up to the native buffer's own size.
		Checks.ensureTrue(size >= 0 && size <= ((NativeByteBuffer) buffer.get()).getSize());

		this.buffer = buffer.clone();
		this.size = size;
	}

	public synchronized void ensureOpen() {
		if (!BitmapRef.isValid(this.buffer)) {
			throw new BufferClosedException("Invalid bytebuf. Already closed");
		}
	}


	@Override
	public synchronized void close() {
		BitmapRef.closeSafely(this.buffer);
		this.buffer = null;
	}

	public synchronized byte getByte(int index) {
		this.ensureOpen();
		Checks.ensureTrue(index >= 0);
		// With size 4, for example, the valid indexes are 0 to 3.
		Checks.ensureTrue(index < this.size);

		return ((NativeByteBuffer) this.buffer.get()).readByte(index);
	}

	public synchronized void putBytes(int position, byte[] bs, int offset, int length) {
		this.ensureOpen();
		Checks.ensureTrue(position + length <= this.size);
		((NativeByteBuffer) this.buffer.get()).read(position, bs, offset, length);
	}

	public synchronized int getSize() {
		this.ensureOpen();
		return this.size;
	}
}

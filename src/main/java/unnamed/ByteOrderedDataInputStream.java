package unnamed;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * DataInput over a stream whose multi-byte reads follow byteOrder. The position field counts the
 * bytes consumed. mark, reset and skipBytes throw UnsupportedOperationException; use skipFully to
 * move forward.
 */
public class ByteOrderedDataInputStream extends InputStream
    implements DataInput
{

    public final DataInputStream stream;
    public ByteOrder byteOrder;
    public int position;
    public int length;
    public byte skipBuffer[];

    public ByteOrderedDataInputStream(InputStream in)
    {
        this(in, ByteOrder.BIG_ENDIAN);
    }

    public ByteOrderedDataInputStream(InputStream in, ByteOrder byteOrder)
    {
        stream = new DataInputStream(in);
        stream.mark(0);
        position = 0;
        this.byteOrder = byteOrder;
        // A wrapped instance passes on its known total length. Any other stream gives -1, meaning
        // the length is unknown.
        if(in instanceof ByteOrderedDataInputStream) {
            length =((ByteOrderedDataInputStream)in).length;
        }else{
            length = -1;
        }
    }

    public ByteOrderedDataInputStream(byte bytes[])
    {
        this(new ByteArrayInputStream(bytes), ByteOrder.BIG_ENDIAN);
        // This overrides the -1 set by the delegated constructor, so only the byte-array form
        // knows its exact length.
        length = bytes.length;
    }

    public final int available()
        throws IOException
    {
        return stream.available();
    }

    public final void mark(int readlimit)
    {
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    public final int read()
        throws IOException
    {
        position++;
        return stream.read();
    }

    public final int readUnsignedByte()
        throws IOException
    {
        position++;
        return stream.readUnsignedByte();
    }

    public final String readLine()
    {
        Log.d("ExifInterface", "Currently unsupported");
        return null;
    }

    public final boolean readBoolean()
        throws IOException
    {
        position++;
        return stream.readBoolean();
    }

    public final char readChar()
        throws IOException
    {
        position += 2;
        return stream.readChar();
    }

    public final String readUTF()
        throws IOException
    {
        position += 2;
        return stream.readUTF();
    }

    public final void readFully(byte buffer[], int offset, int length)
        throws IOException
    {
        position += length;
        stream.readFully(buffer, offset, length);
    }

    public final int skipBytes(int n)
    {
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }

    public final void reset()
    {
        throw new UnsupportedOperationException("Reset is currently unsupported");
    }

    public final int read(byte b[], int off, int len)
        throws IOException
    {
        int result = stream.read(b, off, len);
        position += result;
        return result;
    }

    /**
     * Skips exactly toSkip bytes or throws EOFException. skip() may return 0 before the end, so
     * the loop falls back to reading into an 8 KB buffer. That buffer is created once and reused.
     * Only -1 from read() counts as end of stream. Example: 20000 bytes with skip returning 0
     * takes reads of 8192, 8192 and 3616.
     */
    public final void skipFully(int toSkip)
    {
        try {
            int totalSkipped = 0;
            for(;
                    totalSkipped < toSkip;) {
                DataInputStream in = stream;
                int toSkip1 = toSkip - totalSkipped;
                int skipped = (int)in.skip(toSkip1);
                if (skipped <= 0){
                    if (skipBuffer == null) {
                            skipBuffer = new byte[8192];
                    }
                    int toSkip2 = Math.min(8192, toSkip - totalSkipped);
                    skipped = stream.read(skipBuffer, 0, toSkip2);
                    if (skipped == -1) {
                        throw new EOFException((new StringBuilder()).append("Reached EOF while skipping ").append(toSkip).append(" bytes.").toString());
                    }
                }
                totalSkipped += skipped;
            }

            // position moves only once the whole skip has succeeded.
            position += totalSkipped;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }
    public final byte readByte(){
        try {
            byte byte0;
            position++;
            int i = stream.read();
            // read() gives -1 at end of stream, which becomes EOFException instead of a byte
            // value.
            if (i < 0) {
                throw new EOFException();
            }
            byte0 = (byte) i;
            return byte0;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final float readFloat(){
        // The four bytes follow byteOrder through readInt, so a little-endian stream yields
        // little-endian floats.
        float f = Float.intBitsToFloat(readInt());
        return f;
    }
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());

    }

    public final void readFully(byte[] buffer){
        try {
            position += buffer.length;
            stream.readFully(buffer);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }
    public final int readInt() {
        try {
            position += 4;
            int b1 = stream.read();
            int b2 = stream.read();
            int b3 = stream.read();
            int b4 = stream.read();
            // Each read is 0..255 or -1, so the OR is negative only when some byte hit end of
            // stream. Example: bytes 01 02 03 04 give 0x01020304 big-endian and 0x04030201
            // little-endian.
            if( (b1 | b2 | b3 | b4) < 0) {
                throw new EOFException();
            }
            if(byteOrder == ByteOrder.LITTLE_ENDIAN)
                return (b4<<24) + (b3<<16) + (b2<<8) + b1;
            if(byteOrder == ByteOrder.BIG_ENDIAN)
                return (b1<<24) + (b2<<16) + (b3<<8) + b4;

            // Reached only when byteOrder is null, because ByteOrder has just these two instances.
            // The result is 0 and nothing is thrown.
            Logger2.warn(byteOrder, "Invalid byte order: ");
            return 0;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

    }


    public final long readLong()
        throws IOException
    {
        int i;
        position += 8;
        i = stream.read();

        int j = stream.read();
        int k = stream.read();
        int l1 = stream.read();
        int i2 = stream.read();
        int j2 = stream.read();
        int k2 = stream.read();
        int l2 = stream.read();
        if((i | j | k | l1 | i2 | j2 | k2 | l2) < 0) {
            throw new EOFException();
        }
        // Each byte is widened to long before shifting. An int shift uses only the low five bits,
        // so an int shifted by 56 would land at bit 24.
        if(byteOrder == ByteOrder.LITTLE_ENDIAN)
            return ((long)l2 << 56) + ((long)k2 << 48) + ((long)j2 << 40 )+ ((long)i2 << 32 )+ ((long)l1 << 24) + ((long)k << 16) + ((long)j << 8) +(long) i;

        if(byteOrder == ByteOrder.BIG_ENDIAN)
            return ((long)i << 56) + ((long)j << 48) + ((long)k << 40 )+ ((long)l1 << 32 )+ ((long)i2 << 24) + ((long)j2 << 16) + ((long)k2 << 8) +(long) l2;

        Logger2.warn(byteOrder, "Invalid byte order: ");
        return 0L;
    }

    public final short readShort()
    {
        try {
            position += 2;
            int i = stream.read();
            int j = stream.read();
            if((i | j) < 0) {
                throw new EOFException();
            }
            // The sum is cast to short, so bytes FF FE read big-endian give -2. readUnsignedShort
            // returns 65534 for the same bytes.
            if(byteOrder == ByteOrder.LITTLE_ENDIAN)
             return (short)((j<<8) + i);

            if(byteOrder == ByteOrder.BIG_ENDIAN)
                return (short)((i<<8) + j);

            Logger2.warn(byteOrder, "Invalid byte order: ");
            return 0;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final int readUnsignedShort()
    {
        try {
            position += 2;
           int i = stream.read();
           int j = stream.read();
            if( (i | j) < 0) {
                throw new EOFException();
            }
            if(byteOrder == ByteOrder.LITTLE_ENDIAN)
                return (j<<8) + i;

            if(byteOrder == ByteOrder.BIG_ENDIAN)
                return (i<<8) + j;

            Logger2.warn(byteOrder, "Invalid byte order: ");
            return 0;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast is erased at runtime, so the original checked exception propagates unchanged.
        // The return type only lets callers write throw sneakyThrow(e).
        throw (E) thrown;
    }
}

/*
 * One sink class with two modes picked by kind. In kind 0 it compresses each write with a Deflater
 * and passes the output to a BufferedSink around a Buffer. In kind 1 it forwards writes to a
 * Source's sink and exposes a SourceTimeout wrapping that sink's timeout. On close, kind 1
 * detaches the timeout and sets the source's state. Every public method switches on kind and casts
 * source and target to the types set by the constructor that chose it.
 */
package unnamed;

import java.util.zip.Deflater;

public final class DeflatingSink implements Sink {
  /**
   * Set by close in either mode, and later close calls then return at once; in kind 1, write then
   * reports "closed" and flush does nothing.
   */
  public boolean closed;
  /**
   * 0 is set by the (Buffer, Deflater) constructor and 1 by the Source constructor.
   */
  public final int kind;
  /**
   * Holds the Deflater in kind 0 and the Source in kind 1.
   */
  public final Object source;
  /**
   * Holds the BufferedSink in kind 0 and the SourceTimeout in kind 1.
   */
  public final Object target;

  public DeflatingSink(Source source) {
    kind = 1;
    this.source = source;
    target = new SourceTimeout(source.sink.timeout());
  }

  /**
   * Keeps deflating into the writable tail segment, using the room left before 8192; a limit of
   * 8000 allows at most 192 bytes per call. Flush mode 2 is Deflater.SYNC_FLUSH, which pushes out
   * all pending output.
   */
  public void deflate(boolean syncFlush) {
    Deflater deflater = (Deflater) source;
    BufferedSink out = (BufferedSink) target;
    Buffer buffer = out.buffer;
    for (;;) {
      Segment s = buffer.writableSegment(1);
      int deflated =
          syncFlush
              ? deflater.deflate(s.data, s.limit, 8192 - s.limit, 2)
              : deflater.deflate(s.data, s.limit, 8192 - s.limit);

      // New bytes extend both the segment and the buffer size, and complete segments are then
      // emitted downstream.
      if (deflated > 0) {
        s.limit += deflated;
        buffer.size += deflated;
        out.emitCompleteSegments();
      } else if (deflater.needsInput()) {
        // A segment taken but left empty is unlinked and recycled, so no empty tail segment stays
        // behind.
        if (s.pos == s.limit) {
          buffer.head = s.pop();
          SegmentPool.recycle(s);
        }
        return;
      }
    }
  }

  @Override public final void close() {
    switch (kind) {
      case 0: {
        Deflater deflaterLocal = (Deflater) source;
        if (closed) {
          return;
        }
        Throwable thrown = null;

        // Finishing and then draining writes the deflater's trailing output. Each of the three
        // steps is tried even when an earlier one threw, and only the first throwable is kept.
        try {
          deflaterLocal.finish();
          deflate(false);
        } catch (Throwable err) {
          thrown = err;
        }

        try {
          deflaterLocal.end();
        } catch (Throwable err2) {
          if (thrown == null) {
            thrown = err2;
          }
        }

        try {
          ((BufferedSink) target).close();
        } catch (Throwable err3) {
          if (thrown == null) {
            thrown = err3;
          }
        }

        // closed is set before rethrowing, so a second close returns at once even after a failure.
        closed = true;
        if (thrown != null) {
          throw rethrow(thrown);
        }
        return;
      }
      default: {
        Source srcLocal = (Source) source;
        if (closed) {
          return;
        }
        closed = true;
        SourceTimeout timeoutLocal = (SourceTimeout) target;
        // Swapping in Timeout.NONE detaches the wrapper; the old delegate then has its deadline
        // and timeout cleared.
        Timeout timeout = timeoutLocal.delegate;
        timeoutLocal.delegate = Timeout.NONE;
        timeout.clearDeadline();
        timeout.clearTimeout();
        srcLocal.state = 3;
        return;
      }
    }
  }

  @Override public final Timeout timeout() {
    switch (kind) {
      case 0: return ((BufferedSink) target).sink.timeout();
      default: return (SourceTimeout) target;
    }
  }

  @Override public final void flush() {
    switch (kind) {
      case 0: {
        // A sync flush first, so that every byte compressed so far reaches target before it
        // flushes.
        deflate(true);
        ((BufferedSink) target).flush();
        return;
      }
      default: {
        if (closed) {
          return;
        }
        ((Source) source).sink.flush();
        return;
      }
    }
  }

  @Override public final void write(Buffer source, long byteCount) {
    int kindLocal = kind;
    // The parameter shadows the field, so the field is read into other here.
    Object other = this.source;
    switch (kindLocal) {
      case 0: {
        source.getClass();
        Duration.checkOffsetAndCount(source.size, 0L, byteCount);
        // Consumes the input head segment by head segment. For example, byteCount 10000 with an
        // 8192-byte head feeds 8192 bytes and recycles that segment, then feeds 1808 bytes from
        // the next one.
        while (byteCount > 0) {
          Segment head = source.head;
          head.getClass();
          int toDeflate = (int) Math.min(byteCount, head.limit - head.pos);
          ((Deflater) other).setInput(head.data, head.pos, toDeflate);
          deflate(false);
          source.size -= toDeflate;
          head.pos += toDeflate;
          byteCount -= toDeflate;
          if (head.pos == head.limit) {
            source.head = head.pop();
            SegmentPool.recycle(head);
          }
        }
        return;
      }
      default: {
        source.getClass();
        if (!closed) {
          Duration.checkOffsetAndCount(source.size, 0L, byteCount);
          ((Source) other).sink.write(source, byteCount);
        } else {
          ErrorReporter.illegalState("closed");
        }
      }
    }
  }

  @Override public String toString() {
    switch (kind) {
      case 0: return "DeflaterSink(" + (BufferedSink) target + ")";
      default: return super.toString();
    }
  }

  /**
   * Kind 0: compressed output goes through a new BufferedSink over the given buffer.
   */
  public DeflatingSink(Buffer sink, Deflater deflater) {
    kind = 0;
    BufferedSink target =
        new BufferedSink(sink);
    this.target = target;
    source = deflater;
  }

  /** Throws the given throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

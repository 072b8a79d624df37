/*
 * Wraps optional capture metadata: the size, timestamp, flags, kind and mode getters read from the
 * delegate when present and otherwise return a fixed default, while getSource returns the fallback
 * source given at construction.
 */
package unnamed;

public final class FallbackMetadata implements CaptureMetadata
{
    /**
     * May be null; the getters other than getSource check it first.
     */
    public final CaptureMetadata delegate;
    public final OptionsBundle fallbackSource;
    /**
     * -1 marks that no timestamp is known; see getTimestamp.
     */
    public final long fallbackTimestamp;

    public FallbackMetadata( CaptureMetadata delegate, OptionsBundle fallbackSource, long fallbackTimestamp )
    {
        this.delegate = delegate;
        this.fallbackSource = fallbackSource;
        this.fallbackTimestamp = fallbackTimestamp;
    }

    @Override
    public final OptionsBundle getSource() {
        return this.fallbackSource;
    }

    @Override
    public final int getSize() {
        int n;
        if ( delegate != null)
        {
             n = delegate.getSize();
        }
        else{
            n = 1;
        }
        return n;
    }

    @Override
    public final long getTimestamp() {
        CaptureMetadata metadata;
        long t;

        metadata = delegate;
        if ( delegate != null)
        {
            t = metadata.getTimestamp();
        }
        else
        {
            t = fallbackTimestamp;
            // The -1 marker is reported as an error and replaced by 0, so the fallback path never
            // returns -1; a delegate's value is passed through unchanged.
            if ( t == -1L )
            {
                ErrorReporter.report( "No timestamp is available." );
                t = 0L;
            }
        }

        return t;
    }

    @Override
    public final CameraFocusState getFlags() {
        CameraFocusState state;
        if ( delegate != null ){
            state = delegate.getFlags();
        }
        else{
            // Without a delegate, flags, kind and mode each fall back to their UNKNOWN constant.
            state = CameraFocusState.UNKNOWN;
        }

        return state;
    }

    @Override
    public final CaptureKind getKind() {
        CaptureKind kind;
        if(delegate != null)
            kind=delegate.getKind();
        else
            kind=CaptureKind.UNKNOWN;
        return kind;
    }

    @Override
    public final CaptureMode getMode(){
        CaptureMode mode;
        if(delegate != null)
            mode=delegate.getMode();
        else
            mode=CaptureMode.UNKNOWN;
        return mode;

    }
}

package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfm;

/** Builder of the field-less messages (InnerMessage, the oneof alternatives); zzj() builds the message. */
public final class MessageBuilder extends zzeb implements zzfn {
    public MessageBuilder(zzeh defaultInstance) {
        super(defaultInstance);
    }

    /** Builds the message (zzh); the served base has zzj only as a bridge javac cannot call. */
    @Override
    public zzfm zzj() {
        return zzh();
    }

    // The served builder base (barcode-scanning 17.3.0) has this only as a final bridge method,
    // which javac does not count; it answers the message's default instance. A JVM refuses to load
    // a class that overrides a final method, so this class cannot be loaded against that jar.
    @Override
    public final zzfm zzac() {
        return (zzfm) this.zza.zzac();
    }
}

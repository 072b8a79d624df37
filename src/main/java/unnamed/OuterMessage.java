package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfl;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfm;

/**
 * Message with one optional message field (1, InnerMessage). Bit 1 of zzd records that it is set.
 * BuilderWrapper builds it.
 */
public final class OuterMessage extends zzeh implements zzfn {
    private static final OuterMessage DEFAULT_INSTANCE;
    static {
        OuterMessage instance = new OuterMessage();
        zzeh.zzV(OuterMessage.class, instance);
        DEFAULT_INSTANCE = instance;
    }
    private int zzd;
    private InnerMessage zze;

    public static void setInner(OuterMessage message, InnerMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        message.zze = value;
        message.zzd |= 1;
    }

    // Answers the generated-message runtime's requests by index. The schema names the has-bits
    // field zzd and field 1 (a message, with a has-bit) zze.
    @Override
    public final Object zzg(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"zzd", "zze"};
                return zzeh.zzS(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000", objects);
            case 3:
                return new OuterMessage();
            case 4:
                return new BuilderWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    // The served message base (barcode-scanning 17.3.0) has these three only as final bridge
    // methods, which javac does not count; declared here with the same answers (new builder,
    // builder merged from this message, default instance). A JVM refuses to load a class that
    // overrides a final method, so this class cannot be loaded against that jar.
    @Override
    public final zzfl zzZ() {
        return (zzfl) zzg(5, null, null);
    }

    @Override
    public final zzfl zzaa() {
        return ((zzeb) zzg(5, null, null)).zzg(this);
    }

    @Override
    public final zzfm zzac() {
        return (zzfm) zzg(6, null, null);
    }
}

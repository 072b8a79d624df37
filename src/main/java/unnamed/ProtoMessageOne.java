package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfl;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfm;

public final class ProtoMessageOne extends zzeh implements zzfn {
    private static final ProtoMessageOne DEFAULT_INSTANCE;
    static {
        ProtoMessageOne instance = new ProtoMessageOne();
        zzeh.zzV(ProtoMessageOne.class, instance);
        DEFAULT_INSTANCE = instance;
    }
    private Object zze;
    private int zzd = 0;

    // Answers the generated-message runtime's requests by index.
    @Override
    public final Object zzg(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"", "", OneofFirstMessage.class, OneofSecondMessage.class, OneofThirdMessage.class};
                return zzeh.zzS(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoMessageOne();
            case 4:
                return new ProtoMessageOneBuilder(DEFAULT_INSTANCE);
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

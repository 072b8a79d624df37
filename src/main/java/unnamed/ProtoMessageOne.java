package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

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
}

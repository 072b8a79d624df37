package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfl;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfm;

public final class ProtoMessageTwo extends zzeh implements zzfn {
    private static final ProtoMessageTwo DEFAULT_INSTANCE;
    static {
        ProtoMessageTwo instance = new ProtoMessageTwo();
        zzeh.zzV(ProtoMessageTwo.class, instance);
        DEFAULT_INSTANCE = instance;
    }
    private zzdf zzf;
    private zzdf zzh;

    private int zzd;
    private String zze = "";

    private String zzg;

    private float zzi;
    private float zzj;
    private float zzk;
    private float zzl;
    private int zzm;

    public ProtoMessageTwo() {
        zzdf empty = zzdf.zzb;
        this.zzf = empty;
        this.zzg = "";
        this.zzh = empty;
        this.zzi = 0.25f;
        this.zzj = 0.25f;
        this.zzk = 0.5f;
        this.zzl = 0.85f;
        this.zzm = 1;
    }

    public static FeatureBuilder newBuilder() {
        return (FeatureBuilder) DEFAULT_INSTANCE.zzG();
    }

    public static void setFirstColor(ProtoMessageTwo message, zzdf value) {
        if (value != null) {
            message.zzf = value;
            message.zzd = message.zzd | 2;
        } else {
            throw new NullPointerException();
        }
    }

    public static void setSecondColor(ProtoMessageTwo message, zzdf value) {
        if (value != null) {
            message.zzh = value;
            message.zzd = message.zzd | 8;
        } else {
            throw new NullPointerException();
        }
    }

    // Answers the generated-message runtime's requests by index.
    @Override
    public final Object zzg(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"", "", "", "", "", "", "", "", "", ""};
                return zzeh.zzS(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoMessageTwo();
            case 4:
                return new FeatureBuilder(DEFAULT_INSTANCE);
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

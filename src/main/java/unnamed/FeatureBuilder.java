package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfm;

/**
 * The message held by the base builder is cast to ProtoMessageTwo, so it must be built from one.
 */
public final class FeatureBuilder extends zzeb implements zzfn
{

    /**
     * Goes through setSecondColor, while setFeature uses setFirstColor. The two methods therefore
     * write through different setters.
     */
    public final void addFeature(zzdf feature)
    {
        this.zzm();
        ProtoMessageTwo.setSecondColor((ProtoMessageTwo) this.zza, feature);
    }

    public final void setFeature(zzdf feature)
    {
        this.zzm();
        ProtoMessageTwo.setFirstColor((ProtoMessageTwo) this.zza, feature);
    }

    public FeatureBuilder(zzeh protoMessageTwo)
    {
        super(protoMessageTwo);
    }

    // The served builder base (barcode-scanning 17.3.0) has this only as a final bridge method,
    // which javac does not count; it answers the message's default instance. A JVM refuses to load
    // a class that overrides a final method, so this class cannot be loaded against that jar.
    @Override
    public final zzfm zzac() {
        return (zzfm) this.zza.zzac();
    }
}

package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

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
}

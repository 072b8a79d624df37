package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfm;

public final class BuilderWrapper extends zzeb implements zzfn {
  public BuilderWrapper(zzeh parent) {
    super(parent);
  }

  /**
   * Builds the inner message from builder and stores it into this wrapper's outer message.
   */
  public final void applyBuilder(MessageBuilder builder) {
    this.zzm();
    OuterMessage message = (OuterMessage)this.zza;
    InnerMessage built = (InnerMessage)builder.zzj();
    OuterMessage.setInner(message, built);
  }

    // The served builder base (barcode-scanning 17.3.0) has this only as a final bridge method,
    // which javac does not count; it answers the message's default instance. A JVM refuses to load
    // a class that overrides a final method, so this class cannot be loaded against that jar.
    @Override
    public final zzfm zzac() {
        return (zzfm) this.zza.zzac();
    }
}

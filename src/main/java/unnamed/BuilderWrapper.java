package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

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
}

package unnamed;

import java.util.Collections;
import java.util.Set;

/** Certificate pins per host pattern; DEFAULT pins nothing, so every trusted chain is accepted. */
public final class CertPinner {
    public static final CertPinner DEFAULT = new CertPinner(Collections.emptySet());

    public final Set pins;

    public CertPinner(Set pins) {
        this.pins = pins;
    }
}

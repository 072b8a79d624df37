package unnamed;

import androidx.core.util.Consumer;

/**
 * Consumer picked by kind.
 * 4: takes new quirk settings (EmptyState) and reloads the shared quirk list of ServiceRegistry.
 */
public final class StartupAction implements Consumer {
    public final int kind;

    public StartupAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 4:
                ServiceRegistry.instance = QuirkSource.load((EmptyState) value);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}

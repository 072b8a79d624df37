package unnamed;

/**
 * The default factory: it has no config for any use case, so it always answers null.
 */
public final class DefaultViewHolderFactory implements ViewHolderFactory {
    @Override
    public final KeyValueStore createViewHolder(CameraUseCase group, int type) {
        return null;
    }
}

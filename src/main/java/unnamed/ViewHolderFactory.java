/*
 * Creates a view holder for a use-case group and a type, and DEFAULT_FACTORY is a shared
 * DefaultViewHolderFactory instance.
 */
package unnamed;

public interface ViewHolderFactory {
  static final DefaultViewHolderFactory DEFAULT_FACTORY = new DefaultViewHolderFactory();

  KeyValueStore createViewHolder(CameraUseCase group, int type);
}

package unnamed;

/**
 * The class or file a callable reference is declared in.
 */
public interface DeclarationHandle {
}

package unnamed;

/**
 * The wrapper PlatformWrapperHolder picks from API 31 on; it compares like CompatWrapper.
 */
public final class ApiLevel31Wrapper extends CompatWrapper {
    public ApiLevel31Wrapper(Object wrapped) {
        super(wrapped);
    }
}

package unnamed;

/**
 * Supplies a source that has already failed. Kind 0: no image request was given
 * (ImageRequestBuilder.MISSING_REQUEST_ERROR).
 */
public final class EmptyDataSource implements DataSource {
    public final int kind;

    public EmptyDataSource(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                return ProgressSource.failed(ImageRequestBuilder.MISSING_REQUEST_ERROR);
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}

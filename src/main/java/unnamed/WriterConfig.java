package unnamed;

/** The readable side of a connection's streams (paired with a ByteSink for the writable side). */
public interface WriterConfig extends Source2 {
}

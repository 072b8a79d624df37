package unnamed;

/** The receiver of a fetch's results (the consumer side of an Exchange). */
public interface Request {
}

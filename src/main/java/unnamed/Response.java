package unnamed;

/** The context a fetch runs in (the producer side of an Exchange). */
public interface Response {
}

package unnamed;

/** Identifies the terminal a session ran on; SessionData only carries it. */
public final class TerminalInfo {
}

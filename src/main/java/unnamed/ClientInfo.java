package unnamed;

/** Details of the client that logs events; AndroidClientInfo is the Android kind. */
public abstract class ClientInfo {
}

package unnamed;

/**
 * The use case config a pipeline is rebuilt from (see ActionSession.buildUpdate).
 */
public interface ActionHolder {
}

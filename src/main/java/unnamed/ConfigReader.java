package unnamed;

/**
 * A config whose options are read through option keys (Key2), such as ExecutorConfig.
 */
public interface ConfigReader {
}

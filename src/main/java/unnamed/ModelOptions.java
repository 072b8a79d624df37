package unnamed;

/** Options of a telemetry client: the API name its records are filed under (e.g. "mlkit:vision"). */
public final class ModelOptions {
    public final String api;

    public ModelOptions(String api) {
        this.api = api;
    }
}

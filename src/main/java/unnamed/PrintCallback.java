package unnamed;

/** Result of a receipt print job: the message to show and whether the printer printed it. */
public interface PrintCallback {
    void onResult(String message, boolean printed);
}

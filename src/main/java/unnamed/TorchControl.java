package unnamed;

/**
 * Torch state of a camera: whether the torch is wanted on, and the completer of the pending
 * torch change, which FlashModeListener completes once a capture result shows it (null when no
 * change is pending).
 */
public final class TorchControl {
    public boolean torchOn;
    public FutureCompleterHandle torchCompleter;
}

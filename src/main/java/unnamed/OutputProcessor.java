package unnamed;

import java.util.function.BiConsumer;

/**
 * Turns frames into outputs with its step; listener hears each processed request (DispatchTask
 * case 1 tells it and closes the frame even when the step throws).
 */
public final class OutputProcessor {
    public final BiConsumer<OutputRequest, OutputFrame> step;
    public OutputListener listener;

    public OutputProcessor(BiConsumer<OutputRequest, OutputFrame> step, OutputListener listener) {
        this.step = step;
        this.listener = listener;
    }

    public void process(OutputRequest request, OutputFrame frame) {
        step.accept(request, frame);
    }
}

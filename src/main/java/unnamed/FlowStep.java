package unnamed;

import java.util.function.Consumer;

/**
 * A step of the dashboard's preview-stream flow (stream state role): after the first capture
 * result, wait for the preview view's next frame (controller.delegate, a StreamDelegate). It also
 * takes stream states for its controller, so Dispatcher2 kind 21 can mark the stream STREAMING
 * after that frame without knowing the controller.
 */
public final class FlowStep implements TransformFunction, Consumer<StreamState> {
    public final DashboardController controller;

    public FlowStep(DashboardController controller) {
        this.controller = controller;
    }

    @Override
    public Object apply(Object input) {
        return ((StreamDelegate) controller.delegate).waitForNextFrame();
    }

    @Override
    public void accept(StreamState state) {
        controller.updateStreamState(state);
    }
}

/*
 * Receives each update to be logged; RemoteLogger encodes and sends it.
 */
package unnamed;

public interface LogEventSink {
    void consume(ViewPropsUpdater update);
}

/*
 * Three view states, each carrying a fixed int code of 0, 1 or 2 in declaration order.
 */
package unnamed;

public enum ViewState {
    Visible(0),
    Prerender(1),
    Hidden(2);
    public final int value;
    ViewState(int init_value) {
        value = init_value;
    }
}

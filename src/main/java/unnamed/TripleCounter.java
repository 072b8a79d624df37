/*
 * Three mutable int counters, each starting at zero.
 */
package unnamed;

public final class TripleCounter {
    public int first = 0;
    public int second = 0;
    public int third = 0;
}

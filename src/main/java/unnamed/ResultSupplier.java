/*
 * Single-method interface that supplies a ConfigSnapshot on request.
 */
package unnamed;

public interface ResultSupplier {
   ConfigSnapshot getSnapshot();
}

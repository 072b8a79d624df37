/*
 * Adds a getResult accessor to the ResultSupplier contract.
 */
package unnamed;

public interface ResultProvider extends ResultSupplier {

	Result getResult();
}

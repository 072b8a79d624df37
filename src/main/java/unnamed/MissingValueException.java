/*
 * Unchecked exception holding the absent NamedVersion; its message is Missing followed by that
 * value's string form.
 */
package unnamed;

public final class MissingValueException extends UnsupportedOperationException {
   public final NamedVersion missingItem;

   public MissingValueException(NamedVersion missingItem) {
      this.missingItem = missingItem;
   }

   @Override
   public final String getMessage() {
      return "Missing " + this.missingItem;
   }
}

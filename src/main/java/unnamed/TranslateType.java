/*
 * Two translate types numbered 0 and 1, with each number exposed through getNumber.
 */
package unnamed;

public enum TranslateType implements NumberedEnum {
  UNKNOWN(0),
  TRANSLATE(1);

  public final int value;

  private TranslateType(int i) {
    this.value = i;
  }

  @Override
  public final int getNumber() {
    return this.value;
  }
}

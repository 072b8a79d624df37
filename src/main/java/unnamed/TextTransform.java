/*
 * Five text transform values, plus a shared CREATOR instance built with 15 and kept in CONVERTER.
 */
package unnamed;

public enum TextTransform
{
  NONE,
  UPPERCASE,
  LOWERCASE,
  CAPITALIZE,
  UNSET;
  
  public static final CREATOR CONVERTER = new CREATOR(15);
}

/*
 * Three overflow modes, plus one shared UrlAndDisplayHelper named converter.
 */
package unnamed;

public enum Overflow {
  VISIBLE, HIDDEN, SCROLL;
  public static final UrlAndDisplayHelper converter = new UrlAndDisplayHelper();
}

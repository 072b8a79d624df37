/*
 * Immutable pair of an int index and an Integer value that may be null.
 */
package unnamed;

public final class IndexedValue2
{
  public final Integer extraValue;
  public final int index;
  
  public IndexedValue2(int paramInt, Integer paramInteger)
  {
    index = paramInt;
    extraValue = paramInteger;
  }
}

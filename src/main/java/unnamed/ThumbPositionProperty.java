/*
 * Property adapter that reads ThumbView.thumbPosition directly and writes it through
 * setThumbPosition. Its casts need a ThumbView target and a Float value, or they throw
 * ClassCastException.
 */
package unnamed;

import android.util.Property;

public final class ThumbPositionProperty
  extends Property
{
  @Override
  public final Object get(Object paramObject)
  {
    return ((ThumbView)paramObject).thumbPosition;
  }
  
  @Override
  public final void set(Object paramObject1, Object paramObject2)
  {
    ((ThumbView)paramObject1).setThumbPosition((Float)paramObject2);
  }
  
  public ThumbPositionProperty(Class paramClass, String paramString)
  {
    super(paramClass, paramString);
  }
}

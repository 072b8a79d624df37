/*
 * Immutable pair of horizontal and vertical radii with value equality. Values come either directly
 * or through a BindingTarget conversion, and rounded() produces a pixel-converted copy.
 */
package unnamed;

import com.facebook.react.uimanager.PixelUtil;

public final class CornerRadii
{
  public final float horizontal;
  public final float vertical;
  
  public CornerRadii(float paramFloat1, float paramFloat2)
  {
    horizontal = paramFloat1;
    vertical = paramFloat2;
  }
  
  public CornerRadii(BindingTarget paramBindingTarget, float paramFloat1, float paramFloat2)
  {
    // Both values pass through the same BindingTarget.convert before being stored.
    this(paramBindingTarget.convert(paramFloat1), paramBindingTarget.convert(paramFloat2));
  }
  
  public final CornerRadii rounded()
  {
    // Returns a new instance with both values converted from DIP to pixels through PixelUtil; this
    // instance is not changed.
    return new CornerRadii(PixelUtil.toPixelFromDIP(horizontal), PixelUtil.toPixelFromDIP(vertical));
  }
  
  @Override
  public final boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if (!(paramObject instanceof CornerRadii)) {
      return false;
    }
    CornerRadii other = (CornerRadii)paramObject;
    // Float.compare treats NaN as equal to NaN and keeps 0.0 and -0.0 apart, which matches
    // Float.hashCode.
    if (Float.compare(horizontal, other.horizontal) != 0) {
      return false;
    }
    return Float.compare(vertical, other.vertical) == 0;
  }
  
  @Override
  public final int hashCode()
  {
    // The two float hashes are combined with the usual multiplier 31, so swapping the values
    // usually changes the hash.
    return Float.hashCode(horizontal) * 31 + Float.hashCode(vertical);
  }
  
  @Override
  public final String toString()
  {
    return "CornerRadii(horizontal=" + horizontal + ", vertical=" + vertical + ")";
  }
}

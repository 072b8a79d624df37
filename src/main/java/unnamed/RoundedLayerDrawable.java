/*
 * LayerDrawable that stacks, from bottom to top, an optional background, a list of drawables,
 * shadow, border, ripple, an overlay, a second list and a highlight, skipping any that are null.
 * Padding mode 1 is LayerDrawable.PADDING_MODE_STACK. getOutline reads the current shape and
 * insets each time. When the shape has rounded borders, it builds a path whose corner radii are
 * the shape's radii plus the matching insets; otherwise it uses the plain bounds rectangle.
 */
package unnamed;

import com.facebook.react.uimanager.PixelUtil;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class RoundedLayerDrawable
  extends LayerDrawable
{
  public final Context context;
  public final Drawable background;
  public final List layers;
  public final ShadowLayer shadow;
  public final BorderLayer border;
  public final RippleLayer ripple;
  public final Drawable overlay;
  public final List extraLayers;
  public final BorderDrawable highlight;
  /**
   * Not final, so a new value changes the next outline without rebuilding the layers.
   */
  public ViewState2 insets;
  public ShapeProvider shape;
  
  public RoundedLayerDrawable(Context paramContext, Drawable paramDrawable1, List<? extends Drawable> paramList, ShadowLayer paramShadowLayer, BorderLayer paramBorderLayer, RippleLayer paramRippleLayer, Drawable paramDrawable2, List<? extends Drawable> paramList1, BorderDrawable paramBorderDrawable, ViewState2 paramViewState2, ShapeProvider paramShapeProvider)
  {
    // The layer array is built by a static helper because super must run before any field is
    // assigned.
    super(buildLayers(paramDrawable1, paramList, paramShadowLayer, paramBorderLayer, paramRippleLayer, paramDrawable2, paramList1, paramBorderDrawable));
    context = paramContext;
    background = paramDrawable1;
    layers = paramList;
    shadow = paramShadowLayer;
    border = paramBorderLayer;
    ripple = paramRippleLayer;
    overlay = paramDrawable2;
    extraLayers = paramList1;
    highlight = paramBorderDrawable;
    insets = paramViewState2;
    shape = paramShapeProvider;
    setPaddingMode(1);
  }
  
  private static final Drawable[] buildLayers(Drawable paramDrawable1, List<? extends Drawable> paramList, ShadowLayer paramShadowLayer, BorderLayer paramBorderLayer, RippleLayer paramRippleLayer, Drawable paramDrawable2, List<? extends Drawable> paramList1, BorderDrawable paramBorderDrawable)
  {
    // Items added earlier are drawn first, so the background is at the bottom and the highlight
    // border is on top. For example, with only a background, an overlay and empty lists, the
    // result is two layers.
    ArrayList localList = new ArrayList();
    if (paramDrawable1 != null) {
      localList.add(paramDrawable1);
    }
    localList.addAll(new ListWrapper(paramList));
    if (paramShadowLayer != null) {
      localList.add(paramShadowLayer);
    }
    if (paramBorderLayer != null) {
      localList.add(paramBorderLayer);
    }
    if (paramRippleLayer != null) {
      localList.add(paramRippleLayer);
    }
    if (paramDrawable2 != null) {
      localList.add(paramDrawable2);
    }
    localList.addAll(new ListWrapper(paramList1));
    if (paramBorderDrawable != null) {
      localList.add(paramBorderDrawable);
    }
    // toArray with a zero-length array returns a new array of exactly the right size.
    return (Drawable[])localList.toArray(new Drawable[0]);
  }
  
  @Override
  public final void getOutline(Outline paramOutline)
  {
    ShapeProvider localShapeProvider1 = shape;
    // A missing shape, or one without rounded borders, falls through to the plain rectangle at the
    // end.
    if ((localShapeProvider1 != null) && (localShapeProvider1.hasRoundedBorders()))
    {
      Path localPath = new Path();
      ShapeProvider localShapeProvider2 = shape;
      RectF localInsets = null;
      RoundedShape localRadii;
      if (localShapeProvider2 != null) {
        // The bounds are converted to DIP because the radii are resolved in DIP; each corner is
        // converted back to pixels below.
        localRadii = localShapeProvider2.resolve(getLayoutDirection(), context, PixelUtil.toDIPFromPixel(getBounds().width()), PixelUtil.toDIPFromPixel(getBounds().height()));
      } else {
        localRadii = null;
      }
      ViewState2 localViewState2 = insets;
      if (localViewState2 != null) {
        localInsets = localViewState2.resolveInsets(context, getLayoutDirection());
      }
      // If no radii are resolved, the path stays empty but is still set as the outline.
      if (localRadii != null)
      {
        CornerRadii localBottomLeft = localRadii.bottomLeft;
        CornerRadii localBottomRight = localRadii.bottomRight;
        CornerRadii localTopRight = localRadii.topRight;
        CornerRadii localTopLeft = localRadii.topLeft;
        // Android reads the radii as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left. Horizontal radii add the left or right inset and vertical radii add the top
        // or bottom inset. For example, a top-left horizontal radius of 4 DIP with a left inset of
        // 2 gives 6 DIP, which is 12 px at density 2.
        localPath.addRoundRect(new RectF(getBounds()), new float[] {
          PixelUtil.toPixelFromDIP(localTopLeft.horizontal + (localInsets != null ? localInsets.left : 0.0F)),
          PixelUtil.toPixelFromDIP(localTopLeft.vertical + (localInsets != null ? localInsets.top : 0.0F)),
          PixelUtil.toPixelFromDIP(localTopRight.horizontal + (localInsets != null ? localInsets.right : 0.0F)),
          PixelUtil.toPixelFromDIP(localTopRight.vertical + (localInsets != null ? localInsets.top : 0.0F)),
          PixelUtil.toPixelFromDIP(localBottomRight.horizontal + (localInsets != null ? localInsets.right : 0.0F)),
          PixelUtil.toPixelFromDIP(localBottomRight.vertical + (localInsets != null ? localInsets.bottom : 0.0F)),
          PixelUtil.toPixelFromDIP(localBottomLeft.horizontal + (localInsets != null ? localInsets.left : 0.0F)),
          PixelUtil.toPixelFromDIP(localBottomLeft.vertical + (localInsets != null ? localInsets.bottom : 0.0F)) }, Path.Direction.CW);
      }
      // Outline.setPath exists only from API 30; earlier versions use setConvexPath.
      if (Build.VERSION.SDK_INT >= 30)
      {
        paramOutline.setPath(localPath);
        return;
      }
      paramOutline.setConvexPath(localPath);
      return;
    }
    // Also used when the shape is missing or has no rounded borders.
    paramOutline.setRect(getBounds());
  }
}

/*
 * Margin layout parameters extended with gravity, weight, an expanded flag and a position. Every
 * constructor only delegates to the matching MarginLayoutParams constructor, leaving the four
 * added fields at 0, 0f, false and 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class WeightedLayoutParams
extends ViewGroup.MarginLayoutParams {
    public int gravity;
    public float weight;
    public boolean expanded;
    public int position;

    public WeightedLayoutParams(int n, int n2) {
        super(n, n2);
    }

    public WeightedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WeightedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public WeightedLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}

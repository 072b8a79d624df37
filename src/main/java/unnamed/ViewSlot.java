/*
 * Mutable holder for one view's position, size, visibility and attached objects.
 */
package unnamed;

import android.view.View;

	public final class ViewSlot {
		public boolean visible;
		public int x;
		public int y;
		public int w;
		public int h;
		public Object data;
		public Object extra;
		public Object tag;
		public View view;
	}

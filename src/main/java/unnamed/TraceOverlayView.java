/*
 * Overlay view that draws outlined rectangles for trace updates keyed by id and filled rectangles
 * for highlighted elements. setTraceUpdates stores the latest update per id, cancels any clear
 * task still pending for that id and requests a redraw. onDraw strokes each update in its colour
 * and schedules a DelayedViewTask for its id 2000 ms later, at most once while one is pending.
 * pendingClears links the two, so a new update for an id cancels its pending task and the next
 * draw starts a new one.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TraceOverlayView extends View {
  /**
   * Replaced as a whole by setHighlightedElementsRectangles; the list passed in is kept, not
   * copied.
   */
  public List<RectF> highlightedRects;
  /**
   * One pending Runnable per trace id; while an entry exists, onDraw does not schedule another
   * task for that id.
   */
  public final HashMap<Integer, Runnable> pendingClears;
  public final Paint strokePaint;
  public final Paint fillPaint;
  /**
   * Latest update per id; a later update with the same id replaces the earlier one.
   */
  public final HashMap<Integer, TraceUpdate> traceUpdates;

	public TraceOverlayView(ThemedReactContext context) {
		super(context);
		this.highlightedRects = new ArrayList<>();
		this.traceUpdates = new HashMap<>();
		this.pendingClears = new HashMap<>();
		this.strokePaint = new Paint();
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(6.0F);
		this.fillPaint = new Paint();
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setColor(-859248897);
	}

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    for (TraceUpdate traceUpdate : this.traceUpdates.values()) {
      Paint paint = this.strokePaint;
      paint.setColor(traceUpdate.color);
      canvas.drawRect(traceUpdate.bounds, paint);
      int id = traceUpdate.id;
      // A task is built on every draw but kept and scheduled only when none is pending for this
      // id.
      Runnable clearTask = new DelayedViewTask(this, id, 2);
      // The delayed task is scheduled only once per trace id
      if (!this.pendingClears.containsKey(id)) {
        this.pendingClears.put(id, clearTask);
        UiThreadUtil.runOnUiThread(clearTask, 2000L);
      }
    }
    // Filled rectangles are drawn after the outlines, so they paint over them.
    for (RectF rectangle : this.highlightedRects) {
      canvas.drawRect(rectangle, this.fillPaint);
    }
  }

  public final void setHighlightedElementsRectangles(List<RectF> rectangles)
  {
      this.highlightedRects = rectangles;
      this.invalidate();
  }

  public final void setTraceUpdates(List<TraceUpdate> traceUpdates) {
    for (TraceUpdate traceUpdate : traceUpdates) {
      int id = traceUpdate.id;
      // Removing the entry lets the next onDraw schedule a fresh delayed task for this id.
      if (this.pendingClears.containsKey(id)) {
         Runnable pending = this.pendingClears.get(id);
         if (pending != null) {
            UiThreadUtil.removeOnUiThread(pending);
         }
         this.pendingClears.remove(id);
      }
      this.traceUpdates.put(id, traceUpdate);
    }
    this.invalidate();
  }
}

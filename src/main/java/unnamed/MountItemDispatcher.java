/*
 * Drains queued pre-mount items into the holder's dispatchItem until the queue is empty or the
 * deadline passes, then returns Kotlin's Unit.
 */
package unnamed;

import com.facebook.react.fabric.mounting.mountitems.MountItem;

public final class MountItemDispatcher implements Producer {
	public final MountQueueHolder host;
	public final long deadlineNanos;

	public MountItemDispatcher(MountQueueHolder host, long deadlineNanos) {
		this.host = host;
		this.deadlineNanos = deadlineNanos;
	}

	@Override
	public Object produce() {
		MountQueueHolder mountQueueHolder = host;
		try {
			mountQueueHolder.dispatching = true;
			// The deadline is a System.nanoTime value and is checked before each poll. A deadline
			// that has already passed dispatches nothing, and an item that has been polled is
			// always dispatched.
			while (System.nanoTime() <= deadlineNanos) {
				MountItem mountItem = (MountItem) mountQueueHolder.preMountItems.poll();
				if (mountItem == null) {
					break;
				}
				if (FeatureFlags.current.enableFabricLogs()) {
					TraceUtil.logMountItem(mountItem, "dispatchPreMountItems");
				}
				mountQueueHolder.dispatchItem(mountItem);
			}
			return kotlin.Unit.INSTANCE;
		} finally {
			// Clears the dispatching flag even when an item throws.
			mountQueueHolder.dispatching = false;
		}
	}
}

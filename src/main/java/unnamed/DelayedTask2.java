/*
 * Runs a wrapped Runnable as a delayed task, while the base class keeps the delay and the
 * callback. toString prints the runnable's simple class name and hex address, then the delay and
 * the callback, in the form Task[Name@addr, delay, callback].
 */
package unnamed;

public final class DelayedTask2 extends DelayedTask {

	public final Runnable runnable;
	
	public DelayedTask2(Runnable runnable, long delayMillis, Callback2 callback) {
		super(delayMillis, callback);
		this.runnable = runnable;
	}

	@Override
	public void run() {
		try {
			this.runnable.run();
		} finally {
			this.callback.getClass();
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append("Task[")
			.append(this.runnable.getClass().getSimpleName())
			.append('@')
			.append(DebugFormat.hexAddress(this.runnable))
			.append(", ")
			.append(this.delayMillis)
			.append(", ")
			.append(this.callback)
			.append("]")
			.toString();
	}
}

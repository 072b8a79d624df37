/*
 * Wraps Handler.createAsync to build an asynchronous Handler on a given Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

	public abstract class AsyncHandlers {
		public static Handler createAsyncHandler(Looper looper) {
			return Handler.createAsync(looper);
		}
	}

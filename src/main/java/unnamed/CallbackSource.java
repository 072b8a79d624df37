/*
 * Contract for attaching a ResultCallback5 listener together with the Executor it should run on,
 * and for detaching that listener again.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface CallbackSource {
	void addListener(Executor executor, ResultCallback5 listener);

	void removeListener(ResultCallback5 listener);
}

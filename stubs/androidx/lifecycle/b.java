// Stand-in for the app's shrunk copy of androidx.lifecycle's LiveData (R8 kept it as
// androidx.lifecycle.b; no published artifact has this class). The shrunk member names the app
// calls: d() = getValue, e(observer) = observeForever, h(observer) = removeObserver. The value
// logic is unnamed.ObservableValue.
package androidx.lifecycle;

import unnamed.ObservableValue;
import unnamed.ValueObserver;

public abstract class b extends ObservableValue {
    public Object d() {
        return value();
    }

    public void e(ValueObserver observer) {
        observe(observer);
    }

    public void h(ValueObserver observer) {
        removeObserver(observer);
    }
}

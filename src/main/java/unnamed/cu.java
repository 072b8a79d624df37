package unnamed;

import java.util.Map;

/**
 * Told of one changed entry: its snapshot before and after the change, the key it was bound under
 * before and after, and the entry itself. ActionRunnable kind 0 delivers the call.
 */
public interface cu {
    void e(EntrySnapshot before, EntrySnapshot after, BindingKey oldKey, BindingKey newKey, Map.Entry entry);
}

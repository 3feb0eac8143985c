// Stands in for androidx.recyclerview:recyclerview-selection, which no registry serves here.
// Only the members the app calls.
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Writes a selection's keys into a Bundle and reads them back. */
public final class StorageStrategy<K> {

    private final Class<K> type;

    private StorageStrategy(Class<K> type) {
        this.type = type;
    }

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<>(Long.class);
    }

    public static <K extends Parcelable> StorageStrategy<K> createParcelableStorage(Class<K> type) {
        return new StorageStrategy<>(type);
    }

    void save(Bundle state, String key, Selection<K> selection) {
        if (type == Long.class) {
            long[] ids = new long[selection.size()];
            int i = 0;
            for (K k : selection) ids[i++] = (Long) k;
            state.putLongArray(key, ids);
        } else {
            ArrayList<Parcelable> items = new ArrayList<>();
            for (K k : selection) items.add((Parcelable) k);
            state.putParcelableArrayList(key, items);
        }
    }

    /** The stored keys, or null when the state holds none under this key. */
    @SuppressWarnings("unchecked")
    List<K> restore(Bundle state, String key) {
        if (!state.containsKey(key)) return null;
        List<K> keys = new ArrayList<>();
        if (type == Long.class) {
            for (long id : state.getLongArray(key)) keys.add((K) Long.valueOf(id));
        } else {
            state.setClassLoader(type.getClassLoader());
            for (Parcelable p : state.getParcelableArrayList(key)) keys.add(type.cast(p));
        }
        return keys;
    }
}

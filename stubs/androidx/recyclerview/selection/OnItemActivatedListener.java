// Stands in for androidx.recyclerview:recyclerview-selection, which no registry serves here.
// Only the members the app calls.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

/** Told of a tap on an item while nothing is selected. */
public interface OnItemActivatedListener<K> {
    /** Returns true when the tap was handled. */
    boolean onItemActivated(ItemDetailsLookup.ItemDetails<K> item, MotionEvent e);
}

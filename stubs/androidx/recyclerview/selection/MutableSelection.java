// Stands in for androidx.recyclerview:recyclerview-selection, which no registry serves here.
// Only the members the app calls.
package androidx.recyclerview.selection;

/** A selection the caller owns; SelectionTracker.copySelection fills it. */
public final class MutableSelection<K> extends Selection<K> {

    public MutableSelection() {
    }
}

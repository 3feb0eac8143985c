// Stands in for androidx.recyclerview:recyclerview-selection, which no registry serves here.
// Only the members the app calls.
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the selected keys of a RecyclerView. A long press selects an item; while anything is
 * selected a tap toggles the item under it; with nothing selected a tap activates the item.
 */
public class SelectionTracker<K> {

    private final String selectionId;
    private final RecyclerView recyclerView;
    private final ItemKeyProvider<K> keyProvider;
    private final StorageStrategy<K> storage;
    private final SelectionPredicate<K> predicate;
    private final Selection<K> selection = new Selection<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    SelectionTracker(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                     final ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage,
                     SelectionPredicate<K> predicate, final OnItemActivatedListener<K> activatedListener) {
        this.selectionId = selectionId;
        this.recyclerView = recyclerView;
        this.keyProvider = keyProvider;
        this.storage = storage;
        this.predicate = predicate;
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        ItemDetailsLookup.ItemDetails<K> item = detailsLookup.getItemDetails(e);
                        if (item == null || item.getSelectionKey() == null) return false;
                        if (!selection.isEmpty()) {
                            toggle(item);
                            return true;
                        }
                        return activatedListener != null && activatedListener.onItemActivated(item, e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        ItemDetailsLookup.ItemDetails<K> item = detailsLookup.getItemDetails(e);
                        if (item != null && item.getSelectionKey() != null && !isSelected(item.getSelectionKey())
                                && predicate.canSetStateAtPosition(item.getPosition(), true)) {
                            select(item.getSelectionKey());
                        }
                    }
                });
        // Only taps and long presses are read here, and no event is ever claimed. The library also
        // extends a selection by dragging after a long press, which this stub does not do.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    private void toggle(ItemDetailsLookup.ItemDetails<K> item) {
        boolean next = !isSelected(item.getSelectionKey());
        if (!predicate.canSetStateAtPosition(item.getPosition(), next)) return;
        if (next) select(item.getSelectionKey());
        else deselect(item.getSelectionKey());
    }

    public void addObserver(SelectionObserver<K> observer) {
        observers.add(observer);
    }

    public Selection<K> getSelection() {
        return selection;
    }

    public boolean isSelected(K key) {
        return key != null && selection.contains(key);
    }

    public void copySelection(MutableSelection<K> dest) {
        dest.keys.clear();
        dest.keys.addAll(selection.keys);
    }

    public boolean select(K key) {
        if (isSelected(key) || !predicate.canSetStateForKey(key, true)) return false;
        // A single-choice tracker gives up the old item for the new one.
        if (!predicate.canSelectMultiple()) {
            for (K old : new ArrayList<>(selection.keys)) unselect(old);
        }
        selection.keys.add(key);
        itemChanged(key, true);
        selectionChanged();
        return true;
    }

    public boolean deselect(K key) {
        if (!isSelected(key) || !predicate.canSetStateForKey(key, false)) return false;
        unselect(key);
        selectionChanged();
        return true;
    }

    public boolean setItemsSelected(Iterable<K> keys, boolean selected) {
        boolean changed = false;
        for (K key : keys) {
            if (selected == isSelected(key) || !predicate.canSetStateForKey(key, selected)) continue;
            if (selected && !predicate.canSelectMultiple() && !selection.isEmpty()) break;
            if (selected) {
                selection.keys.add(key);
                itemChanged(key, true);
            } else {
                unselect(key);
            }
            changed = true;
        }
        if (changed) selectionChanged();
        return changed;
    }

    public boolean clearSelection() {
        if (selection.isEmpty()) return false;
        for (K key : new ArrayList<>(selection.keys)) unselect(key);
        selectionChanged();
        return true;
    }

    public void onSaveInstanceState(Bundle state) {
        if (!selection.isEmpty()) storage.save(state, stateKey(), selection);
    }

    public void onRestoreInstanceState(Bundle state) {
        if (state == null) return;
        List<K> keys = storage.restore(state, stateKey());
        if (keys == null || keys.isEmpty()) return;
        selection.keys.clear();
        selection.keys.addAll(keys);
        for (K key : keys) itemChanged(key, true);
        selectionChanged();
    }

    private String stateKey() {
        return "androidx.recyclerview.selection:" + selectionId;
    }

    private void unselect(K key) {
        selection.keys.remove(key);
        itemChanged(key, false);
    }

    // Observers hear of the item, and its row is bound again so it shows the new state.
    private void itemChanged(K key, boolean selected) {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) observer.onItemStateChanged(key, selected);
        int position = keyProvider.getPosition(key);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null && position != RecyclerView.NO_POSITION && !recyclerView.isComputingLayout()) {
            // This notifies without a payload, so the row is bound again in full. The library
            // passes SelectionTracker.SELECTION_CHANGED_MARKER as the payload, so an adapter can
            // tell a selection change from a data change.
            adapter.notifyItemChanged(position);
        }
    }

    private void selectionChanged() {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) observer.onSelectionChanged();
    }

    /** Builds a tracker over one RecyclerView. */
    public static final class Builder<K> {
        private final String selectionId;
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private final StorageStrategy<K> storage;
        private SelectionPredicate<K> predicate;
        private OnItemActivatedListener<K> activatedListener;

        /**
         * No argument is checked here. The library's Builder rejects a null or blank selectionId
         * and a null RecyclerView when it is constructed.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.selectionId = selectionId;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
            this.storage = storage;
        }

        public Builder<K> withOnItemActivatedListener(OnItemActivatedListener<K> listener) {
            activatedListener = listener;
            return this;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            SelectionPredicate<K> p = predicate != null ? predicate : new SelectionPredicate<K>() {
                @Override
                public boolean canSetStateForKey(K key, boolean nextState) {
                    return true;
                }

                @Override
                public boolean canSetStateAtPosition(int position, boolean nextState) {
                    return true;
                }

                @Override
                public boolean canSelectMultiple() {
                    return true;
                }
            };
            return new SelectionTracker<>(selectionId, recyclerView, keyProvider, detailsLookup, storage, p,
                    activatedListener);
        }
    }

    /** Told of every change of the selection. */
    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        public void onSelectionChanged() {
        }
    }

    /** Decides which items may change state. */
    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }
}

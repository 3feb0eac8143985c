// Stands in for androidx.recyclerview:recyclerview-selection, which no registry serves here.
// Only the members the app calls.
package androidx.recyclerview.selection;

/** Maps adapter positions to selection keys and back. */
public abstract class ItemKeyProvider<K> {

    /** Keys need to resolve only for items that are laid out. */
    public static final int SCOPE_MAPPED = 0;

    /** Only SCOPE_MAPPED is offered, so the scope is not kept. */
    protected ItemKeyProvider(int scope) {
    }

    public abstract K getKey(int position);

    /** The key's position, or RecyclerView.NO_POSITION. */
    public abstract int getPosition(K key);
}

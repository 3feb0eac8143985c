package app.resources.drawable;

import android.content.Context;

import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

/**
 * Finds the library's resources in the application's R by name at run time: the library cannot
 * refer to the application's R class, and aapt2 numbers the ids per build.
 */
final class ResourceLookup {
    private ResourceLookup() {
    }

    static int id(String name, String type) {
        Context context = LibEsmartVirtualCard.getCurrentRuntimeContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

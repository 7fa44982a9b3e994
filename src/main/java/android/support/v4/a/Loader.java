/*
 * Keeps a loader's id and its one completion listener, and prints the id in a short debug string.
 * The listener is set by assigning the public field; unregisterListener is the only method that
 * clears it.
 */
package android.support.v4.a;

import android.support.v4.util.DebugUtils;

public final class Loader<D> {
	
    /**
     * Printed by toString after the class tag.
     */
    public int id;
    /**
     * At most one listener at a time; unregisterListener compares against this field by reference.
     */
    public android.support.v4.content.Loader.OnLoadCompleteListener<D> listener;
    public boolean c;
    public boolean d;
    public boolean e;
    public boolean f;

    /**
     * Removes the registered listener. Throws if none is registered, or if a different instance is
     * passed, since the match is by reference.
     */
    public final void unregisterListener(android.support.v4.content.Loader.OnLoadCompleteListener<D> listener) {
        if (this.listener == null)
            throw new IllegalStateException("No listener register");
        if (this.listener != listener)
            throw new IllegalArgumentException("Attempting to unregister the wrong listener");
        this.listener = null;
    }

    public final String toString() {
        // 64 characters is only a starting capacity; the builder grows if the tag and id are
        // longer.
        StringBuilder builder = new StringBuilder(64);
        DebugUtils.buildShortClassTag(this, builder);
        builder.append(" id=").append(this.id);
        // Closes the brace that the short class tag opens, which gives a result such as
        // Loader{1a2b3c id=3}.
        builder.append("}");
        return builder.toString();
    }
}

package android.support.v4.a;

public final class g<D> {
	
    public int a_2;
    public h<D> b;
    public boolean c;
    public boolean d;
    public boolean e;
    public boolean f;

    /**
     * Removes the registered listener. Throws if none is registered, or if a different instance is
     * passed, since the match is by reference.
     */
    public final void a(h<D> listener) {
        if (this.b == null)
            throw new IllegalStateException("No listener register");
        if (this.b != listener)
            throw new IllegalArgumentException("Attempting to unregister the wrong listener");
        this.b = null;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder(64);
        android.support.v4.c.a.a(this, builder);
        builder.append(" id=").append(this.a_2);
        builder.append("}");
        return builder.toString();
    }
}

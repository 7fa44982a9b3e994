package android.support.v4.c;

public final class a {

    /**
     * Appends the short class tag of the object: its simple name, "{" and its identity hash in hex.
     */
    public static void a(Object object, StringBuilder builder) {
        builder.append(object.getClass().getSimpleName());
        builder.append('{');
        builder.append(Integer.toHexString(System.identityHashCode(object)));
    }
}

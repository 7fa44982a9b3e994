package android.support.v4.a;

/**
 * The listener that a loader (g) holds; g only compares it by reference.
 */
public interface h<D> {
}

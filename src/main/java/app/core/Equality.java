/*
 * Returns true for the same reference, including two nulls; otherwise a non-null first argument's
 * equals decides.
 */
package app.core;

public abstract class Equality
{
    // --- identity / null-safe equality ---
    public static boolean equal(Object a, Object b)
    {
        if (a == b) return true;
        else return a != null && a.equals(b);
    }
}

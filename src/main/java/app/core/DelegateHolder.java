package app.core;

/**
 * Holds one ProgressSource reference, set once at construction and never reassigned.
 */
public final class DelegateHolder {
    public final ProgressSource delegate;

    public DelegateHolder(ProgressSource delegate) {
        this.delegate = delegate;
    }
}

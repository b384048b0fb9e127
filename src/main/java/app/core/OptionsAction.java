package app.core;

/**
 * Background start-up step of a module's options; kind 1 sets up the context the options carry.
 */
public final class OptionsAction implements Runnable {
    public final Options options;
    public final byte kind;

    public OptionsAction(Options options, byte kind) {
        this.options = options;
        this.kind = kind;
    }

    @Override
    public void run() {
        // kind is not checked, so every kind runs this initialization.
        ContextHolder.init(this.options.context);
    }
}

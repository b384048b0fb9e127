package app.core;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

public final class IntentSanitizerConsumer implements Consumer {
    public final byte kind;

    public IntentSanitizerConsumer(byte b) {
        super();
        this.kind = b;
    }

    @Override
    public final void accept(Object o) {
        // kind 0 rejects the intent with the message (sanitize by throwing), every other kind drops
        // it (sanitize by filtering). Non-String input throws ClassCastException.
        switch (this.kind) {
            case 0:
                throw new SecurityException((String) o);
            case 1:
            default:
                Object finalObject = (String) o;
                return;
        }
    }
}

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
        // kind 0 sends the string to IntentSanitizer.a, every other kind to b. Non-String input
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                String finalString = (String) o;
                IntentSanitizer.a(finalString);
                return;
            case 1:
            default:
                Object finalObject = (String) o;
                IntentSanitizer.b((String) finalObject);
                return;
        }
    }
}

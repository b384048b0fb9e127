package app.core;

import kotlin.text.StringsKt;

/** Kotlin's StringsKt under its obfuscated name. */
public final class vm {
    private vm() {
    }

    /** trim */
    public static CharSequence D(String text) {
        return StringsKt.trim(text);
    }

    /** contains */
    public static boolean n(String text, String other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** isBlank */
    public static boolean u(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}

package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's EmptyList under its obfuscated name. */
public final class n9 {
    public static final List a = CollectionsKt.emptyList();

    private n9() {
    }
}

package app.core;

/** Runs an action on each element of a list (Kotlin's forEach). */
public final class ListVisitor {
    private ListVisitor() {
    }

    /**
     * items must be Iterable. The action runs once per element, in iteration order.
     */
    public static void forEach(Object items, RecordAction action) {
        for (Object item : (Iterable) items) {
            action.invoke(item);
        }
    }
}

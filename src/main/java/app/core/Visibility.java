package app.core;

/** Visibility of a reflected declaration. */
public enum Visibility {
    /**
     * Declaration order fixes the ordinals; keep it if any code relies on them.
     */
    PUBLIC, PROTECTED, INTERNAL, PRIVATE
}

package app.core;

/** Field annotation type; encoders key their field property maps by it. */
public @interface FieldTag {
}

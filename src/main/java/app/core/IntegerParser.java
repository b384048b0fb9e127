package app.core;

/** Kotlin's String.toIntOrNull: a decimal int, or null when the text is not one. */
public abstract class IntegerParser {
    public static Integer parseInt(String str) {
        if (str == null) {
            return null;
        }
        try {
            // Accepts a leading + or -; a value outside the int range yields null.
            return Integer.valueOf(Integer.parseInt(str, 10));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

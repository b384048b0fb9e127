package app.core;

/** Static helpers. */
public final class ReflectUtil {
    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    /** Appends a and b to the builder and returns its text (a data class toString's tail). */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}

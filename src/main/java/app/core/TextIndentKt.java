/*
 * String helpers: appendElement writes one element into a StringBuilder, and trimIndent removes
 * the common leading whitespace from multi-line text. trimIndent splits the text into lines and
 * measures each non-blank line's indent with CharsKt.isWhitespaceChar. It then strips the smallest
 * indent from every line, drops a blank first and last line, and joins the rest with newlines.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextIndentKt {
    public static final void appendElement(StringBuilder sb, Object obj, ClickListener clickListener) throws IOException {
        // A given transform takes priority. Otherwise null and CharSequence values are appended
        // directly, a Character as one char, and anything else through toString.
        if (clickListener != null) {
            sb.append((CharSequence) clickListener.invoke(obj));
        } else if (obj == null ? true : obj instanceof CharSequence) {
            sb.append((CharSequence) obj);
        } else if (obj instanceof Character) {
            sb.append(((Character) obj).charValue());
        } else {
            sb.append((CharSequence) obj.toString());
        }
    }

    public static final String trimIndent(String raw) {
        List lines = StringUtils.lines(raw);
        ArrayList nonBlankLines = new ArrayList();
        for (Object line : lines) {
            String str = (String) line;
            if (!(StringUtils.isBlank(str))) { nonBlankLines.add(line); }
        }
        Iterable<String> nonBlankList = nonBlankLines;
        Iterable minimizedLines = (Iterable) new ArrayList(CollectionUtils.sizeOrDefault(nonBlankLines));
        Iterator<String> iterator2 = nonBlankList.iterator();
        while (iterator2.hasNext()) {
            String line = iterator2.next();
            int length = line.length();
            int i2 = 0;
            // Scans to the first non-whitespace character. If none is found the index becomes -1
            // and then falls back to the full length.
            while (true) {
                if (i2 >= length) {
                    i2 = -1;
                    break;
                } else if (!CharsKt.isWhitespaceChar(line.charAt(i2))) {
                    break;
                } else {
                    i2++;
                }
            }
            if (i2 == -1) {
                i2 = line.length();
            }
            ((ArrayList) minimizedLines).add(Integer.valueOf(i2));
        }
        // Sangría mínima de las líneas no vacías
        Integer indent = (Integer) CollectionUtils.minOrNull((ArrayList) minimizedLines);
        // With no non-blank lines the indent is 0, so lines are kept as they are apart from the
        // dropped blank edges.
        int minIndentFinal = indent != null ? indent : 0;
        int initialSize = raw.length();
        Iterable<Object> indexedLines = (Iterable<Object>)lines;
        lines.size();
        ArrayList indentedList = new ArrayList();
        int m = lines.size() - 1;
        int indexCounter = 0;
        for (Object currentLineObj : indexedLines) {
            if (indexCounter < 0) { ArrayUtils.throwIndexOverflow(); throw null; }
            String currentLine = (String) currentLineObj;
            String finalIndented = null;
            // La primera y la última línea se descartan si están en blanco
            if ((indexCounter != 0 && indexCounter != m) || !StringUtils.isBlank(currentLine)) {
                if (minIndentFinal < 0) {
                    throw new IllegalArgumentException("Requested character count " + minIndentFinal + " is less than zero.");
                }
                // Math.min handles lines shorter than the indent, such as short blank inner lines,
                // which become empty.
                finalIndented = currentLine.substring(Math.min(minIndentFinal, currentLine.length()));
            }
            if (finalIndented != null) { indentedList.add(finalIndented); }
            indexCounter++;
        }
        // The builder is presized to the input length, since removing indent and edge lines never
        // makes the text longer.
        StringBuilder result2 = new StringBuilder(initialSize);
        // Lines are joined with "\n" and no prefix or postfix.
        CollectionUtils.joinTo(indentedList, result2,
                "\n",
                "",
                "",
                "...",
                null
                );
        return result2.toString();
    }
}

/*
 * Splits a character sequence into lines lazily, accepting \n, \r and \r\n as breaks and returning
 * each line without its break. hasNext scans ahead once and caches the result in state, lineEnd
 * and nextLineStart; next consumes that result and moves position past the break. A trailing break
 * yields a final empty line, and empty text yields one empty line.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator, ReadOnlyMarker {

    public final CharSequence text;
    /**
     * 0 means the next line is not yet scanned, 1 means one is ready, and 2 means the text is
     * exhausted.
     */
    public byte state = 0;
    public int position = 0;
    public int lineEnd;
    /**
     * Holds the length of the break after the current line (1 or 2), or -1 once the last line has
     * reached the end of the text.
     */
    public int nextLineStart;

    public LineIterator(CharSequence charSequence) {
        this.text = charSequence;
        charSequence.getClass();
    }

    // Finds the end of the current line and the length of its line break (-1 when none is left).
    @Override
    public final boolean hasNext() {
        byte b = this.state;
        if (b != 0) {
            return b == 1;
        }
        int delimiterLength = 2;
        if (this.nextLineStart < 0) {
            this.state = (byte) 2;
            return false;
        }
        CharSequence charSequence = this.text;
        int end = charSequence.length();
        int pos = this.position;
        int length = charSequence.length();
        while (true) {
            if (pos >= length) {
                delimiterLength = -1;
                break;
            }
            char ch = charSequence.charAt(pos);
            if (ch != '\n' && ch != '\r') {
                pos++;
                continue;
            }
            int after;
            // A \r counts as a break on its own unless a \n follows it, in which case the two form
            // one break of length 2.
            if (ch != '\r' || (after = pos + 1) >= charSequence.length() || charSequence.charAt(after) != '\n') {
                delimiterLength = 1;
            }
            end = pos;
            break;
        }
        this.state = 1;
        this.nextLineStart = delimiterLength;
        this.lineEnd = end;
        return true;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.state = (byte) 0;
            int startPos = this.lineEnd;
            int pos = this.position;
            // Example: for the text a, CR, LF, b, the first line ends at 1 with a break of 2, so
            // position becomes 3. After b, position becomes 4 + -1 = 3, and the stored -1 makes
            // the next hasNext return false.
            this.position = this.nextLineStart + startPos;
            return this.text.subSequence(pos, startPos).toString();
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

/*
 * ChatResponse holding one text string. equals, hashCode and toString are all derived from that
 * string alone.
 */
package app.core;

public final class TextResponse extends ChatResponse {
    public final String text;

    public TextResponse(String text) {
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Both equals and hashCode dereference text, so a TextResponse built with null text throws
        // NullPointerException from either.
        return (obj instanceof TextResponse) && this.text.equals(((TextResponse) obj).text);
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }

    @Override
    public final String toString() {
        return CommonHelpers.concat3("TextResponse(text=", this.text, ")");
    }
}

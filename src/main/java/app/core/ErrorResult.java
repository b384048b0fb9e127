/*
 * A chat response that carries an error message. Its equality and hash depend only on the message
 * text, which must be non-null for equals and hashCode to work.
 */
package app.core;

public final class ErrorResult extends ChatResponse {
    public final String message;

    public ErrorResult(String str) {
        this.message = str;
    }

    @Override
    public final String toString() {
        return CommonHelpers.concat3("Error(message=", this.message, ")");
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof ErrorResult) && this.message.equals(((ErrorResult) obj).message));
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }
}

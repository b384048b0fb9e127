package app.core;

/**
 * A state the code never expects, such as an unmatched case.
 */
public class PreconditionException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it or catch it.
     */
    public PreconditionException() {
        super();
    }

    public PreconditionException(String message) {
        super(message);
    }
}

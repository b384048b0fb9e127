package app.core;

/** One tool call of a saved conversation, with its result, as the history detail lists it. */
public final class ToolCallRecord {
    public final String name;
    public final String arguments;
    public final String result;

    /**
     * Name, arguments and result are stored as given; none is parsed here.
     */
    public ToolCallRecord(String name, String arguments, String result) {
        this.name = name;
        this.arguments = arguments;
        this.result = result;
    }
}

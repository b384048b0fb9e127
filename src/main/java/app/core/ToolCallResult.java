package app.core;

import org.json.JSONObject;

/** The model asked for a tool: the call's id and name, its arguments, and the assistant message that carried it. */
public final class ToolCallResult extends ChatResponse {
    public final String id;
    public final String name;
    public final JSONObject arguments;
    public final JSONObject assistantMessage;

    /**
     * The arguments are already parsed JSON. The assistant message is kept whole, next to the id
     * and name taken out of it.
     */
    public ToolCallResult(String id, String name, JSONObject arguments, JSONObject assistantMessage) {
        this.id = id;
        this.name = name;
        this.arguments = arguments;
        this.assistantMessage = assistantMessage;
    }
}

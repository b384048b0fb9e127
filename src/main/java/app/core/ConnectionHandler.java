/*
 * Declares the contract for a connection component: connecting with options and a tag set, adding
 * listeners and a sink, and reporting state, endpoints and labels.
 */
package app.core;

import java.util.Set;

public interface ConnectionHandler {
    void connect(ConnectionOptions accessor, Set tags);

    Set getTags();

    void setName(String name);

    int getCount();

    boolean isEnabled();

    NameVersion[] getEndpoints();

    void reset();

    String getLabel();

    void addListener(Sentinel listener);

    boolean isConnected();

    boolean isActive();

    void setSink(final EventListener sink);
}

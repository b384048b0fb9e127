package app.core;

import java.util.AbstractMap;

/** Base of the read-only maps whose keys and values sit in one array. */
public abstract class CompactMap extends AbstractMap {
}

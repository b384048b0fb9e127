package app.core;

import java.util.Set;

/** Base of the read-only sets. */
public abstract class ImmutableSetBase extends ImmutableCollection implements Set {
}

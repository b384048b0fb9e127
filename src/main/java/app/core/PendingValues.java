package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of a set being assembled: suppliers wait in pending until values exists.
 */
public final class PendingValues {
    public List values;
    /**
     * Final, so anyone holding this list sees every supplier added to it.
     */
    public final List pending = new ArrayList();
}

package app.core;

/**
 * One entry of an order/enable list (floating text, voice, trip log components): its id, the
 * label shown, and whether it is enabled. Read-only: a checkbox change puts a new item in the
 * dialog's list, so the default items handed to "Restablecer" keep their values.
 */
public final class SettingItem {
    public final String id;
    public final String label;
    /**
     * The fields are final, so change an entry by putting a new SettingItem in the list.
     */
    public final boolean enabled;

    public SettingItem(String id, String label, boolean enabled) {
        this.id = id;
        this.label = label;
        this.enabled = enabled;
    }
}

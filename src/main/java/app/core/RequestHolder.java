/*
 * Immutable holder for an upload header, its entries and a code. hasEntries is true only when the
 * entries array is non-null and the passed flag is true. The int code is narrowed to short, so
 * 70000 is stored as 4464.
 */
package app.core;

public final class RequestHolder {
    public final UploadStep header;
    public final NameVersion[] entries;
    public final boolean hasEntries;
    public final short code;

    public RequestHolder(UploadStep header, NameVersion[] entries, boolean hasEntries, int code) {
        this.header = header;
        this.entries = entries;
        boolean entriesPresent;
        if (entries != null) {
            entriesPresent = hasEntries;
        } else {
            entriesPresent = false;
        }

        this.hasEntries = entriesPresent;
        short shortCode = (short)code;
        this.code = shortCode;
    }

}

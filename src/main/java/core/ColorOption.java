package core;

/** A colour choice of the floating panel: the label shown in the spinner and its #AARRGGBB value. */
public final class ColorOption {
    public final String label;
    /**
     * hex holds the colour as #AARRGGBB; label is only spinner text.
     */
    public final String hex;

    public ColorOption(String label, String hex) {
        this.label = label;
        this.hex = hex;
    }
}

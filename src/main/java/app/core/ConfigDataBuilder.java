package app.core;

/** The values a ConfigData is built from; each stays null until set. */
public final class ConfigDataBuilder {
    public String name;
    public String title;
    public String summary;
    public String description;
    public Object source;
    public String link;
    /**
     * The fields are boxed so that an unset flag or number stays null rather than false or 0.
     */
    public Boolean enabled;
    public Boolean visible;
    public Boolean premium;
    public Integer priority;
    public Integer level;
}

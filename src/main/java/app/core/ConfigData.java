/*
 * Holds configuration fields copied once from a builder and exposed as final, directly readable
 * values.
 */
package app.core;

public final class ConfigData {

  public final String description;
  public final Boolean enabled;
  public final Boolean visible;
  public final Boolean premium;
  public final Integer priority;
  public final Integer level;
  public final String name;
  public final String title;
  public final String summary;
  public final RegularImmutableList source;
  public final String link;

  public ConfigData(ConfigDataBuilder actual) {
    name = actual.name;
    title = actual.title;
    summary = actual.summary;
    description = actual.description;
    // Throws ClassCastException if the builder holds any other list type.
    source = (RegularImmutableList) actual.source;
    link = actual.link;
    enabled = actual.enabled;
    visible = actual.visible;
    premium = actual.premium;
    priority = actual.priority;
    level = actual.level;
  }
}

package app.core;

/** Kinds of KML placemark a trip gives; buildPlacemark branches on this declaration order. */
public enum PlacemarkType {
    /**
     * Add new kinds at the end; inserting one shifts the ordinals of those after it.
     */
    GPS,
    PICKUP,
    DROP_OFF,
    LINE
}

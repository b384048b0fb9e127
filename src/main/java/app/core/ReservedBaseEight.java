package app.core;

/**
 * Registration of an API client with its request.
 */
public class ReservedBaseEight {
}

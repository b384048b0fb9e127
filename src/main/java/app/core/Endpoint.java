package app.core;

/** One item of an items provider; declares nothing. */
public interface Endpoint {
}

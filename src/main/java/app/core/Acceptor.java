/*
 * Callback contract whose accept method takes one value of any type and returns nothing.
 */
package app.core;

public interface Acceptor {
   void accept(Object value);
}

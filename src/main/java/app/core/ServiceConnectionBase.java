/*
 * Abstract base that pairs ConnectionHandler with Android's ServiceConnection and implements
 * nothing.
 */
package app.core;

import android.content.ServiceConnection;

public abstract class ServiceConnectionBase implements ConnectionHandler, ServiceConnection {}

/*
 * Binder proxy typed as RemoteServiceInterface; the binder, descriptor and type byte all go to
 * BinderProxy.
 */
package app.core;

import android.os.IBinder;

public final class ServiceBinderProxy extends BinderProxy implements RemoteServiceInterface {
	
	public ServiceBinderProxy(IBinder baseBinder, String interfaceDescriptor, byte type) {
		super(baseBinder, interfaceDescriptor, type);
	}
}

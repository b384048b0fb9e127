/*
 * Abstract stub base whose constructor passes null and FLAG_NONE to its parent.
 */
package app.core;

public abstract class RemoteStubBase extends AbstractRemoteStub implements RemoteInterface {

    public static final int FLAG_NONE = 0;

    protected RemoteStubBase() {
        super(null, (byte) FLAG_NONE);
    }

}

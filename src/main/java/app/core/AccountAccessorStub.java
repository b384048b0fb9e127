/*
 * An abstract remote stub that is also a ConnectionOptions, whose STUB_ID is always zero.
 */
package app.core;

public abstract class AccountAccessorStub extends AbstractRemoteStub implements ConnectionOptions {
    public static final int STUB_ID;

    static {
        STUB_ID = 0;
    }

    protected AccountAccessorStub() {
        super(null, (byte) 0);
    }
}

/*
 * Runnable that carries out one of two shutdown actions on a FloatingResultService. Kind 0 calls
 * the static dismissFloating helper with the service, and any other kind calls dismissAndStop on
 * the service itself.
 */
package app.core;

import click.nivla.driver.earningsoptimizer.FloatingResultService;

public final class FloatingResultTask implements Runnable {
    public final byte kind;
    public final FloatingResultService service;

    public FloatingResultTask(FloatingResultService floatingResultService, byte b) {
        this.kind = b;
        this.service = floatingResultService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.kind;
        FloatingResultService floatingResultService = this.service;
        switch (b) {
            case 0:
                FloatingResultService.dismissFloating(floatingResultService);
                return;
            default:
                floatingResultService.dismissAndStop();
                return;
        }
    }
}

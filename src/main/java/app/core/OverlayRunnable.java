/*
 * Runnable that removes an overlay flash image through one of two OverlayService static methods,
 * chosen by the action byte.
 */
package app.core;

import android.widget.ImageView;

import click.nivla.driver.earningsoptimizer.OverlayService;

public final class OverlayRunnable implements Runnable {
   public final byte action;
   public final OverlayService service;
   public final ImageView view;

   public OverlayRunnable(OverlayService service, ImageView view, byte action) {
      this.action = action;
      this.service = service;
      this.view = view;
   }

   @Override
   public final void run() {
      byte action = this.action;
      ImageView view = this.view;
      OverlayService service = this.service;
      // Action 0 calls removeFlashView; every other value calls removeLastFlashView.
      switch (action) {
         case 0:
            OverlayService.removeFlashView(service, view);
            return;
         default:
            OverlayService.removeLastFlashView(service, view);
            return;
      }
   }
}

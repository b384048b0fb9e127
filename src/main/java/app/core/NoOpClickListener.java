package app.core;

import android.view.View;

/**
 * Empty handler: clicks still reach it and have no effect.
 */
public final class NoOpClickListener implements View.OnClickListener {
   @Override
   public final void onClick(View view) {
   }
}

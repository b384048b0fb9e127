/*
 * Accepts no content itself: each payload is returned unchanged as the unconsumed remainder.
 */
package app.core;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

public final class ContentReceiver implements OnReceiveContentViewBehavior {

  @Override
  public final ContentInfoCompat onReceiveContent(ContentInfoCompat payload) {
    return payload;
  }

}

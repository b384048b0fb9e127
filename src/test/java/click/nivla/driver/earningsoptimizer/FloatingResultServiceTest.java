package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatingResultServiceTest {
    /** The floating panel shows the verdict text and goes away on its dismiss action. */
    @Test public void panelShowsTextAndDismisses() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent show = new Intent(ctx, FloatingResultService.class).putExtra(FloatingResultService.EXTRA_TEXT, "RECHAZAR\nDistancia al cliente");
        ServiceController<FloatingResultService> controller = Robolectric.buildService(FloatingResultService.class, show).create().startCommand(0, 1);
        ShadowWindowManagerImpl wm = Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, wm.getViews().size());
        TextView text = (TextView) ((FrameLayout) wm.getViews().get(0)).getChildAt(0);
        assertEquals("RECHAZAR\nDistancia al cliente", text.getText().toString());

        controller.withIntent(new Intent(FloatingResultService.ACTION_DISMISS)).startCommand(0, 2);
        assertTrue(wm.getViews().isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}

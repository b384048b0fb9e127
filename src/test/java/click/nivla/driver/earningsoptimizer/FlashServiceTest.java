package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlashServiceTest {
    /** The flash shows a full-screen view of the given colour and takes it away after the duration. */
    @Test public void flashShowsAndGoes() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ctx, FlashService.class)
                .putExtra(FlashService.EXTRA_COLOR, Color.GREEN)
                .putExtra(FlashService.EXTRA_DURATION_MS, 800L);
        ServiceController<FlashService> controller = Robolectric.buildService(FlashService.class, intent).create().startCommand(0, 1);
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                ctx.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, wm.getViews().size());
        assertEquals(Color.GREEN, ((android.graphics.drawable.ColorDrawable) wm.getViews().get(0).getBackground()).getColor());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, wm.getViews().get(0).getLayoutParams().width);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(wm.getViews().isEmpty());
    }

    /** A flash that replaces one still on screen lasts its own duration: the first one's stop does not cut it short. */
    @Test public void aReplacingFlashLastsItsOwnDuration() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ctx, FlashService.class).putExtra(FlashService.EXTRA_COLOR, Color.GREEN).putExtra(FlashService.EXTRA_DURATION_MS, 800L);
        ServiceController<FlashService> controller = Robolectric.buildService(FlashService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.withIntent(new Intent(intent).putExtra(FlashService.EXTRA_COLOR, Color.RED)).startCommand(0, 2);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}

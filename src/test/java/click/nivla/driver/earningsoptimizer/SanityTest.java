package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import android.app.Application;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.materialswitch.MaterialSwitch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SanityTest {
    public static class A extends AppCompatActivity {
        @Override protected void onCreate(android.os.Bundle b) {
            setTheme(R.style.Theme_EarningsOptimizer);
            super.onCreate(b);
            setContentView(new MaterialSwitch(this));
        }
    }
    @Test public void runs() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        assertNotNull(a.getSupportActionBar());
    }
}

// Stand-in for the Android support library's AppCompatActivity (not served by Maven Central): a platform
// Activity whose support action bar is the platform's action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // A new wrapper on every call, unlike AppCompat, which keeps returning the same ActionBar
        // object.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}

// Stand-in for the support library's AppCompatActivity (appcompat-v7 needs android.arch.*
// libraries that are not served): a plain Activity whose action bar comes from its theme.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}

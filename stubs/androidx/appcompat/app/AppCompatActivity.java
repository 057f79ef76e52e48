package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for the AndroidX AppCompat library, which the package registries here do not serve.
 * The framework activity does the work; the app's theme gives the action bar.
 */
public class AppCompatActivity extends Activity {
}

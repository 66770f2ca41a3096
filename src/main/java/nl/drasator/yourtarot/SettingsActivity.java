/*
 * Shows the static settings layout; the main screen's about button opens it.
 */
package nl.drasator.yourtarot;

import android.app.Activity;
import android.os.Bundle;

// The about screen.
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
    }
}

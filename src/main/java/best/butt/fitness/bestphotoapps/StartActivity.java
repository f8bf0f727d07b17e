package best.butt.fitness.bestphotoapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zentenia.app_fitness.SplashActivity;

/**
 * This class is started at startup and immediately redirects to SplashActivity
 */
public class StartActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        // Finishing right after launching keeps this entry screen off the back stack, so Back
        // never returns here.
        finish();
    }
}

package evvovel.jcleaner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import evvovel.jcleaner.fragment.MainFragment;

/**
 * The launcher activity: shows the main screen, from which the tiles open the other screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the main screen itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainFragment())
                    .commit();
        }
    }
}

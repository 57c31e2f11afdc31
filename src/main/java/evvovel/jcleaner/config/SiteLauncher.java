/*
 * Opens a fixed web address by starting an ACTION_VIEW intent from the given Context, letting the
 * platform pick the handling app.
 */
package evvovel.jcleaner.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SiteLauncher {

    public static void openSite( Context context )
    {
        Uri uri = Uri.parse("https://apps-home.example/");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


}

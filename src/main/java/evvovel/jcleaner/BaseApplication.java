package evvovel.jcleaner;

import android.app.Application;

/**
 * Keeps the running application instance, from which the static helpers take their services.
 */
public class BaseApplication extends Application {

    private static BaseApplication appInstance;

    public static BaseApplication getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getAppInstance returns null until the application's onCreate has run.
        appInstance = this;
    }
}

package uk.co.welnonix.mmcommunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import communityapi.CommunityApiServer;
import uk.co.welnonix.mmcommunity.utils.Constants;

/**
 * The app's start on this machine, not a test: Robolectric stands in for the phone. It starts the
 * web API's replacement (stubs/), points the app's URLs at it, launches the activity that the
 * manifest names as the launcher and prints what its screen shows. Run it with
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the web API's replacement and points Constants' URLs, built once, at it. */
    static CommunityApiServer startApi() throws Exception {
        CommunityApiServer api = CommunityApiServer.start(System.getProperty("communityapi.keystore"));
        Constants.BASE_URL = api.url();
        Constants.CODES_URL = Constants.BASE_URL + Constants.API_VERSION + "/auth_codes";
        Constants.USERS_URL = Constants.BASE_URL + Constants.API_VERSION + "/users";
        Constants.LOGIN_URL = Constants.BASE_URL + Constants.API_VERSION + "/users/login";
        Constants.FILES_URL = Constants.BASE_URL + Constants.API_VERSION + "/files";
        return api;
    }

    /** Launches the manifest's launcher activity. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The words a person sees on the view and its children: texts, hints and icon labels. */
    static String screen(View view) {
        StringBuilder shown = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            shown.append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]").append('\n');
        } else if (view.getContentDescription() != null) {
            shown.append("(").append(view.getContentDescription()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown.toString();
    }

    @Test
    public void start() throws Exception {
        CommunityApiServer api = startApi();
        Activity activity = launch();
        System.out.println("Web API replacement: " + api.url() + Constants.API_VERSION);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        System.out.print(screen(activity.getWindow().getDecorView()));
        api.stop();
    }
}

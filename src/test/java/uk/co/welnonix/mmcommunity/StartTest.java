/*
 * Checks where launch leads. Without the logged-in flag, the launched activity is the login screen
 * with its username field and button. With the flag set in SharedPref, it finishes at once and
 * starts DashBoardActivity.
 */
package uk.co.welnonix.mmcommunity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.welnonix.mmcommunity.databaseandpreferences.SharedPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        Activity activity = AppStart.launch();

        assertTrue(activity instanceof LoginActivity);
        assertNotNull(activity.findViewById(R.id.usernameEditText));
        assertNotNull(activity.findViewById(R.id.login_button));
    }

    @Test
    public void memberAlreadyLoggedInGoesToDashboard() throws Exception {
        // The flag is written before launch, because the choice is made while the launch runs.
        new SharedPref().setIsAlreadyLogin(RuntimeEnvironment.getApplication(), true);

        Activity activity = AppStart.launch();

        assertTrue(activity.isFinishing());
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

// Part of the host stand-in: what the app needs from its host (a device, here Robolectric) and
// from its backend (here stubs/server's Backend) to run on this machine. Shared by the start
// (AppStart) and the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.game.earnmoney.scratchforcash.activities.Constant;
import com.game.earnmoney.scratchforcash.utils.DataQuiz;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

import backend.Backend;

public final class Host {

    private Host() {
    }

    /**
     * Points the app at the backend, gives Robolectric's MediaPlayer the app's short sounds (without
     * media info it creates no player), and sets Constant's changeable values as the app starts them.
     */
    public static void prepare(Backend backend) {
        Constant.BASE_URL = backend.url();
        Constant.ADDDATA = "Yes";
        Constant.IS_FULL_ADS_RUNNABLE = "onWork";
        Constant.CHANGE_SCREEN_TIME_OUT = 500;
        Constant.QUESTION_COUNTER = 1;
        Constant.PHONE_NUMBER = "";
        Constant.answeredQuestions = new ArrayList<DataQuiz>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Creates, starts and resumes the screen that the given one started last, as Android would. */
    public static Activity open(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}

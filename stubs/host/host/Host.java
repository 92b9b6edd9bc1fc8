// Part of the host stand-in: what the app needs from its host (a device, here Robolectric) and
// from its backend (here stubs/server's Backend) to run on this machine. Shared by the start
// (AppStart) and the tests.
package host;

import com.game.earnmoney.scratchforcash.activities.Constant;
import com.game.earnmoney.scratchforcash.utils.DataQuiz;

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
        Constant.contactListQuestion = new ArrayList<DataQuiz>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }
}

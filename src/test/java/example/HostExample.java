/*
 * Drives the channel plug-in as a host game would. It starts the in-process platform server,
 * publishes its URL as the gowan.url system property and fills the shared config singleton. It
 * then calls init, login, pay and showExitView on ChannelApi in that order, with settle() after
 * each call so that posted work and server replies are handled before the next step. Nothing is
 * asserted; every callback and every started Activity is printed.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evvanor.channel.api.ChannelApi;
import com.evvanor.common.QxSDK;
import com.evvanor.common.model.CommonSdkClientConfigInfo;
import com.evvanor.common.model.QxInitParams;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.service.distribute.IPlatformCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import server.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The aggregator's part, and no more: a game Activity calling ChannelApi against the platform
 * server stand-in, printing every listener callback and every Activity it sees started.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start();
        System.setProperty("gowan.url", server.url());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CommonSdkClientConfigInfo config = CommonSdkClientConfigInfo.getInstance();
        config.setChannelId("1001");
        config.setGameId("2001");
        config.setTestEnvironment(false);

        ChannelApi api = new ChannelApi();
        Application app = RuntimeEnvironment.getApplication();
        // The Robolectric application serves as both the application and its base context.
        api.attachBaseContext(app, app);
        api.setDebug(true);
        api.init(game, new QxInitParams(), new QxSDK.QxSDKListener() {
            public void onInitSuccess() { System.out.println("onInitSuccess"); }
            public void onInitFailed(int code, String msg) { System.out.println("onInitFailed " + code + " " + msg); }
            public void onLogout() { System.out.println("onLogout"); }
            public void onExitSuccess() { System.out.println("onExitSuccess"); }
        }, new IPlatformCallback() {
            public void onLoginSuccess(String uid, String token, JSONObject params, String extra, String extension) {
                System.out.println("onLoginSuccess " + uid + " " + params);
            }
            public void onLoginFail(int code) { System.out.println("onLoginFail " + code); }
        });
        settle(game);

        api.login(game);
        settle(game);

        QxOrder order = new QxOrder();
        order.setOrderId("order-1");
        order.setAmount(600);
        order.setProductName("60钻石");
        order.setRoleId("role-1");
        order.setServerId("1");
        order.setServerName("一区");
        // Pay starts once login has settled, so the order reuses whatever session that login left.
        api.pay(game, order);
        settle(game);

        api.showExitView(game);
        settle(game);
        server.stop();
    }

    /** Runs what is due on the main thread for a while and prints the Activities started. */
    private static void settle(Activity game) throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms and sleeps 20 ms of real time, so
        // 50 rounds give about 5 s of looper time and about 1 s of wall time for server threads to
        // answer.
        ShadowActivity shadow = shadowOf(game);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent started;
            // The started-Activity queue is drained after every round, so each Intent is printed
            // once, in start order.
            while ((started = shadow.getNextStartedActivity()) != null) {
                System.out.println("started " + started.getComponent().getClassName() + " " + started.getExtras());
            }
        }
    }
}

/*
 * Gives each test a fresh local PlatformServer, cleared GowanService statics and SDK singletons, a
 * new ChannelApi and a Robolectric game Activity. Tests call init or initOk, then api.login, and
 * follow each started Activity with startedFrom or launch. Listener callbacks are appended to
 * events in order, which loggedIn and many assertions scan. waitFor is how time passes: it idles
 * the main looper in 10 ms steps while the server answers on its own threads.
 */
package com.evvanor.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evvanor.channel.api.ChannelApi;
import com.evvanor.common.QxSDK;
import com.evvanor.common.model.CommonSdkClientConfigInfo;
import com.evvanor.common.model.QxInitParams;
import com.evvanor.common.service.distribute.IPlatformCallback;
import com.evvanor.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.evvanor.platform.sdkfuntion.pastelogin.PasteLoginApi;
import com.evvanor.platform.ui.floatview.FlyingBall;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.platform.util.UserFileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.PlatformServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A game Activity, ChannelApi as the aggregator calls it, and the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected PlatformServer server;
    protected Activity game;
    protected ChannelApi api;
    /** Every listener callback, in order. */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = PlatformServer.start();
        // Set before the singletons are rebuilt, and cleared in stopHost, so no test sees another
        // test's server address.
        System.setProperty("gowan.url", server.url());
        // GowanService keeps login state in static fields that outlive a test in the same JVM, so
        // each one is reset here.
        GowanService.isInit = false;
        GowanService.isLogin = false;
        GowanService.mSession = null;
        GowanService.initResult = null;
        GowanService.loginCallBack = null;
        GowanService.roleData = null;
        restartProcess();
        CommonSdkClientConfigInfo config = CommonSdkClientConfigInfo.getInstance();
        config.setChannelId("1001");
        config.setGameId("2001");
        config.setTestEnvironment(false);
        // setup() takes the Activity through create, start and resume, so it has a window whose
        // views can be found.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Drops the SDK's singletons, as a new process of the game would start without them. */
    protected void restartProcess() throws Exception {
        // Each listed class keeps its singleton in a static field named instance, and nulling it
        // drops the previous test's object. A class without that field makes getDeclaredField
        // throw, which fails the setup.
        for (Class<?> type : new Class<?>[]{SdkCenterManger.class, FlyingBall.class, AntiAddictionSystemManager.class, PasteLoginApi.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // A new ChannelApi is created after the singletons are cleared, so it keeps nothing from
        // the previous test.
        api = new ChannelApi();
    }

    @After
    public void stopHost() {
        server.stop();
        System.clearProperty("gowan.url");
    }

    /** attachBaseContext, setDebug and init, as the aggregator calls them. */
    protected void init() {
        Application app = RuntimeEnvironment.getApplication();
        api.attachBaseContext(app, app);
        api.setDebug(true);
        api.init(game, new QxInitParams(), new QxSDK.QxSDKListener() {
            public void onInitSuccess() {
                events.add("initSuccess");
            }

            public void onInitFailed(int code, String msg) {
                events.add("initFailed " + code + " " + msg);
            }

            public void onLogout() {
                events.add("logout");
            }

            public void onExitSuccess() {
                events.add("exit");
            }
        }, new IPlatformCallback() {
            public void onLoginSuccess(String uid, String token, JSONObject params, String extra, String extension) {
                // The line holds the uid, the length of the sign parameter and whether real_pi is
                // present. For example, LoginTest expects "loginSuccess 10000 32 true".
                events.add("loginSuccess " + uid + " " + params.optString("sign").length() + " " + params.has("real_pi"));
            }

            public void onLoginFail(int code) {
                events.add("loginFail " + code);
            }
        });
    }

    protected void initOk() {
        init();
        waitFor(() -> events.contains("initSuccess"));
    }

    /** Runs the main thread until the condition holds, while the server answers. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds, each idling 10 ms of looper time and sleeping 10 ms of real time.
        // That gives about 5 s of looper time and at least 5 s of wall time before failing. The
        // sleep lets the server's threads answer.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Lets the main thread run for a while, for answers that should not come. */
    protected static void settle() {
        // The condition reads the wall clock, so the wait lasts about 300 ms of real time, roughly
        // 15 rounds of waitFor.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next Activity started from the given one, built and shown. */
    protected <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        return launch(from, type).get();
    }

    protected <T extends Activity> ActivityController<T> launch(Activity from, Class<T> type) {
        // This consumes the next started intent, so two calls for one start fail on the second.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The null check comes first, so getComponent is never called on a missing intent.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getName() + " to start, got " + intent);
        }
        // Builds the Activity with the intent that was actually started, so its extras reach
        // onCreate.
        return Robolectric.buildActivity(type, intent).setup();
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String id) {
        // A missing view fails here with its id name, rather than as a NullPointerException in the
        // caller.
        V view = (V) activity.findViewById(ResIdManger.getResId(activity, "id", id));
        if (view == null) {
            fail("no view " + id + " on screen");
        }
        return view;
    }

    protected static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    protected boolean loggedIn() {
        return events.stream().anyMatch(e -> e.startsWith("loginSuccess"));
    }

    /** The float ball in the game's window, or null. */
    protected View floatBall() {
        View icon = game.findViewById(ResIdManger.getResId(game, "id", "gowan_float_icon"));
        // The icon's parent is returned, since that is the view the ball is shown as.
        return icon == null ? null : (View) icon.getParent();
    }

    /** Init, then a login by the saved verified account player01. */
    protected void loginSaved() {
        loginSaved("player01", "secret01");
    }

    protected void loginSaved(String userName, String password) {
        // A verified account plus a saved user makes LoginActivity log in by itself, which is what
        // the wait relies on.
        verifiedAccount(userName, password);
        UserFileUtil.getInstance(game).saveUser(userName, password);
        initOk();
        api.login(game);
        startedFrom(game, LoginActivity.class);
        waitFor(this::loggedIn);
    }

    /** A verified account on the server. */
    protected void verifiedAccount(String userName, String password) {
        PlatformServer.Account account = server.addAccount(userName, password);
        // realNameStatus 1 lets login finish without the real-name form, which an unverified
        // account would open.
        account.realNameStatus = 1;
    }
}

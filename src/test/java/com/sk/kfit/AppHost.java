package com.sk.kfit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.hisense.hitv.hicloud.account.SignonProvider;
import com.hisense.hitv.payment.PaymentApp;

import server.StubServer;

/** The host's part for tests and the launcher: the stub server, the main looper, started activities, a Hisense TV's own apps. */
public final class AppHost {
    public static StubServer stub;

    private AppHost() {
    }

    /**
     * Starts the stub server once (https on 443) and points the JVM's proxy setting at it; the test JVM's
     * hosts file and trust store (surefire's argLine) send the https hosts to it. Each call also gives the
     * app a new default EventBus, so screens an earlier test left registered get no later test's events.
     */
    public static StubServer startStub() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        if (stub == null) {
            stub = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        }
        return stub;
    }

    /** Points the http and https proxy settings at a closed port, as when the network is down, or (false) http back at the stub and https direct. */
    public static void offline(boolean down) {
        int port = stub.port();
        System.clearProperty("https.proxyHost");
        if (down) {
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(port));
        }
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper, advancing its clock, and the started services, until the condition holds or 20 s pass. */
    public static boolean pumpUntil(BooleanSupplier condition) {
        return pumpUntil(condition, 20000);
    }

    public static boolean pumpUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startService(service);
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private static void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static boolean hasNextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Waits for the app to start an activity and starts it, as the system would. */
    public static Activity follow() throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        if (!pumpUntil(() -> (next[0] = nextStarted()) != null)) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Installs a Hisense TV's own apps that the pay SDK calls (stubs/com/hisense): the account app with its sign-on provider, and the payment app. */
    public static void installHisenseApps() {
        for (String name : new String[] {"com.hisense.hitv.hicloud.account", "com.hisense.hitv.payment"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        Robolectric.setupContentProvider(SignonProvider.class, SignonProvider.AUTHORITY);
    }

    /** The Hisense app that the caller started for a result (the account app's SIGNON screen or the payment app) answers OK; returns the request. */
    public static Intent answerHisense(Activity caller) {
        Intent request = nextStarted(), answer = null;
        if (request.getAction().equals(SignonProvider.AUTHORITY + ".SIGNON")) {
            SignonProvider.signOn(caller.getApplication(), request);
        } else {
            answer = PaymentApp.pay(request);
        }
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, answer);
        return request;
    }

    /** What a screen shows: its visible texts and the focused view. */
    public static String describe(Activity activity) {
        return activity.getClass().getSimpleName() + ':' + describe(activity.getWindow().getDecorView());
    }

    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        texts(root, out);
        View focus = root.findFocus();
        out.append("\n  focused: ").append(focus == null ? "none" : name(focus));
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String name(View view) {
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id);
    }

    /** A key through the window's input stages (unhandled arrows move focus); the window regains focus after a dialog. */
    public static void press(Activity activity, int keyCode) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        if (!activity.hasWindowFocus()) {
            root.windowFocusChanged(true);
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            root.dispatchInputEvent(new KeyEvent(action, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

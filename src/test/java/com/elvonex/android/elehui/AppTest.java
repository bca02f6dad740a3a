package com.elvonex.android.elehui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.view.WheelView;

import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.BackendServer;

/** Runs the app's screens under Robolectric against the backend stand-in, started once. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    protected static final String PASSWORD = "abc123";

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        ELeHuiConstant.HOST_URL = "http://" + server.host() + "/lehui";
        keepRequests();
    }

    /**
     * loopj 1.4.4 holds a request's response handler only weakly once the request has run; while
     * its answer waits for the paused main looper, a garbage collection can drop it, and the screen
     * never hears back. The pool here keeps each request, and with it its handler.
     */
    private static final List<Runnable> kept = new ArrayList<>();

    private static void keepRequests() throws Exception {
        synchronized (kept) {
            kept.clear();
        }
        Field client = ELeHuiHttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        ((AsyncHttpClient) client.get(null)).setThreadPool(KEEPING_POOL);
    }

    /**
     * Requests sent and not yet run to their end, counted here: the pool's own active count misses
     * a request that a worker has taken from the queue and not yet started.
     */
    private static final AtomicInteger inFlight = new AtomicInteger();

    private static final ThreadPoolExecutor KEEPING_POOL = new ThreadPoolExecutor(10, 10, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
        @Override
        public Future<?> submit(Runnable request) {
            synchronized (kept) {
                kept.add(request);
            }
            inFlight.incrementAndGet();
            return super.submit(request);
        }

        @Override
        protected void afterExecute(Runnable request, Throwable error) {
            inFlight.decrementAndGet();
        }
    };

    /** Lets the main looper run, with time for the server's answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits until every request sent so far has its answer handled, those that the answers send
     * too: the app may send a screen's request several times, and answers can come in any order.
     */
    protected static void settle() {
        for (int i = 0; i < 2; i++) {
            waitFor(() -> inFlight.get() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the screen to start another and brings that one up. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClassName("com.elvonex.android.elehui", screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list as the user would. */
    protected static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        later(10);
    }

    /** Spins the open wheel popup to the item and confirms it. */
    protected static void pick(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.schedule)).setCurrentItem(index);
        popup.getContentView().findViewById(R.id.tv_ok).performClick();
    }

    /** Confirms the open question dialog. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        later(10);
    }

    protected static void type(Activity screen, int id, String text) {
        View field = screen.findViewById(id);
        assertNotNull("no field", field);
        EditText edit = field instanceof ELeHuiEditText ? (EditText) field.findViewById(R.id.editText) : (EditText) field;
        edit.setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view", view);
        assertTrue("nothing happens on a click", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap for views that listen to touches rather than clicks. */
    protected static void touch(Activity screen, int id) {
        View view = screen.findViewById(id);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest toast, whichever view it shows. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(R.id.tv_toast_txt);
            return text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown on the screen, in order. */
    protected static String shown(Activity screen) {
        StringBuilder out = new StringBuilder();
        collect(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A test's own call to the backend, as the app would make it; answers the envelope. */
    protected static JSONObject call(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + server.host() + "/lehui" + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return JSON.parseObject(body.toString(StandardCharsets.UTF_8));
        }
    }

    /**
     * Logs the account in as the login screen would and keeps what the app keeps: the login answer
     * on the application and the saved credentials. For tests that start past the login screen.
     */
    protected static LoginBeen logIn(String phone, String password) throws Exception {
        JSONObject answer = call("/mobile/login/login", "account", phone, "password", password, "loginType", "0", "deviceType", "Android");
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        LoginBeen been = JSON.parseObject(answer.getString("responseObject"), LoginBeen.class);
        ELeHuiApplication.getApplication().setLoginBeen(been);
        ELeHuiApplication.saveShare("userName", phone);
        ELeHuiApplication.saveShare("passWord", password);
        return been;
    }

    /** A test's own call made with the session of a login answer. */
    protected static JSONObject as(JSONObject login, String path, String... fields) throws Exception {
        String[] all = new String[fields.length + 2];
        all[0] = "sessionId";
        all[1] = login.getString("sessionId");
        System.arraycopy(fields, 0, all, 2, fields.length);
        return call(path, all);
    }

    /** The server's refusal of a call. */
    protected static String refused(JSONObject login, String path, String... fields) throws Exception {
        JSONObject answer = as(login, path, fields);
        assertFalse(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer.getString("errorMessage");
    }

    /** What the server holds now, read under its lock as its paths do. */
    protected static JSONObject stored(String table, Predicate<JSONObject> test) {
        synchronized (server.store) {
            return server.store.first(table, test);
        }
    }

    /** "yyyy-MM-dd HH:mm" of a day from today at an hour. */
    protected static String at(int days, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());
    }

    /** Makes the default time zone one in which it is 23:40 now; answers the zone it replaces. */
    protected static TimeZone lateEvening() {
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod((23 * 60 + 40) * 60000L - now, 86400000L), "late"));
        return zone;
    }

    /** Registers the owner of a new organisation; answers its login fields. */
    protected static JSONObject owner(String phone, String name, String organisation) throws Exception {
        return register(phone, name, PASSWORD, organisation);
    }

    /** Registers an account with its organisation as a user would; answers its login fields. */
    protected static JSONObject register(String phone, String name, String password, String organization) throws Exception {
        call("/mobile/regist/detectPhoneNumberGetVerificationCode", "phoneNumber", phone);
        JSONObject answer = call("/mobile/regist/registAccount", "phoneNumber", phone, "varCode", server.store.codeFor(phone),
                "name", name, "password", password, "organization", organization, "publicc", "yes");
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return JSON.parseObject(answer.getString("responseObject"));
    }
}

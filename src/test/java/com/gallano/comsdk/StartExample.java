package com.gallano.comsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.gallano.comsdk.bridge.SDKInterfaceAndroid;
import com.unity3d.player.UnityPlayer;
import com.valrelia.android.StandIn;
import com.valrelia.android.ValreLia;
import com.valrelia.android.dc.DataCollect;
import com.valrelia.android.dc.service.DcUpService;
import com.valrelia.standin.StandInServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: plays Unity's and Android's part only. The stand-in server (stubs/com/valrelia/standin) is started
 * and the SDK pointed at it (StandIn), Robolectric creates App (the manifest's Application), SplashWelcomActivity
 * is launched, the permissions are granted as the user would, MainActivity follows, then a script of steps
 * runs, one per argument (or per line of a file given as "-f FILE"; lines starting with # are skipped):
 *   DoAction ACT  [json]     GetString ACT [json]     GetBool ACT [json]     (Unity's calls)
 *   type ID_NAME TEXT        click ID_NAME                                 (on the open screen or dialog)
 * After each step the main looper is idled, activities the app started are launched, and the callbacks
 * Unity received and the open screen's texts are printed.
 */
public class StartExample {

    /** The activities launched so far, MainActivity first. */
    public static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private static final Map<Activity, Object[]> resultTo = new HashMap<>();
    private static final List<Object> answered = new ArrayList<>();
    private static final String PERMISSIONS_DIALOG = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static int printed;
    private static int mark;
    /** The threads alive when the current step began. */
    private static Set<Thread> stepThreads;

    public static void main(String[] args) throws Exception {
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-f")) {
                steps.addAll(Files.readAllLines(Paths.get(args[++i])));
            } else {
                steps.add(args[i]);
            }
        }
        System.setProperty("start.script", String.join("\n", steps));
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            System.out.println("== start");
            start();
            report();
            for (String line : System.getProperty("start.script", "").split("\n")) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    System.out.println("== " + line.trim());
                    step(line.trim());
                    report();
                }
            }
            StandIn.stop(server);
        }
    }

    /** The stand-in server the SDK is pointed at, and the data-collection service (started by start). */
    public static StandInServer server;
    public static DcUpService dcService;

    /** Stand-in server up, splash → permissions granted → MainActivity; returns MainActivity. */
    public static MainActivity start() throws Exception {
        screens.clear();
        resultTo.clear();
        printed = mark = UnityPlayer.received.size();
        Application app = RuntimeEnvironment.getApplication();
        // a fresh process: the singletons an earlier run in this JVM left behind are dropped
        for (Class<?> single : new Class<?>[]{ValreLia.class, SDKInterfaceAndroid.class, DataCollect.class}) {
            for (Field field : single.getDeclaredFields()) {
                if (field.getType() == single && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = StandIn.start(app);
        // Android's part: the device has free space in the app's files folder (for the reports kept offline)
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        // Android's part: DataCollect's bindService gets the data-collection service's binder
        Intent dc = new Intent(app, DcUpService.class);
        dcService = Robolectric.buildService(DcUpService.class, dc).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(dc, dc.getComponent(), dcService.onBind(dc));
        // Android's part: Google Play's billing service is installed (its stand-in answers unpaid)
        ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
        shadowOf(app.getPackageManager()).addIntentFilterForService(play,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(play, new BillingStandIn(app));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Activity splash = Robolectric.buildActivity(SplashWelcomActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        answerPermissions(splash, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        launchStarted();
        stepThreads = Thread.getAllStackTraces().keySet();
        settle(null);
        return (MainActivity) screens.get(0).get();
    }

    /** The user answers the system's permission dialog that the activity opened: all granted, or all denied. */
    public static void answerPermissions(Activity activity, boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        Intent request = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            request = PERMISSIONS_DIALOG.equals(i.getAction()) ? i : request;
        }
        String[] names = request.getStringArrayExtra(PERMISSIONS_DIALOG.replace("action", "extra") + "_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSIONS_DIALOG.replace("action", "extra") + "_NAMES", names)
                .putExtra(PERMISSIONS_DIALOG.replace("action", "extra") + "_RESULTS", results));
    }

    /** One script step; see the class comment. */
    public static Object step(String line) {
        String[] w = line.split(" ", 3);
        String arg = w.length > 2 ? w[2] : "";
        Object answer = null;
        stepThreads = Thread.getAllStackTraces().keySet();
        switch (w[0]) {
            case "DoAction":
                mark = UnityPlayer.received.size();
                SDKInterfaceAndroid.getInstance().DoAction(w[1], arg);
                break;
            case "GetString":
                answer = SDKInterfaceAndroid.getInstance().GetString(w[1], arg);
                break;
            case "GetBool":
                answer = SDKInterfaceAndroid.getInstance().GetBool(w[1], arg);
                break;
            case "type":
                ((TextView) find(w[1])).setText(arg);
                break;
            case "click":
                find(w[1]).performClick();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        if (answer != null) {
            System.out.println("  answer: " + answer);
        }
        settle(null);
        return answer;
    }

    /** Settles until Unity has received a callback of this type since the last DoAction; returns it or null. */
    public static JSONObject callback(String type) {
        return settle(type);
    }

    /**
     * Lets the app work: runs the main looper (its clock kept roughly with real time, for the SDK's own
     * threads and the server), launches what it started, until nothing has happened for a while or, if
     * type is given, until a callback of that type has come (see callback).
     */
    public static JSONObject settle(String type) {
        int seen = mark;
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 12 && System.currentTimeMillis() < end; ) {
            int before = UnityPlayer.received.size() + screens.size();
            boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            launchStarted();
            for (; type != null && seen < UnityPlayer.received.size(); seen++) {
                try {
                    JSONObject callback = new JSONObject(UnityPlayer.received.get(seen));
                    if (type.equals(callback.optString("type"))) {
                        return callback;
                    }
                } catch (JSONException e) {
                    System.out.println("  (not JSON: " + UnityPlayer.received.get(seen) + ")");
                }
            }
            quiet = ran || before != UnityPlayer.received.size() + screens.size() || timedWork() ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return null;
    }

    /** A thread started during this step sleeps in the SDK's code (such as the welcome screen's 3 s timer). */
    private static boolean timedWork() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            int i = 0;
            while (i < stack.length && stack[i].getClassName().equals(Thread.class.getName())) {
                i++;
            }
            if (!stepThreads.contains(thread.getKey()) && i > 0 && stack[i - 1].getMethodName().equals("sleep")
                    && i < stack.length && stack[i].getClassName().startsWith("com.valrelia.")) {
                return true;
            }
        }
        return false;
    }

    private static void launchStarted() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Activity from = openScreen();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("  (system screen: " + intent.getAction() + ")");
                continue;
            }
            // started for a result (an activity's, or an intent sender's such as Play's buy screen)?
            Integer code = null;
            if (from != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
                ShadowActivity.IntentSenderRequest sender = shadowOf(from).getLastIntentSenderRequest();
                if (forResult != null && forResult.intent.filterEquals(intent)) {
                    code = shadowOf(from).getNextStartedActivityForResult().requestCode;
                } else if (sender != null && !answered.contains(sender)) {
                    answered.add(sender);
                    code = sender.requestCode;
                }
            }
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
            screens.add(screen);
            if (code != null) {
                resultTo.put(screen.get(), new Object[]{from, code});
            }
        }
        // a screen that finished hands its result to the one that asked for it
        for (Activity done : new ArrayList<>(resultTo.keySet())) {
            if (done.isFinishing()) {
                Object[] to = resultTo.remove(done);
                shadowOf((Activity) to[0]).callOnActivityResult((Integer) to[1],
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
        }
    }

    /** The screen on top: the last launched activity that is not finishing. */
    public static Activity openScreen() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    private static View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        Activity screen = openScreen();
        return screen == null ? null : screen.getWindow().getDecorView();
    }

    private static View find(String idName) {
        View root = root();
        for (String pkg : new String[]{root.getContext().getPackageName(), "android"}) {
            int id = root.getResources().getIdentifier(idName, "id", pkg);
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on the open screen");
    }

    private static void report() {
        List<String> received = UnityPlayer.received;
        for (; printed < received.size(); printed++) {
            System.out.println("  Unity received: " + received.get(printed));
        }
        Activity screen = openScreen();
        System.out.println("  screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (root() != null) {
            texts(root(), "  ");
        }
    }

    private static void texts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            if (v.getId() != View.NO_ID) {
                try {
                    id = v.getResources().getResourceEntryName(v.getId()) + ": ";
                } catch (RuntimeException noName) {
                }
            }
            System.out.println(indent + id + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}

/*
 * Drives the app from standard input under Robolectric and prints each screen as text. run starts
 * the backend and launches the launcher activity, then sends each command line to command, after
 * which settle runs the main looper until backend traffic has gone quiet, lets follow open or
 * close activities, and prints. Open activities live in stack, a list of controllers whose last
 * entry is the screen on top, and launch, follow and relaunch are the code that adds or removes
 * entries. find, tap and the printing walk the view tree from root, which is the newest shown
 * dialog's window if there is one, else the top activity's.
 */
package com.alrilix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;
import device.GeocoderStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: starts the backend stand-in, launches the manifest's launcher activity under
 * Robolectric and prints what the screen shows. Then it reads commands from standard input, one
 * a line, and prints the screen after each (see README.md):
 * show | type ID TEXT | click ID [N] | tap TEXT | choose ID N | menu ID | back | allow | deny |
 * grant PERMISSION | location LATITUDE LONGITUDE | picture NAME | relaunch
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, shadows = GeocoderStandIn.class)
public class AppStart {

    /**
     * Controllers of the open activities, oldest first, with the last one on top; follow keeps at
     * least one entry even when it is finishing.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * How many toasts print has already reported, so each new toast is printed once.
     */
    private int toastsShown;

    /**
     * Runs AppStart as a JUnit test so that AppTestRunner builds the Robolectric sandbox around
     * run; each failure prints its stack trace, and the exit status is 0 only when run completed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendStandIn.start();
        Application application = RuntimeEnvironment.getApplication();
        // GPS is switched on before the first activity starts, so a location command's simulated
        // fix reaches the app through that provider.
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The intent comes from the manifest's launcher entry; launch loads its class by name and
        // builds it.
        launch(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input; blank lines and lines starting with # are skipped with no echo
        // and no settle.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // The limit of 3 keeps everything after the second word in words[2], so text with
                // spaces survives: "type ID New Town" gives type, ID and New Town.
                command(line.split(" ", 3));
            } catch (RuntimeException e) {
                // Bad input such as a missing word, an unknown id or a wrong cast ends only this
                // command with a ! line; checked exceptions from command, such as a failed picture
                // write, are not caught here and end run.
                System.out.println("! " + e);
            }
            // The screen is printed after every command, even a failed one, because settle ends
            // with print.
            settle();
        }
    }

    private void command(String[] words) throws Exception {
        // Taken before the switch, so relaunch can still ask this activity for the package after
        // destroying the whole stack.
        Activity activity = top();
        switch (words[0]) {
            case "show":
                break;
            // With no TEXT word the field is cleared.
            case "type":
                ((TextView) find(words[1], 0)).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                // N picks among the shown views with that id in tree order, counting from 0;
                // without N the first is used.
                find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0).performClick();
                break;
            case "tap":
                // Rejoins the split text: "tap Sign in now" arrives as Sign and "in now" and is
                // searched as "Sign in now".
                tap(words.length > 2 ? words[1] + " " + words[2] : words[1]);
                break;
            case "choose":
                AutoCompleteTextView textView = (AutoCompleteTextView) find(words[1], 0);
                int position = Integer.parseInt(words[2]);
                // Mimics picking a suggestion: the adapter's item at N becomes the text, then the
                // item-click listener is called directly with no parent view and N as both
                // position and id.
                textView.setText(textView.getAdapter().getItem(position).toString());
                textView.getOnItemClickListener().onItemClick(null, textView, position, position);
                break;
            case "menu":
                // The name is resolved as an id and passed to Robolectric's menu-item click on the
                // top activity.
                shadowOf(activity).clickMenuItem(id(words[1]));
                break;
            case "back":
                // A shown dialog takes the back key first, as a down event then an up event; the
                // activity gets onBackPressed only when no dialog is shown.
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    activity.onBackPressed();
                }
                break;
            case "allow":
            case "deny":
                // Both answer through answerPermissions; allow also grants the permissions before
                // the result is delivered.
                answerPermissions(activity, words[0].equals("allow"));
                break;
            case "grant":
                // Takes the short name, so "grant CAMERA" grants android.permission.CAMERA without
                // any request from the app.
                shadowOf(activity.getApplication()).grantPermissions("android.permission." + words[1]);
                break;
            case "location":
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(words[1]));
                location.setLongitude(Double.parseDouble(words[2]));
                location.setTime(System.currentTimeMillis());
                // Pushes the fix through the GPS provider enabled in run, so listeners the app
                // registered on it receive the coordinates.
                shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
                break;
            case "picture":
                // Writes into the public Pictures directory for the image picker; the bytes are
                // the text "picture " followed by the name, so files differ by name.
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // Creates the directory on first use and simply returns false when it already
                // exists.
                pictures.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(pictures, words[1]))) {
                    out.write(("picture " + words[1]).getBytes());
                }
                break;
            case "relaunch":
                // Every activity is paused, stopped and destroyed from the top down, emptying
                // stack, before the launcher activity is built anew.
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                launch(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
                break;
            // An unknown first word prints a ! line without an exception.
            default:
                System.out.println("! unknown command");
        }
    }

    /** Answers the latest permission request (the activity's own or its fragment's) as the system's dialog would. */
    public static void answerPermissions(Activity activity, boolean allow) {
        // Pops the activity's queued for-result starts, dropping any that are not permission
        // requests, until it reaches one.
        Intent request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction()));
        // The names come from the request's own extra, and results holds the same answer, GRANTED
        // or DENIED, for each of them.
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        }
        // Granting above happens before this reply, so code handling the result already sees the
        // permissions held; the reply carries the names and results extras the platform reads to
        // build a permissions callback.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    private Activity top() {
        // Throws when stack is empty, so every caller relies on at least one launched activity.
        return stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        // Only the component's class name is used; the activity is built from that class together
        // with the intent, so its extras reach it through getIntent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // With CLEAR_TOP, the oldest instance of the same class and everything above it are
        // destroyed top first, and a new instance is built rather than the old one reused; for
        // example stack A B C and an intent for B leaves A, then adds a new B.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (type.isInstance(stack.get(i).get())) {
                    while (stack.size() > i) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                }
            }
        }
        // The old top is only paused and stopped and stays in stack for back; a finishing top is
        // skipped because follow destroys it.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup drives the new activity through create, start and resume to a visible window.
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, which is turned into an error so a mistyped
        // id is reported by name.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.alrilix");
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /** The Nth shown view with that id, in the top dialog first, then in the top activity. */
    private View find(String name, int index) {
        // Matches are gathered in pre-order from root, so index 0 is the first such view met going
        // down the tree.
        List<View> found = new ArrayList<>();
        collect(root(), id(name), found);
        if (index >= found.size()) {
            throw new IllegalArgumentException("no view " + name + " " + index + " on the screen");
        }
        return found.get(index);
    }

    private void collect(View view, int id, List<View> found) {
        // A hidden view's whole subtree is skipped, so views inside a hidden container never
        // match.
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Taps the shown text: a list row, a dialog's button or item, a card. */
    private void tap(String text) {
        // Only the first view in tree order whose whole text equals the given text is used.
        View view = findText(root(), text);
        if (view == null) {
            throw new IllegalArgumentException("no text " + text + " on the screen");
        }
        // Climbs from the matched view toward the root: a row of an AdapterView gets an item click
        // with its position and item id, otherwise the first view with a click listener is
        // clicked. RecyclerView is not an AdapterView, so its rows are reached through their own
        // listeners, and if neither case is met the tap does nothing.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
    }

    private View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // The text must match exactly, case included; non-matching TextViews end this branch and
        // only ViewGroups are searched further.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialogs on the screen: those of a finished or destroyed activity went with it, as on a device. */
    private static List<Dialog> dialogs() {
        // Keeps ShadowDialog's order, so the last entry is treated as the top dialog.
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // A dialog's context may be a wrapper around the activity, so the chain is unwrapped
            // to find the owner; a dialog with no activity underneath is kept while it shows.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && !(context instanceof Activity
                    && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private Dialog dialog() {
        List<Dialog> dialogs = dialogs();
        // Null when no dialog is on the screen.
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    private View root() {
        Dialog dialog = dialog();
        // With a dialog shown, only its window is searched and the activity behind it is not.
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Runs the main looper until the app has been quiet (no backend request) for a while. */
    private void settle() throws Exception {
        // The quiet timer starts on entry, so each settle lasts at least 1.5 s; any change in
        // BackendStandIn.requestCount restarts it, and 15 s is the hard limit. Example: a request
        // seen at 0.4 s moves the break to about 1.9 s.
        long quietSince = System.currentTimeMillis();
        int requests = BackendStandIn.requestCount();
        for (long end = quietSince + 15000; System.currentTimeMillis() < end; ) {
            // Runs the main-thread tasks due now, including answers posted by background threads,
            // before follow checks for started activities.
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            // The pause gives background threads time to send requests and post their answers.
            Thread.sleep(50);
            if (requests != BackendStandIn.requestCount()) {
                requests = BackendStandIn.requestCount();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1500) {
                break;
            }
        }
        print();
    }

    /** Opens the activities the app started and closes those it finished, like the device would. */
    private void follow() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        // Drains every intent the app started since the last call.
        for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
            // Only an intent for a component in this package opens a new screen; a permission
            // request is printed as a prompt for allow or deny, and any other intent is printed
            // with its action and data.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(application.getPackageName())) {
                launch(intent);
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("asks permission (allow | deny): " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            } else {
                System.out.println("started: " + intent.getAction() + " " + intent.getData());
            }
        }
        // Finished screens on top are destroyed one by one and the one beneath is restarted and
        // resumed; the bottom entry is kept even when finishing, so print shows it marked
        // (finished) and top still works.
        while (stack.size() > 1 && top().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    private void print() {
        Activity activity = top();
        // The header names the top activity's class and its title.
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle() + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : dialogs()) {
            System.out.println("  -- dialog");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        // Only a toast shown since the last print is reported, and only the latest one when
        // several appeared in one step.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        // Ids whose top byte is 0x7f, the package byte Android gives an app's own resources, print
        // their entry name before the text; framework ids and views without an id print bare.
        String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
        // A TextInputLayout with an error prints the error, and its children are still visited
        // below; a TextView prints its trimmed text, or its hint in brackets when the text is
        // empty.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getError() != null) {
            System.out.println(indent + name + "error " + ((TextInputLayout) view).getError());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + ((TextView) view).getText().toString().trim());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println(indent + name + "[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is flat rather than nested.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

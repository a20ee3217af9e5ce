/*
 * Drives the app under Robolectric as a user would. play starts the launcher activity, runs each
 * semicolon-separated step, settles the app, and appends a text dump of the top screen. Phone
 * keeps its own stack of activity controllers, with a parallel list of request codes, because it
 * opens requested activities itself and hands a finished activity's result to the one below it.
 * Intents leaving the app and toasts are printed with the step that caused them. start runs the
 * same machinery as a test, taking its steps from a system property. startServer is shared with
 * JobsTest.
 */
package brileTix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the phone, the user's taps and Android's activity stack, from the launcher on.
 * mvn -q test -Dtest=Phone -Dsteps="tap Breakdown; tap buttonMember" [-Dshot=FILE]
 * Steps: tap X, type ID TEXT, enter ID, menu ID, date Y M D, back, fix LAT LON.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	/**
	 * Same length as requestCodes; the launcher's entry is -1, so no result is ever delivered for
	 * it.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final StringBuilder screen = new StringBuilder();
	/**
	 * Collected between prints and emptied by each print.
	 */
	private final StringBuilder intents = new StringBuilder();

	@Test
	public void start() throws Exception {
		// Null when a server was already answering, so only a server started here is destroyed.
		Process server = startServer();
		try {
			play(System.getProperty("steps", ""));
			if (System.getProperty("shot") != null) {
				View decor = top().getWindow().getDecorView();
				// Draws the top window at its current size into an ARGB bitmap, then writes it as
				// PNG at quality 100.
				Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				decor.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(System.getProperty("shot"))) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
		} finally {
			// Printed even when a step throws, so the screens up to the failure are still shown.
			System.out.print(screen);
			if (server != null) {
				server.destroy();
			}
		}
	}

	/** Starts the stand-in server as a child process when nothing answers on its port. */
	static Process startServer() throws Exception {
		if (answers()) {
			return null;
		}
		// Runs the Java source file with the java launcher of the running JDK, writing its output
		// to target/server.log.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/server/TrafficServer.java").redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
		// Polls up to 200 times at 100 ms, about 20 seconds, and returns the process even if it
		// never answers.
		for (int i = 0; i < 200 && !answers(); i++) {
			Thread.sleep(100);
		}
		return server;
	}

	private static boolean answers() {
		// The connection is only a probe; try-with-resources closes it at once.
		try (Socket socket = new Socket("localhost", 8421)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Starts the launcher activity, runs the steps and returns the screens printed after each. */
	public String play(String steps) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Request code -1 marks the launcher as started without a result.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		settle();
		print("start");
		// Blank pieces are skipped, so a trailing ";" or an empty steps property prints only the
		// start screen.
		for (String step : steps.split(";")) {
			if (!step.isBlank()) {
				run(step.trim());
				settle();
				print(step.trim());
			}
		}
		return screen.toString();
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void run(String step) throws Exception {
		String[] words = step.split("\\s+");
		// For "type searchBox new york", words[1] is "searchBox" and the text becomes "new york",
		// so spaces in typed text are kept.
		String rest = step.substring(words[0].length()).trim();
		// Taken before acting, so tap, date and back act on a showing dialog first.
		Dialog dialog = dialog();
		switch (words[0]) {
		case "tap":
			tap(rest, dialog);
			break;
		case "type":
			((TextView) find(words[1])).setText(rest.substring(words[1].length()).trim());
			break;
		case "enter":
			// Down then up, as a hardware key would send them.
			find(rest).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			find(rest).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			break;
		case "menu":
			shadowOf(top()).clickMenuItem(id(rest));
			break;
		case "date":
			DatePickerDialog picker = (DatePickerDialog) dialog;
			// The picker's month is zero-based: "date 2027 3 15" becomes updateDate(2027, 2, 15),
			// and the positive button then confirms it.
			picker.updateDate(Integer.parseInt(words[1]), Integer.parseInt(words[2]) - 1, Integer.parseInt(words[3]));
			picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
			break;
		case "back":
			if (dialog != null) {
				dialog.cancel();
			} else {
				top().onBackPressed();
			}
			break;
		case "fix":
			LocationManager manager = (LocationManager) top().getSystemService(Context.LOCATION_SERVICE);
			// Every provider gets the fix, so whichever provider the app picks returns it.
			for (String provider : manager.getAllProviders()) {
				Location location = new Location(provider);
				location.setLatitude(Double.parseDouble(words[1]));
				location.setLongitude(Double.parseDouble(words[2]));
				location.setTime(System.currentTimeMillis());
				shadowOf(manager).setLastKnownLocation(provider, location);
			}
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	/** The dialog's button whose text is x, else the view with id name x, else the view or row showing x. */
	private void tap(String x, Dialog dialog) {
		// When a dialog shows, matching by text searches only that dialog.
		View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		// A view that is not enabled takes no tap.
		if (dialog == null && id(x) != 0 && top().findViewById(id(x)) != null) {
			// A disabled view still ends the step here, without a click.
			if (top().findViewById(id(x)).isEnabled()) {
				top().findViewById(id(x)).performClick();
			}
			return;
		}
		// Depth-first search over visible views; the first text match wins.
		View view = withText(root, x);
		if (view == null) {
			throw new AssertionError("nothing to tap: " + x);
		}
		// Climbs from the match until a row of an AdapterView or a clickable view is reached; if
		// neither is found, nothing is clicked.
		for (; view.getParent() instanceof View; view = (View) view.getParent()) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
			if (view.isClickable()) {
				if (view.isEnabled()) {
					view.performClick();
				}
				return;
			}
		}
	}

	private View withText(View view, String text) {
		// Hidden subtrees are skipped, so a GONE button cannot be matched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private int id(String name) {
		// getIdentifier returns 0 for a name that is not an id.
		return top().getResources().getIdentifier(name, "id", top().getPackageName());
	}

	private View find(String idName) {
		View view = top().findViewById(id(idName));
		if (view == null) {
			throw new AssertionError("no view " + idName);
		}
		return view;
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it is showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void open(Intent intent, int requestCode) throws Exception {
		ComponentName component = intent.getComponent();
		// Intents without a component, or for another package such as DIAL, are recorded instead
		// of opened.
		if (component == null || !component.getPackageName().equals("brileTix.app")) {
			intents.append("intent: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
			return;
		}
		if (!stack.isEmpty()) {
			// The old top pauses before the new activity is built and stops after it, matching
			// Android's order.
			stack.get(stack.size() - 1).pause();
		}
		Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume.
		ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).stop();
		}
		stack.add(started);
		requestCodes.add(requestCode);
	}

	/**
	 * Idles the main looper, waiting (bounded) while a progress dialog shows, starts the activities
	 * the app asked for and ends the finished ones, handing their result below, until nothing changes.
	 */
	private void settle() throws Exception {
		boolean changed = true;
		while (changed) {
			changed = false;
			// While a progress dialog shows, this idles and sleeps up to 300 times at 50 ms, about
			// 15 seconds, so the background result can post back.
			for (int i = 0; i < 300; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (!(dialog() instanceof ProgressDialog)) {
					break;
				}
				Thread.sleep(50);
			}
			ShadowActivity.IntentForResult started;
			// Each activity the top asked to start is opened with its request code; a negative
			// code means no result is delivered later.
			while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
				open(started.intent, started.requestCode);
				changed = true;
			}
			// Finishing activities are popped while more than one remains, so the launcher is
			// never removed.
			while (stack.size() > 1 && top().isFinishing()) {
				ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
				int requestCode = requestCodes.remove(requestCodes.size() - 1);
				done.pause();
				if (requestCode >= 0) {
					shadowOf(top()).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(),
							shadowOf(done.get()).getResultIntent());
				}
				// The activity below is restarted and resumed before the finished one is stopped
				// and destroyed.
				stack.get(stack.size() - 1).restart().resume();
				done.stop().destroy();
				// Another pass follows, since the resumed activity may start or finish others.
				changed = true;
			}
		}
	}

	private void print(String step) {
		screen.append("== ").append(step).append('\n').append(top().getClass().getSimpleName()).append('\n');
		list(top().getWindow().getDecorView());
		if (dialog() != null) {
			screen.append("dialog:\n");
			list(dialog().getWindow().getDecorView());
		}
		screen.append(intents);
		intents.setLength(0);
		// The latest toast is printed once and then reset, so it is not repeated at the next step.
		if (ShadowToast.getTextOfLatestToast() != null) {
			screen.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
			ShadowToast.reset();
		}
	}

	private void list(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String name = view.getClass().getSimpleName();
			try {
				// Ids that the app sets itself (0, 1, ...) name no resource.
				name = view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? name
						: view.getResources().getResourceEntryName(view.getId());
			} catch (Exception e) {
			}
			// Newlines become " / ", so a title and description show as "A / B" on one line.
			screen.append("  ").append(name).append(": ")
					.append(((TextView) view).getText().toString().replace("\n", " / ")).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			list(((ViewGroup) view).getChildAt(i));
		}
	}
}

/*
 * Base for the Robolectric tests. Before each test it resets the app's statics to what a new
 * process would start with. It routes AsyncTask work to a paused executor, so that work runs only
 * when a test calls runBackground. The static helpers start activities, follow started intents,
 * drive the main looper and search view trees.
 */
package com.zalleRex.AlZikarPro.Lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts each test as a fresh run of the app: the statics that a new process would hold anew,
 * background work under the test's control.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Queued AsyncTask work waits here until runAll.
	 */
	PausedExecutorService background = new PausedExecutorService();

	@Before
	public void freshProcess() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		AlQuranDisplay.SDCard = Environment.getExternalStorageDirectory().getPath();
		AlQuranDisplay.rootPath = AlQuranDisplay.SDCard + "/AlZikarData/";
		AlQuranDisplay.Message = new DisplayMessage(); // read as DisplaySettings loads
		DisplaySettings.SDCARD_PATH = AlQuranDisplay.SDCard + "/AlZikarData/Translations/";
		// Null makes the Surahs tab take its first-start path again.
		AlQuranDisplay.Message = null;
		// The download hosts are not reached from tests: the base address is the one the code
		// falls back to.
		AlQuranDisplay.str_downloadOffSet = "https://media.example/quran";
		AlQuranDisplay.dwn = null;
		DisplaySettings.dwn = null;
		AlQuranDisplay.isPaused = false;
		// Chained assignment: all three become 0.
		AlQuranDisplay.stateShowHide = AlQuranDisplay.SurahNo = AlQuranDisplay.ayahNo = 0;
		AlQuranDisplay.gotoSurah = AlQuranDisplay.gotoAyah = 1;
		AlQuranDisplay.repeatIndex = AlQuranDisplay.repeatValue = AlQuranDisplay.checkRepeat = 0;
		AlQuranMenu.bMsgDisplayed = AlQuranMenu.isExit = false;
		AlQuranMenu.qariName = "";
		AlQuranMenu.surahIndex = 1;
		// A new player for each test, so no playing state carries over.
		AudioOperations.player = new android.media.MediaPlayer();
		// The field is private and static, hence reflection and the null target.
		Field timer = AlQuranDisplay.class.getDeclaredField("timer");
		timer.setAccessible(true);
		timer.set(null, null);
	}

	static void idle() {
		// Runs every task due on the paused main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs queued background work and what it posts back. */
	void runBackground() {
		background.runAll();
		idle();
	}

	static TabController startTabs() {
		// setup takes the activity through create, start and resume.
		TabController tabs = Robolectric.buildActivity(TabController.class).setup().get();
		idle();
		return tabs;
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Only the most recent started intent is checked, and the call consumes it.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
		// Built from the intent itself, as the system would launch it.
		T next = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return next;
	}

	/** The display of a surah opened from the Surahs tab, as a tap on its row opens it. */
	static AlQuranDisplay openSurah(TabController tabs, int surah) {
		ListView list = (ListView) tabs.findViewById(R.id.listSurahs);
		// Position surah - 1 matches the list's mapping of row to surah.
		list.performItemClick(null, surah - 1, surah - 1);
		return follow(tabs, AlQuranDisplay.class);
	}

	/** Waits until the threads that the app has started itself (back, exit, saving) have ended. */
	static void joinAppThreads() throws InterruptedException {
		// Only threads whose class is in the app's packages match, so a plain Thread running an
		// app Runnable is not waited for; each join gives up after five seconds.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith("com.zalleRex."))
				thread.join(5000);
		idle();
	}

	/** Whether a view shows on the screen with some height and its whole width, as a user sees it. */
	static boolean onScreen(View view) {
		android.graphics.Rect seen = new android.graphics.Rect();
		// A visible width equal to the view's own means nothing of it is clipped sideways.
		return view != null && view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() > 0
				&& seen.width() == view.getWidth();
	}

	/** Presses a button of an AlertDialog, whose handler then runs on the main looper. */
	static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The first view of a tree that matches. */
	static View find(View root, java.util.function.Predicate<View> match) {
		// Depth-first, parent before children.
		if (match.test(root))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	static View button(View root, String text) {
		// Exact, whole-text match.
		return find(root, v -> v instanceof Button && text.equals(((Button) v).getText().toString()));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static File touch(File file) throws Exception {
		file.getParentFile().mkdirs();
		// An empty file is enough, since the app checks only that audio files exist.
		file.createNewFile();
		return file;
	}
}

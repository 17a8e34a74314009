/*
 * Robolectric tests of the splash screen, MainScreen, its handoff to TabController, and the two ad
 * listeners. Each splash test builds and sets up the activity, moves time on the main looper with
 * idleFor, then passes the splash and the class it should have started to the AppTest helper
 * follow. The first test pins the splash timeout between nine and ten seconds; the second shows
 * that a tap starts the tabs at once.
 */
package com.zalleRex.AlZikarPro.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.AV.utils.AVAdListner;
import com.AV.utils.eAlimAdListner;
import com.google.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

public class StartTest extends AppTest {

	/**
	 * The app as Android starts it; with -Dapp.show=true it prints what the first screen shows.
	 */
	@Test
	public void splashOpensTheTabsAfterItsTimeout() {
		MainScreen splash = Robolectric.buildActivity(MainScreen.class).setup().get();
		// Back is pressed first, and the checks after nine seconds show it neither ends the splash
		// nor starts the tabs early.
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());
		// One more second finishes the splash, so the timeout lies after nine seconds and no later
		// than ten.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		TabController tabs = follow(splash, TabController.class);

		ShadowTabHost host = shadowOf(tabs.tabHost);
		ListView list = (ListView) tabs.findViewById(R.id.listSurahs);
		assertEquals("Surahs", shadowOf(host.getSpecByTag("QuranMenu")).getIndicatorLabel());
		assertEquals(114, list.getCount());
		assertEquals("1. Al-Fatihah", list.getItemAtPosition(0));
		// Boolean.getBoolean reads a system property, so this is false unless the run sets
		// app.show to true.
		if (Boolean.getBoolean("app.show")) {
			System.out.println("Tabs: " + shadowOf(host.getSpecByTag("QuranMenu")).getIndicatorLabel()
					+ " | " + shadowOf(host.getSpecByTag("QuranIndex")).getIndicatorLabel()
					+ " | " + shadowOf(host.getSpecByTag("QuranGlosary")).getIndicatorLabel());
			System.out.println("Notice: " + shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			System.out.println("Recitor: " + text(tabs.findViewById(android.R.id.content), R.id.txtRecitor));
			for (int i = 0; i < list.getCount(); i++)
				System.out.println(list.getItemAtPosition(i));
		}
	}

	@Test
	public void aTapOnTheSplashOpensTheTabsAtOnce() {
		MainScreen splash = Robolectric.buildActivity(MainScreen.class).setup().get();
		splash.findViewById(R.id.uiBackground).performClick();
		follow(splash, TabController.class);
		// Ten seconds is past the splash timeout, so any start still pending from it would be
		// recorded by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull("the timeout no longer fires", shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void adListenersHideTheirAdOnceItsScreenIsDismissed() {
		AdView first = new AdView(RuntimeEnvironment.getApplication());
		AdView second = new AdView(RuntimeEnvironment.getApplication());
		AVAdListner av = new AVAdListner(first);
		// A new AVAdListner reports a view other than its own as not clicked; on dismissal it
		// hides that other view, leaves its own visible and then reports its own as clicked.
		assertFalse(av.isClicked(second));
		av.onDismissScreen(null);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.GONE, second.getVisibility());
		assertTrue(av.isClicked(first));

		// Given the same view, eAlimAdListner instead hides its own view on dismissal.
		eAlimAdListner alim = new eAlimAdListner(first);
		alim.onDismissScreen(null);
		assertEquals(View.GONE, first.getVisibility());
		assertTrue(alim.isClicked(second));
	}
}

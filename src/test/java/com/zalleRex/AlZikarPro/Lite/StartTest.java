package com.zalleRex.AlZikarPro.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTabsAfterTimeout() {
		MainScreen splash = Robolectric.buildActivity(MainScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TabController.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		TabController tabs = Robolectric.buildActivity(TabController.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TabWidget widget = tabs.tabHost.getTabWidget();
		for (int i = 0; i < widget.getTabCount(); i++)
			System.out.println("tab " + ((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		ListView list = (ListView) tabs.findViewById(R.id.listSurahs);
		System.out.println(list.getAdapter().getCount() + " " + list.getAdapter().getItem(0));
	}
}

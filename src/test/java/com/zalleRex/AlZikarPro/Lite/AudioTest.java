/*
 * Tests recitation playback and audio downloads on Robolectric's shadow MediaPlayer and
 * DownloadManager. Each recitor's raw resource is registered as eight seconds long and prepares
 * without delay. By the timings asserted here, each ayah of Al-Fatihah starts a second after the
 * one before. An audio part counts as present once an empty file exists at its path. A download
 * finishes only when a test sends the completion broadcast.
 */
package com.zalleRex.AlZikarPro.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@Config(shadows = LegacyDownloadRequest.class)
public class AudioTest extends AppTest {

	static final int[] RAW = { R.raw.ahmed_al_ajmi, R.raw.ali_al_hothaify, R.raw.maher_moeqali,
			R.raw.mohammad_ayoub, R.raw.saad_al_ghamdi, R.raw.sheikh_sudais, R.raw.waheed_qasmi_with_urdu };

	@Before
	public void eightSecondsOfRecitation() {
		for (int raw : RAW)
			ShadowMediaPlayer.addMediaInfo(source(raw), new ShadowMediaPlayer.MediaInfo(8000, 0));
	}

	static DataSource source(int raw) {
		// The URI form that anotherRecitorRestartsAlFatihahWithItsFiles compares with the player's
		// data source.
		return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw);
	}

	static File part(String recitor, String name) {
		// The path IsSurahTrackExist checks, such as Audio/Sheikh_Sudais/001_01.dat under
		// rootPath.
		return new File(AlQuranDisplay.rootPath + "Audio/" + recitor + "/" + name + ".dat");
	}

	static void play(long millis) {
		// Moves the paused looper's clock forward and runs what falls due; the shadow player's
		// position advances with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static int icon(AlQuranDisplay display, int id) {
		// The resource id the view's background drawable was made from.
		return shadowOf(display.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Al-Fatihah with its audio part on the card. */
	AlQuranDisplay fatihah() throws Exception {
		touch(part("Sheikh_Sudais", "001_01"));
		return openSurah(startTabs(), 1);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theHighlightFollowsTheRecitationToTheLastAyah() throws Exception {
		AlQuranDisplay display = fatihah();
		assertTrue(AudioOperations.player.isPlaying());
		assertTrue(onScreen(display.findViewById(R.id.imgPlayPause)));
		assertEquals(R.drawable.pause, icon(display, R.id.imgPlayPause));
		assertEquals(1, AlQuranDisplay.ayahNo);
		// At 1100 ms into ayah 2, at 6100 ms ayah 7, at 8100 ms past the 8000 ms end.
		play(1100);
		assertEquals(2, AlQuranDisplay.ayahNo);
		// Row 1 of the zero-based list is ayah 2.
		assertEquals(AlQuranDisplay.selectedAyahColor, DisplayTest.background(DisplayTest.row(display, 1), R.id.texttranslation));
		play(5000);
		assertEquals(7, AlQuranDisplay.ayahNo);
		play(2000);
		assertFalse(AudioOperations.player.isPlaying());
	}

	@Test
	public void playPausesAndATappedAyahPlaysFromItsStart() throws Exception {
		AlQuranDisplay display = fatihah();
		ListView list = DisplayTest.ayahs(display);
		MediaPlayer first = AudioOperations.player;
		// Row 2 is ayah 3, which starts at 2000 ms.
		list.performItemClick(null, 2, 2);
		idle();
		assertEquals(3, AlQuranDisplay.ayahNo);
		assertEquals("the player it replaces is released", ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(AudioOperations.player.isPlaying());
		assertEquals(2000, AudioOperations.player.getCurrentPosition(), 50);

		display.findViewById(R.id.imgPlayPause).performClick();
		assertFalse(AudioOperations.player.isPlaying());
		assertEquals(R.drawable.play, icon(display, R.id.imgPlayPause));
		play(3000);
		assertEquals("paused, the highlight stays", 3, AlQuranDisplay.ayahNo);
		// Tapping an ayah while paused moves the start point without playing.
		list.performItemClick(null, 4, 4);
		assertFalse(AudioOperations.player.isPlaying());
		display.findViewById(R.id.imgPlayPause).performClick();
		idle();
		assertEquals(R.drawable.pause, icon(display, R.id.imgPlayPause));
		assertTrue(AudioOperations.player.isPlaying());
		// Play resumes from the tapped ayah 5, at 4000 ms, not from where it paused.
		assertEquals(4000, AudioOperations.player.getCurrentPosition(), 50);
	}

	@Test
	public void otherSurahsOfferTheFullVersionAndStayLocked() throws Exception {
		// Play on surah 112 shows the full-version offer; accepting it clears a repeat set
		// beforehand.
		AlQuranDisplay display = openSurah(startTabs(), 112);
		AlQuranDisplay.checkRepeat = AlQuranDisplay.repeatValue = 5;
		display.findViewById(R.id.imgPlayPause).performClick();
		AlertDialog offer = latestAlert();
		assertEquals("Complete Audio is Available in Full Version", shadowOf(offer).getMessage());
		press(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, AlQuranDisplay.checkRepeat);
		assertEquals(0, AlQuranDisplay.repeatValue);
		assertEquals(R.drawable.repeat_off, icon(display, R.id.imgRepeat));
		display.findViewById(R.id.imgPlayPause).performClick();
		// A second press shows a new offer and still plays nothing.
		assertNotSame(offer, latestAlert());
		assertFalse(AudioOperations.player.isPlaying());
	}

	@Test
	public void eachRepeatChoiceSetsItsCountAndIcon() throws Exception {
		AlQuranDisplay display = fatihah();
		// Repeat count per menu item. Choices run from 5 down, so the first differs from the
		// starting 0 and the last turns repeat off.
		int[] values = { 0, 2, 5, 10, 11, 12 };
		for (int choice = 5; choice >= 0; choice--) {
			display.findViewById(R.id.imgRepeat).performClick();
			AlertDialog repeat = latestAlert();
			shadowOf(repeat).clickOnItem(choice);
			press(repeat, DialogInterface.BUTTON_POSITIVE);
			assertEquals(values[choice], AlQuranDisplay.checkRepeat);
			assertEquals(values[choice], AlQuranDisplay.repeatValue);
			assertEquals(choice == 0 ? R.drawable.repeat_off : R.drawable.repeat_on, icon(display, R.id.imgRepeat));
		}
	}

	@Test
	public void anAyahIsRepeatedItsCountBeforeMovingOn() throws Exception {
		AlQuranDisplay display = fatihah();
		display.findViewById(R.id.imgRepeat).performClick();
		// Item 1: twice.
		shadowOf(latestAlert()).clickOnItem(1);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		play(1100);
		// At 1100 ms the ayah replays from its start instead of moving to ayah 2.
		assertEquals("the second time", 1, AlQuranDisplay.ayahNo);
		assertTrue(AudioOperations.player.getCurrentPosition() < 500);
		play(1000);
		assertEquals(2, AlQuranDisplay.ayahNo);
		assertEquals("the count starts again", 2, AlQuranDisplay.checkRepeat);

		// Unlimited: ayah 2 loops for the next five seconds.
		AlQuranDisplay.checkRepeat = AlQuranDisplay.repeatValue = AlQuranDisplay.AYAH_UNLIMITED;
		play(5000);
		assertEquals(2, AlQuranDisplay.ayahNo);
		assertTrue(AudioOperations.player.isPlaying());
		// Row 6 is ayah 7, the last; unlimited repeat loops it too instead of letting the file
		// end.
		DisplayTest.ayahs(display).performItemClick(null, 6, 6);
		play(30000);
		assertEquals("the last ayah, which ends its audio file, too", 7, AlQuranDisplay.ayahNo);
		assertEquals(1, AlQuranDisplay.SurahNo);
		assertTrue(AudioOperations.player.isPlaying());
	}

	@Test
	public void repeatIsRefusedWithoutTheSurahAudio() {
		AlQuranDisplay display = openSurah(startTabs(), 1);
		display.findViewById(R.id.imgRepeat).performClick();
		shadowOf(latestAlert()).clickOnItem(3);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, AlQuranDisplay.checkRepeat);
		assertEquals("Repeat can not function if Surah audio is not downloaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anotherRecitorRestartsAlFatihahWithItsFiles() throws Exception {
		AlQuranDisplay display = fatihah();
		// At 2100 ms, ayah 3.
		play(2100);
		MediaPlayer playing = AudioOperations.player;
		display.findViewById(R.id.imgRecitorMenu).performClick();
		// Item 5 is the recitor already playing, so nothing restarts.
		shadowOf(latestAlert()).clickOnItem(5);
		idle();
		assertSame("the same recitor plays on", playing, AudioOperations.player);
		assertTrue(playing.isPlaying());
		display.findViewById(R.id.imgRecitorMenu).performClick();
		shadowOf(latestAlert()).clickOnItem(0);
		idle();
		assertEquals("Ahmed_Al_Ajmi", AlQuranDisplay.recitorName);
		assertEquals(source(R.raw.ahmed_al_ajmi), shadowOf(AudioOperations.player).getDataSource());
		assertTrue(AudioOperations.player.isPlaying());
		// The new recitor starts at the start of ayah 3, 2000 ms.
		assertEquals(2000, AudioOperations.player.getCurrentPosition(), 50);
		// Index 1 is surah 2, read by LoadQariSurahParts from the new recitor's pointer file.
		assertEquals("parts read from its pointer file", 8, AlQuranMenu.surahParts[1]);
	}

	static ShadowDownloadManager downloads(Context ctx) {
		return shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	static String destination(Context ctx, int request) {
		return shadowOf(downloads(ctx).getRequest(request)).getDestination().getPath();
	}

	@Test
	public void playWithoutTheAudioDownloadsThisSurahThenPlays() throws Exception {
		AlQuranDisplay display = openSurah(startTabs(), 1);
		assertEquals(R.drawable.play, icon(display, R.id.imgPlayPause));
		display.findViewById(R.id.imgPlayPause).performClick();
		// Item 0: this surah only; the queued task that starts the download runs in runBackground.
		shadowOf(latestAlert()).clickOnItem(0);
		runBackground();
		assertEquals(1, downloads(display).getRequestCount());
		File saved = part("Sheikh_Sudais", "001_01");
		assertEquals(saved.getPath(), destination(display, 0));
		// Fetched as .mp3 from str_downloadOffSet but saved as .dat.
		assertEquals("https://media.example/quran/Audio/Sheikh_Sudais/001_01.mp3",
				shadowOf(downloads(display).getRequest(0)).getUri().toString());

		// While a download is running, back does not finish the activity.
		display.onBackPressed();
		joinAppThreads();
		assertFalse("back waits for the download", display.isFinishing());

		// The file is created before the broadcast, as the system would have saved it.
		touch(saved);
		display.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		assertNull(AlQuranDisplay.dwn);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Done:"));
		assertTrue(AudioOperations.player.isPlaying());
	}

	@Test
	public void allSurahsAreDownloadedOneAfterAnother() throws Exception {
		AlQuranDisplay display = openSurah(startTabs(), 1);
		display.findViewById(R.id.imgPlayPause).performClick();
		// Item 1: all surahs, queued as 114 entries.
		shadowOf(latestAlert()).clickOnItem(1);
		runBackground();
		assertEquals(114, AlQuranDisplay.listSurahDownload.size());
		assertTrue(destination(display, 0).endsWith("/Sheikh_Sudais/001_01.dat"));
		display.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		// The next surah starts only after runBackground, while the parts of one surah follow each
		// other on the broadcast alone.
		runBackground();
		assertTrue(destination(display, 1).endsWith("/Sheikh_Sudais/002_01.dat"));
		display.onBackPressed();
		joinAppThreads();
		assertFalse("back waits for the second surah too", display.isFinishing());
		// Three more broadcasts take surah 2 through parts 2 to 4, requests 2 to 4.
		for (int i = 0; i < 3; i++) {
			display.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			idle();
		}
		assertTrue("surah 2 has four parts", destination(display, 4).endsWith("/Sheikh_Sudais/002_04.dat"));
		display.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		// After the fourth part, surah 3 needs runBackground again.
		runBackground();
		assertTrue(destination(display, 5).endsWith("/Sheikh_Sudais/003_01.dat"));
	}

	@Test
	public void notNowAnErrorOrACancelLeavePlayPaused() {
		AlQuranDisplay display = openSurah(startTabs(), 1);
		display.findViewById(R.id.imgPlayPause).performClick();
		// Item 2: not now; nothing downloads and play stays paused.
		shadowOf(latestAlert()).clickOnItem(2);
		assertTrue(AlQuranDisplay.isPaused);
		assertEquals(R.drawable.play, icon(display, R.id.imgPlayPause));

		display.findViewById(R.id.imgPlayPause).performClick();
		shadowOf(latestAlert()).clickOnItem(0);
		runBackground();
		// 4 is error, per DownloadCallback; the downloader is cleared and play stays paused.
		display.downloadResponse(4);
		assertNull(AlQuranDisplay.dwn);
		assertTrue(AlQuranDisplay.isPaused);
		assertEquals("Error in Network Connection", ShadowToast.getTextOfLatestToast());

		display.findViewById(R.id.imgPlayPause).performClick();
		shadowOf(latestAlert()).clickOnItem(0);
		runBackground();
		// 3 is cancel.
		display.downloadResponse(3);
		assertNull(AlQuranDisplay.dwn);
		assertEquals(R.drawable.play, icon(display, R.id.imgPlayPause));
		assertFalse(AudioOperations.player.isPlaying());

		AlQuranDisplay.str_downloadOffSet = "media.example/quran"; // a base address without its scheme
		int toasts = ShadowToast.shownToastCount();
		// With no scheme the download cannot start; it must end at once with exactly one error
		// toast.
		display.findViewById(R.id.imgPlayPause).performClick();
		shadowOf(latestAlert()).clickOnItem(0);
		runBackground();
		assertNull("a download that cannot start ends at once", AlQuranDisplay.dwn);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Error in Network Connection", ShadowToast.getTextOfLatestToast());
	}
}

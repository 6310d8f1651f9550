/*
 * Drives the player that MediaPlayerFactory returns in this run, which must be a HomedPlayerWrap,
 * over a file in a temporary folder, and records every listener event as text. Events arrive as
 * the main looper is idled. The asserts check their exact order, the reported duration and
 * position, and that completion is delivered on the main thread.
 */
package com.melsadex.join.homed.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import com.melsadex.join.mediaplayer.IMediaPlayer;
import com.melsadex.join.mediaplayer.MediaPlayerFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HomedPlayerWrap over the stand-in in stubs/, which this run finds on java.library.path. */
@RunWith(RobolectricTestRunner.class)
public class HomedPlayerWrapTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Each listener appends one line such as "info 701 0", so a test compares whole sequences.
	 */
	List<String> events = new ArrayList<String>();
	SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());

	/**
	 * This calls prepareAsync before and after setDisplay but before setDataSource; the first test
	 * checks that these calls raise no event.
	 */
	IMediaPlayer createPlayer(String url) throws Exception {
		IMediaPlayer player = MediaPlayerFactory.createPlayer();
		assertTrue(player instanceof HomedPlayerWrap);
		player.setOnPreparedListener(mp -> events.add("prepared"));
		player.setOnInfoListener((mp, what, extra) -> events.add("info " + what + " " + extra));
		player.setOnErrorListener((mp, what, extra) -> events.add("error " + what + " " + extra));
		// Records whether the callback ran on the main looper, which the first test requires.
		player.setOnCompletionListener(mp -> events.add("completion on main " + (Looper.myLooper() == Looper.getMainLooper())));
		player.prepareAsync();
		player.setDisplay(view.getHolder());
		player.prepareAsync();
		player.setDataSource(url);
		return player;
	}

	void waitForEvents(int count) throws InterruptedException {
		// Polls up to 500 times at 10 ms each, about 5 s, running main-looper tasks on each turn
		// so that posted callbacks get delivered. On timeout it returns without failing and leaves
		// the assert that follows to report it.
		for (int i = 0; i < 500 && events.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void playsAFileToItsEnd() throws Exception {
		File file = folder.newFile("a.ts");
		Files.write(file.toPath(), new byte[10500]);
		IMediaPlayer player = createPlayer("file://" + file);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(), events);
		player.prepareAsync();
		waitForEvents(3);
		assertEquals(List.of("info 701 0", "info 702 0", "prepared"), events);
		assertEquals(10000, player.getDuration());
		player.start();
		assertTrue(player.isPlaying());
		player.seekTo(2500);
		assertEquals(2000, player.getCurrentPosition());
		assertTrue(player.setPlayMode(2));
		assertEquals(2, player.getPlayMode());
		// Seeking to the duration ends playback, which must bring completion as the fourth event.
		player.seekTo(player.getDuration());
		waitForEvents(4);
		assertEquals("completion on main true", events.get(3));
		player.release();
	}

	@Test
	public void aMissingFileIsAConnectError() throws Exception {
		IMediaPlayer player = createPlayer(folder.getRoot() + "/missing.ts");
		player.prepareAsync();
		waitForEvents(1);
		assertEquals(List.of("error 5203 2"), events);
		player.release();
	}
}

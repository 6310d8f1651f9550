/*
 * Checks MediaPlayerWrap, which the factory returns here, against Robolectric's ShadowMediaPlayer,
 * whose playback clock moves only as the main looper is idled. Media are registered by data source
 * with a duration and a preparation delay, and each test asserts the exact sequence of listener
 * events.
 */
package com.melsadex.join.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The factory's fallback, MediaPlayerWrap, over Robolectric's media shadow (no native library here). */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerWrapTest {
	/**
	 * Filled by the listeners in createPlayer. The error lambda returns the result of add, which
	 * is true, so errors count as handled and no completion follows them.
	 */
	List<String> events = new ArrayList<String>();

	IMediaPlayer createPlayer() {
		IMediaPlayer player = MediaPlayerFactory.createPlayer();
		player.setOnPreparedListener(mp -> events.add("prepared"));
		player.setOnSeekCompleteListener(mp -> events.add("seek " + mp.getCurrentPosition()));
		player.setOnCompletionListener(mp -> events.add("completion"));
		player.setOnInfoListener((mp, what, extra) -> events.add("info " + what + " " + extra));
		player.setOnErrorListener((mp, what, extra) -> events.add("error " + what + " " + extra));
		return player;
	}

	/**
	 * Advances the paused main looper's clock by ms and runs whatever falls due; idle(0) runs only
	 * what is already queued.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playsAPathToCompletion() throws Exception {
		// The media is 3000 ms long with a 100 ms preparation delay, so idle(100) is just enough
		// to bring prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/media/a.ts"), new MediaInfo(3000, 100));
		IMediaPlayer player = createPlayer();
		assertTrue(player instanceof MediaPlayerWrap);
		player.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
		player.setDataSource("/media/a.ts");
		player.prepareAsync();
		idle(100);
		assertEquals(List.of("prepared"), events);
		assertEquals(3000, player.getDuration());
		player.start();
		idle(500);
		assertTrue(player.isPlaying());
		// After start, 500 ms of looper time puts the shadow's position at 500.
		assertEquals(500, player.getCurrentPosition());
		player.seekTo(2000);
		// Delivers the seek completion, whose listener reads the new position of 2000.
		idle(0);
		player.pause();
		assertFalse(player.isPlaying());
		assertEquals(List.of("prepared", "seek 2000"), events);
		player.start();
		// From 2000 of 3000 ms, 1000 ms more reaches the end and adds completion as the third
		// event.
		idle(1000);
		assertEquals("completion", events.get(2));
		player.release();
	}

	@Test
	public void eventsOfTheMediaReachTheListeners() throws Exception {
		Uri uri = Uri.parse("http://example.invalid/b.ts");
		MediaInfo info = new MediaInfo(5000, 0);
		// The info at 1000 ms and the error at 2000 ms of playback both fall inside the idle(2000)
		// after start.
		info.scheduleInfoAtOffset(1000, 701, 0);
		info.scheduleErrorAtOffset(2000, 100, 7);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), info);
		IMediaPlayer player = createPlayer();
		// Goes through the three-argument overload; the media is found by the same context and uri
		// used to register it.
		player.setDataSource(RuntimeEnvironment.getApplication(), uri, Collections.singletonMap("Cookie", "c"));
		player.prepareAsync();
		idle(0);
		player.start();
		idle(2000);
		assertEquals(List.of("prepared", "info 701 0", "error 100 7"), events);
	}
}

/*
 * Plays one file named on the command line through whichever player the factory returns, printing
 * the player's class, each event and the final position. The file is first registered with
 * Robolectric's media shadow. The test thread then idles the main looper until a listener marks
 * playback as over.
 */
package com.melsadex.join.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the file named by the system property media:
 * mvn -B test -Dtest=PlayerExample -Dmedia=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {
	/**
	 * Set by the completion or error listener; the loop below runs until then, with no time limit.
	 */
	boolean done;

	@Test
	public void play() throws InterruptedException {
		String media = System.getProperty("media");
		// The host's part: Robolectric's media player has to be told what the file is, at the
		// same 1000 bytes a second as the stand-in in stubs/.
		File file = new File(media);
		if (file.exists())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media),
					new ShadowMediaPlayer.MediaInfo((int) file.length(), 0));
		else
			ShadowMediaPlayer.addException(DataSource.toDataSource(media), new FileNotFoundException(media));

		IMediaPlayer player = MediaPlayerFactory.createPlayer();
		System.out.println("player: " + player.getClass().getSimpleName());
		player.setOnPreparedListener(mp -> {
			System.out.println("prepared, duration " + mp.getDuration() + " ms");
			// Playback starts from inside the prepared callback.
			mp.start();
		});
		player.setOnInfoListener((mp, what, extra) -> {
			System.out.println("info " + what + " " + extra);
			return true;
		});
		player.setOnErrorListener((mp, what, extra) -> {
			System.out.println("error " + what + " " + extra);
			// Returns true, so the error counts as handled and does not also lead to completion.
			return done = true;
		});
		player.setOnCompletionListener(mp -> {
			System.out.println("completion");
			done = true;
		});
		try {
			player.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
			player.setDataSource(media);
			player.prepareAsync();
			while (!done) {
				Thread.sleep(100);
				// Sleeps in real time and then advances the looper by the same 100 ms, so the
				// shadow's clock keeps pace with the wall clock.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		} catch (IOException e) {
			System.out.println("error " + e);
		}
		System.out.println("position " + player.getCurrentPosition() + " ms");
		player.release();
	}
}

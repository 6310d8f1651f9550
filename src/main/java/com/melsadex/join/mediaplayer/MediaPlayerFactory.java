/*
 * Picks the player implementation once, at class initialization: if the native player library
 * loads, createPlayer returns a new HomedPlayerWrap, otherwise a new MediaPlayerWrap.
 */
package com.melsadex.join.mediaplayer;

import android.util.Log;

import com.melsadex.join.homed.media.HomedPlayerWrap;

public class MediaPlayerFactory {
	static final String TAG = MediaPlayerFactory.class.getSimpleName();
	private static boolean hasHomedPlayer = false;
	static {
		try {
			System.loadLibrary("ipanel_homed_player_jni");
			hasHomedPlayer = true;
		} catch (UnsatisfiedLinkError t) {
			t.printStackTrace();
		}
		Log.d(TAG, "hasHomedPlayer = " + hasHomedPlayer);
	}

	public static IMediaPlayer createPlayer() {
		if (hasHomedPlayer) {
			return new HomedPlayerWrap();
		}
		return new MediaPlayerWrap();
	}
}

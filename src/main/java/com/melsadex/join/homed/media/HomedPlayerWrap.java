/*
 * Adapts the package's native-backed MediaPlayer to the IMediaPlayer contract. Message codes
 * arriving on the main thread are turned into the prepared, error, completion and info listener
 * calls kept by AbstractMediaPlayer. The data source and display are only stored until
 * prepareAsync, which opens the stream on the holder's surface. Play state is tracked locally in
 * isPlaying rather than read from the native player, and the track, looping, volume and video-size
 * members return fixed values or do nothing.
 */
package com.melsadex.join.homed.media;

import static android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
import static android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.melsadex.join.mediaplayer.AbstractMediaPlayer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class HomedPlayerWrap extends AbstractMediaPlayer {

	MediaPlayer mMediaPlayer;
	/**
	 * Set by start and seekTo, cleared by pause, stop, release and reset; isPlaying() returns this
	 * flag, not native state.
	 */
	boolean isPlaying = false;
	SurfaceHolder surfaceHolder;
	String url;

	public HomedPlayerWrap() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPlayerMessageListener(new MediaPlayer.OnPlayerMessageListener() {

			@Override
			public void onMessage(int msg, int arg1, String extra) {
				// msg is the action code from the native callback, reposted by MediaPlayer; codes
				// not listed here are dropped.
				switch (msg) {
				case MPLAYER_PREPAREPLAY_SUCCESS:
					if (mOnPreparedListener != null)
						mOnPreparedListener.onPrepared(HomedPlayerWrap.this);
					break;
				case MPLAYER_CONNECT_FAILED:
					// arg1 carries the native status value and is forwarded as the error extra.
					if (mOnErrorListener != null)
						mOnErrorListener.onError(HomedPlayerWrap.this, msg,
								arg1);
					break;
				case MPLAYER_PROGRAM_END:

					if (mOnCompletionListener != null)
						mOnCompletionListener
								.onCompletion(HomedPlayerWrap.this);
					break;
				case MPLAYER_DOWNLOAD_CACHEING:
					if (mOnInfoListener != null) {
						// Cache progress of 100 maps to buffering end and anything else to
						// buffering start.
						mOnInfoListener.onInfo(HomedPlayerWrap.this, (arg1 == 100)
								? MEDIA_INFO_BUFFERING_END : MEDIA_INFO_BUFFERING_START, 0);
					}
					break;

				default:
					break;
				}

			}
		});
	}

	@Override
	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return isPlaying;
	}

	@Override
	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public void seekTo(int seek) {
		mMediaPlayer.seek(seek);
		isPlaying = true;
	}

	@Override
	public void prepareAsync() throws IllegalStateException, IOException {
		// Returns silently when setDisplay or setDataSource has not been called yet, so both must
		// come first; success is reported later to the prepared listener through
		// MPLAYER_PREPAREPLAY_SUCCESS.
		if (surfaceHolder == null || url == null)
			return;
		mMediaPlayer.open(url, surfaceHolder.getSurface());
		surfaceHolder.setKeepScreenOn(true);
	}

	@Override
	public void setDataSource(String path) throws IOException {
		url = path;
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException {
		url = uri.toString();
	}

	/**
	 * Headers and context are ignored; only the URI string is kept.
	 */
	@Override
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException {
		url = uri.toString();
	}

	@Override
	public void pause() {
		mMediaPlayer.pause();
		isPlaying = false;
	}

	@Override
	public void start() {
		mMediaPlayer.play();
		isPlaying = true;
		if (surfaceHolder != null)
			surfaceHolder.setKeepScreenOn(true);
	}

	@Override
	public void stop() {
		mMediaPlayer.stop();
		isPlaying = false;
		if (surfaceHolder != null)
			surfaceHolder.setKeepScreenOn(false);
	}

	@Override
	public void release() {
		mMediaPlayer.release();
		isPlaying = false;
		if (surfaceHolder != null)
			surfaceHolder.setKeepScreenOn(false);
	}

	@Override
	public void reset() {
		// Closes the stream but keeps the holder, the URL and the keep-screen-on flag, so a later
		// prepareAsync can reopen the same source.
		mMediaPlayer.close();
		isPlaying = false;
	}

	@Override
	public boolean isLooping() {
		return false;
	}

	@Override
	public void setLooping(boolean looping) {
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	@Override
	public void setAudioStreamType(int streamType) {

	}

	@Override
	public void setAudioTrack(int track) {
	}

	@Override
	public List<Integer> getAudioTracks() {
		// Returns null rather than an empty list, so callers must check for it.
		return null;
	}

	@Override
	public List<Integer> getSubtitleTracks() {
		return null;
	}

	@Override
	public void selectSubtitleTrack(int index) {
	}

	@Override
	public void deselectSubtitleTrack(int index) {
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
	}

	@Override
	public int getPlayMode() {
		return mMediaPlayer.getSpeed();
	}

	@Override
	public boolean setPlayMode(int mode) {
		mMediaPlayer.setSpeed(mode);
		// Reports true whatever the native call returned.
		return true;
	}
}

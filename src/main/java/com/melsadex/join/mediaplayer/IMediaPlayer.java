/*
 * Player contract handed out by MediaPlayerFactory: listener registration, data source and display
 * setup, asynchronous prepare, playback control, speed as play mode, and track and subtitle
 * queries. Results of asynchronous steps such as preparing are delivered through the listener
 * interfaces nested here.
 */
package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface IMediaPlayer {
	public interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
	}

	/**
	 * In HomedPlayerWrap, what is the failure message code and extra is the native status; the
	 * return value is not used there.
	 */
	public interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(IMediaPlayer mp);
	}

	/**
	 * HomedPlayerWrap sends the android.media.MediaPlayer buffering start and end codes here with
	 * extra 0.
	 */
	public interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	public interface OnSubtitleUpdateListener {
		void onSubtitleUpdate(IMediaPlayer mp , String out);
	}

	public void setOnPreparedListener(OnPreparedListener listener);

	public void setOnCompletionListener(OnCompletionListener listener);

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	public void setOnErrorListener(OnErrorListener listener);

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	public void setOnInfoListener(OnInfoListener listener);

	public void setOnSubtitleUpdateListener(OnSubtitleUpdateListener listener);

	public int getCurrentPosition();

	public boolean isPlaying();

	public int getDuration();

	/**
	 * Milliseconds; HomedPlayerWrap truncates them to whole seconds.
	 */
	public void seekTo(int msec);

	/**
	 * HomedPlayerWrap needs setDataSource and setDisplay before this and reports a finished
	 * prepare through OnPreparedListener.
	 */
	public void prepareAsync() throws IllegalStateException, IOException;
	public void setDataSource(String uri) throws IOException;
	public void setDataSource(Context context, Uri uri) throws IOException;
	public void setDataSource(Context context, Uri uri, Map<String, String> headers)	throws IOException;

	public void pause();

	public void start();

	public void stop();

	public void release();

	public void reset();

	public boolean isLooping();
	/**
	 * HomedPlayerWrap maps play mode to the native speed property; setPlayMode's parameter is that
	 * speed.
	 */
	public int getPlayMode();
	public boolean setPlayMode(int speed);

	public void setLooping(boolean looping);
	public void setDisplay(SurfaceHolder holder);
	public void setAudioStreamType(int streamtype);
	public void setAudioTrack(int trackindex);
	public String getAudioTrackDesc();
	public List<String> getAudioTrackDescList();
	public String getSubtitleTrackDesc();
	public List<String> getSubtitleTrackDescList();
	/**
	 * May return null, as HomedPlayerWrap does.
	 */
	public List<Integer> getAudioTracks();
	public List<Integer> getSubtitleTracks();
	public void selectSubtitleTrack(int index);
	public void deselectSubtitleTrack(int index);
	public void setScreenOnWhilePlaying(boolean screenOn);
	public int getVideoWidth();
	public int getVideoHeight();
	public void setVolume(float leftVolume, float rightVolume);

	/**
	 * AbstractMediaPlayer ignores these coordinates by default.
	 */
	public void setDisplayRange(int lrx, int lry, int rbx, int rby);

	public void setFreezeMode(int mode);
}

/*
 * Wraps one android.media.MediaPlayer and forwards each call to it, while the constructor hooks
 * every platform callback so that it reaches the matching listener field, with this wrapper passed
 * in place of the platform player. When the media is prepared, the shared audio and subtitle
 * language lists are refilled from the track table before the listener hears of it. Track indices
 * handed out and taken back are positions in getTrackInfo(), and selecting a track also records
 * that track's language.
 */
package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts android.media.MediaPlayer to IMediaPlayer. Every event of the android player reaches the
 * listener set here, with this wrapper as the player.
 */
public class MediaPlayerWrap extends AbstractMediaPlayer {

	/**
	 * Created once in the constructor and never replaced; every hook below is set on this
	 * instance, and every method delegates to it.
	 */
	MediaPlayer mMediaPlayer;

	public MediaPlayerWrap() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The description lists are shared with callers, so they are refilled, not replaced.
				mAudioInfoList.clear();
				// For tracks ordered video, audio, timed text, audio, this adds two entries: the
				// languages of tracks 1 and 3.
				getTracks(mAudioInfoList, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
				mSubtitleInfoList.clear();
				// Both timed-text and subtitle tracks count as subtitles, kept in track order.
				getTracks(mSubtitleInfoList, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT,
						MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
				// Runs after both lists are filled, so the listener can read the languages of the
				// new media at once.
				if (mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(MediaPlayerWrap.this);
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mOnCompletionListener != null)
					mOnCompletionListener.onCompletion(MediaPlayerWrap.this);
			}
		});
		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mOnBufferingUpdateListener != null)
					mOnBufferingUpdateListener.onBufferingUpdate(MediaPlayerWrap.this, percent);
			}
		});
		mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if (mOnVideoSizeChangedListener != null)
					mOnVideoSizeChangedListener.onVideoSizeChanged(MediaPlayerWrap.this, width, height);
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// This is false when no listener is set or the listener declines the error;
				// Android then goes on to call the completion hook, which reaches
				// mOnCompletionListener.
				return mOnErrorListener != null
						&& mOnErrorListener.onError(MediaPlayerWrap.this, what, extra);
			}
		});
		mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (mOnSeekCompleteListener != null)
					mOnSeekCompleteListener.onSeekComplete(MediaPlayerWrap.this);
			}
		});
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// The listener's answer goes back to Android as is; with no listener, the info
				// counts as unhandled.
				return mOnInfoListener != null
						&& mOnInfoListener.onInfo(MediaPlayerWrap.this, what, extra);
			}
		});
		mMediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

			@Override
			public void onTimedText(MediaPlayer mp, TimedText text) {
				// Android sends a null text when the subtitle is to be cleared.
				if (mOnSubtitleUpdateListener != null)
					mOnSubtitleUpdateListener.onSubtitleUpdate(MediaPlayerWrap.this,
							text == null ? null : text.getText());
			}
		});
	}

	/**
	 * Indices in getTrackInfo() of the tracks of these types; their languages go to languages
	 * when it is not null.
	 */
	List<Integer> getTracks(List<String> languages, int... types) {
		List<Integer> tracks = new ArrayList<Integer>();
		MediaPlayer.TrackInfo[] info = mMediaPlayer.getTrackInfo();
		// The track loop is the outer one, so results stay in track order: AUDIO over video,
		// audio, text, audio gives [1, 3]. A type listed twice would add each of its tracks twice.
		for (int i = 0; i < info.length; i++) {
			for (int type : types) {
				if (info[i].getTrackType() == type) {
					tracks.add(i);
					// Languages and the result grow together, so entry k of languages belongs to
					// the track at entry k of the result.
					if (languages != null)
						languages.add(info[i].getLanguage());
				}
			}
		}
		return tracks;
	}

	@Override
	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	@Override
	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public void seekTo(int msec) {
		mMediaPlayer.seekTo(msec);
	}

	@Override
	public void prepareAsync() throws IllegalStateException, IOException {
		mMediaPlayer.prepareAsync();
	}

	@Override
	public void setDataSource(String path) throws IOException {
		mMediaPlayer.setDataSource(path);
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException {
		mMediaPlayer.setDataSource(context, uri);
	}

	@Override
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException {
		mMediaPlayer.setDataSource(context, uri, headers);
	}

	@Override
	public void pause() {
		mMediaPlayer.pause();
	}

	@Override
	public void start() {
		mMediaPlayer.start();
	}

	@Override
	public void stop() {
		mMediaPlayer.stop();
	}

	@Override
	public void release() {
		mMediaPlayer.release();
	}

	@Override
	public void reset() {
		mMediaPlayer.reset();
	}

	@Override
	public boolean isLooping() {
		return mMediaPlayer.isLooping();
	}

	@Override
	public void setLooping(boolean looping) {
		mMediaPlayer.setLooping(looping);
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void setAudioStreamType(int streamType) {
		mMediaPlayer.setAudioStreamType(streamType);
	}

	@Override
	public void setAudioTrack(int track) {
		mMediaPlayer.selectTrack(track);
		// The track is an index into getTrackInfo(), as returned by getAudioTracks(), not a
		// position in the audio list; its language becomes the current audio description.
		mAudioInfo = mMediaPlayer.getTrackInfo()[track].getLanguage();
	}

	@Override
	public List<Integer> getAudioTracks() {
		return getTracks(null, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
	}

	@Override
	public List<Integer> getSubtitleTracks() {
		return getTracks(null, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT,
				MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
	}

	@Override
	public void selectSubtitleTrack(int index) {
		mMediaPlayer.selectTrack(index);
		// This uses the same indexing as getSubtitleTracks(); the chosen track's language becomes
		// the current subtitle description.
		mSubtitleInfo = mMediaPlayer.getTrackInfo()[index].getLanguage();
	}

	@Override
	public void deselectSubtitleTrack(int index) {
		mMediaPlayer.deselectTrack(index);
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	/**
	 * The float speed is cut toward zero, so a speed of 1.5 reads back as 1 and 0.5 reads back as
	 * 0.
	 */
	@Override
	public int getPlayMode() {
		// Play mode is the playback speed.
		return (int) mMediaPlayer.getPlaybackParams().getSpeed();
	}

	@Override
	public boolean setPlayMode(int speed) {
		try {
			// The current params are read and only their speed is changed; because speed is an
			// int, only whole speeds can be set. A rejected state or value gives false instead of
			// an exception.
			mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
			return true;
		} catch (IllegalStateException | IllegalArgumentException e) {
			return false;
		}
	}
}

/*
 * Base for IMediaPlayer implementations that stores the registered listeners in protected fields
 * for subclasses to invoke, and holds track description state with empty defaults. Each setter
 * replaces the previous listener, and passing null clears it. Display range and freeze mode are
 * accepted and ignored here.
 */
package com.melsadex.join.mediaplayer;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
	protected OnPreparedListener mOnPreparedListener;
	protected OnCompletionListener mOnCompletionListener;
	protected OnBufferingUpdateListener mOnBufferingUpdateListener;
	protected OnErrorListener mOnErrorListener;
	protected OnSeekCompleteListener mOnSeekCompleteListener;
	protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	protected OnInfoListener mOnInfoListener;
	protected OnSubtitleUpdateListener mOnSubtitleUpdateListener;

	/**
	 * These start as empty values, so the getters below return empty data until a subclass fills
	 * them.
	 */
	protected String mAudioInfo = "";
	protected String mSubtitleInfo = "";
	protected List<String> mAudioInfoList = new ArrayList<String>();
	protected List<String> mSubtitleInfoList = new ArrayList<String>();

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	@Override
	public String getAudioTrackDesc() {
		return mAudioInfo;
	}

	@Override
	public String getSubtitleTrackDesc() {
		return mSubtitleInfo;
	}

	@Override
	public List<String> getAudioTrackDescList() {
		// Returns the field itself, so changes a caller makes to the list are seen by this player.
		return mAudioInfoList;
	}

	@Override
	public List<String> getSubtitleTrackDescList() {
		return mSubtitleInfoList;
	}

	@Override
	public void setOnSubtitleUpdateListener(OnSubtitleUpdateListener listener) {
		mOnSubtitleUpdateListener = listener;
	}

	/**
	 * Coordinates are ignored unless a subclass overrides this.
	 */
	public void setDisplayRange(int lrx, int lry, int rbx, int rby){
	}

	public void setFreezeMode(int mode){}
}

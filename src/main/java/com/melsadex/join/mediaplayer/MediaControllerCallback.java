/*
 * Contract for a playback control overlay: show and hide with an optional timeout, enabled state,
 * the MediaPlayerControl it drives, info and buffering events, and a loading view.
 */
package com.melsadex.join.mediaplayer;

import android.view.View;
import android.widget.MediaController;

public interface MediaControllerCallback {
	public void hide();

	public boolean isShowing();

	public void setEnabled(boolean enable);

	public void show();

	public void show(int timeout);

	public void setMediaPlayer(MediaController.MediaPlayerControl player);

	public void onInfo(int what, int extra);

	public void onBuffering(int percent);

	public void setLoadingView(View loadingView);
}

/*
 * Wraps MProtocol, converting between the seconds used natively and milliseconds, and moves native
 * events onto the main thread. The protocol callback wraps each event in a Handler message whose
 * what is the action code, arg1 the status and obj the string parameter. handleMessage then passes
 * these to the registered OnPlayerMessageListener.
 */
package com.melsadex.join.homed.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

class MediaPlayer {

	static final String TAG = "HomedMediaPlayer";

	MProtocol mProtocol;

	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Messages handled while no listener is set are discarded.
			if (mMessageListener != null){
				mMessageListener.onMessage(msg.what, msg.arg1,
					(String) msg.obj);
			}
		}
	};

	public MediaPlayer() {
		// mProtocolCallback is a field initializer, so it is already set here even though it is
		// declared below the constructor.
		mProtocol = new MProtocol(mProtocolCallback);
	}
	
	public void setOnPlayerMessageListener(OnPlayerMessageListener l) {
		mMessageListener = l;
	}

	MProtocol.Callback mProtocolCallback = new MProtocol.Callback() {	
		@Override
		public void notifyCallback(int msg, int action, int status, String parm) {
			Log.d(TAG, "msg =" +msg+",opt="+action+",opt2="+ status + ",s="+parm);
			// The native msg id is only logged; action becomes the message code the listener
			// switches on.
			Message message = uiHandler.obtainMessage(action);
			message.arg1 = status;
			message.obj = parm;
			message.sendToTarget();
		}
	};

	public void open(String url , Surface bgSurface) {
		mProtocol.open(url, bgSurface);
	}
	
	public void play() {
		mProtocol.play();
	}
	
	public void stop() {
		mProtocol.stop();
	}

	public void setSpeed(int speed) {
		mProtocol.setSpeed(speed);
	}
	 
	public void seek(long msec) {
		// Truncates to whole seconds, so 61999 ms seeks to second 61.
		mProtocol.seek(msec / 1000);  
	}

	public void pause() {
		mProtocol.pause();
	}

	public void close() {
		mProtocol.close();
	}
	
	public void release() {
		mProtocol.release();
	}
	
	public int getDuration() {
		// The native value is in seconds, so 3600 becomes 3600000 ms; a parse failure gives 0.
		return (int)mProtocol.getProperties(MProtocol.MPLAYER_PROP_DURATION) * 1000;
	}
	
	public int getCurrentPosition() {
		return (int)mProtocol.getProperties(MProtocol.MPLAYER_PROP_ELAPSED) * 1000;
	}
	
	public int getSpeed() {
		return (int)mProtocol.getProperties(MProtocol.MPLAYER_PROP_SPEED);
	}
	
	public int getStatus() {
		return (int)mProtocol.getProperties(MProtocol.MPLAYER_PROP_STATUS);
	}

	OnPlayerMessageListener mMessageListener;
	
	public interface OnPlayerMessageListener {
		public int MPLAYER_PREPAREPLAY_SUCCESS = 5202;
		public int MPLAYER_CONNECT_FAILED = 5203;
		
		public int MPLAYER_PLAY_SUCCESS = 5205;
		public int MPLAYER_PLAY_FAILED = 5206;
		
		public int MPLAYER_PROGRAM_BEGIN = 5209;  
		public int MPLAYER_PROGRAM_END = 5210;      
		
		public int MPLAYER_RELEASE_SUCCESS = 5211;
		public int MPLAYER_RELEASE_FAIL = 5212;   

		public int MPLAYER_OUT_OF_RANGE = 5224;
		public int MPLAYER_DOWNLOAD_CACHEING = 5222; 
		public void onMessage( int msg , int status ,String parm    ) ;
	}
}

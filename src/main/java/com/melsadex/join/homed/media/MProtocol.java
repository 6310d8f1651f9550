/*
 * Thin JNI binding to the native player library. The constructor registers a weak reference to
 * itself with native code and keeps the returned peer handle. Native code later calls
 * native_callback with that reference, which forwards each event to the Callback given at
 * construction. Commands and property reads are passed straight through, with property values
 * returned as strings and parsed into longs.
 */
package com.melsadex.join.homed.media;

import android.util.Log;
import android.view.Surface;

import java.lang.ref.WeakReference;

class MProtocol {
	static final String TAG = MProtocol.class.getSimpleName();
	public static final int PROTOCOL_PREPARE = 0;
	public static final int PROTOCOL_PLAY = 1;
	public static final int PROTOCOL_PAUSE = 2;
	public static final int PROTOCOL_STOP = 3;
	public static final int PROTOCOL_CLOSE =  4;
	public static final int PROTOCOL_FASTFORWARD = 5;
	public static final int PROTOCOL_BACKFORWARD = 6;
	public static final int PROTOCOL_SEEK = 7;
	public static final int PROTOCOL_BEGIN = 8;
	public static final int PROTOCOL_END =  9;
	
	public static final int PROTOCOL_OPT_SUCCESS = 1;
	public static final int PROTOCOL_OPT_FAILURE = 2;
	
	public static final int MPLAYER_SET_MEDIA_INFO = 9;  
	
	public static final int MPLAYER_PLAY_SUCCESS = 0;
	
	/**
	 * Property ids for getProperties; MediaPlayer reads status, duration, speed and elapsed.
	 */
	public static final int MPLAYER_PROP_STATUS = 1;
	public static final int MPLAYER_PROP_DURATION = 7;
	public static final int MPLAYER_PROP_SPEED = 3;
	public static final int MPLAYER_PROP_ELAPSED = 8;
	public static final int MPLAYER_PROP_TSTV_STARTTIME = 9;
	public static final int MPLAYER_PROP_TSTV_ENDTIME = 10;
	
	static {
		// Loaded when the class initializes, before any native method here can be called.
		System.loadLibrary("ipanel_homed_player_jni");
	}

	protected interface Callback {
		void notifyCallback(int msg, int action, int status ,String parm);
	}

	Callback mCallback;

	/**
	 * Native handle from native_init, where zero means initialization failed; of the native calls
	 * here, only native_exit and native_stop receive it.
	 */
	int peer = 0;

	MProtocol(Callback callback) {
		mCallback = callback;
		// A weak reference lets this object be garbage collected even while native code holds the
		// reference.
		peer = native_init(new WeakReference<MProtocol>(this));
		if (peer == 0)
			throw new RuntimeException("impl error");
	}
	
	protected void open(String url , Surface bgSurface)
	{
		native_open(url , bgSurface);
	}
	
	protected boolean close( )
	{
		return native_close(   );
	}

	protected void release() {
		native_exit(peer);
	}

	protected boolean play( ) {
		// Normal play is native_play with speed 1; setSpeed uses the same native call with another
		// value.
		return native_play(1);
	}
	
	protected boolean setSpeed(  int speed ) {
		return native_play(speed) ;
	}
	
	protected boolean fastForward( int speed )
	{
		return native_fastForward( speed );
	}
	
	protected boolean backForward( int speed )
	{
		return native_backForward ( speed );
	}
	
	protected boolean seek(long position) {
		// The position is passed as a decimal string, so 90 is sent as the text 90.
		return native_seek(Long.toString(position));
	}
	
	protected boolean pause() {
		return native_pause( );
	}
	
	protected boolean stop() {
		return native_stop(peer);
	}
	
	protected long getProperties(int p) {
		// Any parse failure, including a null or non-numeric string, yields 0, so a real 0 cannot
		// be told apart from an error.
		String s = native_get(p);
		long r = 0;
		try {
			r = Long.parseLong(s);
		} catch(Exception ex) {
			
		}
		return r; 
	}
	
	protected void setProperty( int prop , int value)
	{
		native_set( prop , value );
	}

	@Override
	protected void finalize() throws Throwable {
		// The peer is not freed here; release() calls native_exit for that.
		super.finalize();
	}

	private native int native_init(WeakReference<MProtocol> player);
	
	private native void native_exit(int peer);
	
	private native void native_open(String url , Surface bgSurface);
	
	private native boolean native_play(   int speed);
	
	private native boolean native_fastForward(int speed);
	
	private native boolean native_backForward(int speed);
	
	private native boolean native_pause();
	
	private native boolean native_seek(String second);
	
	private native boolean native_stop(int peer);
	
	private native boolean native_close();
	
	private native String native_get(int prop);
	
	private native boolean native_set(int prop, int value);
	
	// Invoked from native code.
	@SuppressWarnings("unused")
	private final static void native_callback(Object player_ref, int msg_id, int action, int status , String parm) {
		// Events are dropped when the reference is of another type, the object has been collected,
		// or no callback is set.
		if (player_ref instanceof WeakReference<?>) {
			@SuppressWarnings("unchecked")
			WeakReference<MProtocol> r = (WeakReference<MProtocol>) player_ref;
			MProtocol p = r.get();
			if (p != null && p.mCallback != null) {
				Log.i(TAG ,"Native_Callback msg is " + msg_id);
				p.mCallback.notifyCallback(msg_id, action,status ,parm);
			}
		}
	}
}

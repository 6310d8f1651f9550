/*
 * Stand-in for libipanel_homed_player_jni, the set-top box's native player, which no machine here
 * has. It plays one local file at a time, at 1000 bytes a second, and shows nothing; it exists so
 * that HomedPlayerWrap can run off the box. Only the natives that MediaPlayer reaches are here.
 * Events go back through MProtocol.native_callback(ref, msg, action, status, parm), with action
 * one of the codes that MediaPlayer.OnPlayerMessageListener lists.
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define CONNECT_FAILED 5203
#define PREPAREPLAY_SUCCESS 5202
#define PROGRAM_END 5210
#define DOWNLOAD_CACHEING 5222

static JavaVM *vm;
static jclass protocol;
static jmethodID callback;
static jobject player_ref;
static pthread_t watcher;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;
static int alive, playing, speed = 1;
static long duration;         /* seconds */
static double elapsed, mark;  /* seconds played at mark, the clock's time when it was set */

static double now(void) {
	struct timespec t;
	clock_gettime(CLOCK_REALTIME, &t);
	return t.tv_sec + t.tv_nsec / 1e9;
}

/* Seconds played by now; the caller holds the lock. */
static double played(void) {
	double e = playing ? elapsed + (now() - mark) * speed : elapsed;
	return e < 0 ? 0 : e > duration ? duration : e;
}

/* Holds the position and restarts the clock from it; the caller holds the lock. */
static void set_elapsed(double e, int play) {
	elapsed = e;
	mark = now();
	playing = play;
	pthread_cond_broadcast(&changed);
}

static void post(JNIEnv *env, int action, int status) {
	(*env)->CallStaticVoidMethod(env, protocol, callback, player_ref, 0, action, status, NULL);
}

/* Posts programme end when playing reaches the end of the file, from this thread. */
static void *watch(void *unused) {
	JNIEnv *env;
	(*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
	pthread_mutex_lock(&lock);
	while (alive) {
		if (playing && played() >= duration) {
			set_elapsed(duration, 0);
			pthread_mutex_unlock(&lock);
			post(env, PROGRAM_END, 0);
			pthread_mutex_lock(&lock);
		} else if (playing && speed > 0) {
			double end = mark + (duration - elapsed) / speed;
			struct timespec t = { (time_t) end, (long) ((end - (time_t) end) * 1e9) };
			pthread_cond_timedwait(&changed, &lock, &t);
		} else {
			pthread_cond_wait(&changed, &lock);
		}
	}
	pthread_mutex_unlock(&lock);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

JNIEXPORT jint JNICALL Java_com_melsadex_join_homed_media_MProtocol_native_1init(JNIEnv *env, jobject thiz, jobject ref) {
	(*env)->GetJavaVM(env, &vm);
	pthread_mutex_lock(&lock);
	if (player_ref != NULL)
		(*env)->DeleteGlobalRef(env, player_ref);
	player_ref = (*env)->NewGlobalRef(env, ref);
	if (protocol == NULL) {
		/* Found through the object, as the watcher's thread could not find the class by name. */
		protocol = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
		callback = (*env)->GetStaticMethodID(env, protocol, "native_callback",
				"(Ljava/lang/Object;IIILjava/lang/String;)V");
	}
	if (!alive) {
		alive = 1;
		pthread_create(&watcher, NULL, watch, NULL);
	}
	pthread_mutex_unlock(&lock);
	return 1;
}

JNIEXPORT void JNICALL Java_com_melsadex_join_homed_media_MProtocol_native_1exit(JNIEnv *env, jobject thiz, jint peer) {
	pthread_mutex_lock(&lock);
	int was_alive = alive;
	alive = 0;
	set_elapsed(0, 0);
	duration = 0;
	pthread_mutex_unlock(&lock);
	if (was_alive)
		pthread_join(watcher, NULL);
	if (player_ref != NULL)
		(*env)->DeleteGlobalRef(env, player_ref);
	player_ref = NULL;
}

JNIEXPORT void JNICALL Java_com_melsadex_join_homed_media_MProtocol_native_1open(JNIEnv *env, jobject thiz, jstring url, jobject surface) {
	const char *s = (*env)->GetStringUTFChars(env, url, NULL);
	const char *path = strncmp(s, "file://", 7) == 0 ? s + 7 : s;
	struct stat st;
	FILE *f = fopen(path, "rb");
	int error = errno;
	if (f != NULL)
		fstat(fileno(f), &st);
	(*env)->ReleaseStringUTFChars(env, url, s);
	if (f == NULL) {
		post(env, CONNECT_FAILED, error);
		return;
	}
	fclose(f);
	pthread_mutex_lock(&lock);
	duration = st.st_size / 1000;
	set_elapsed(0, 0);
	pthread_mutex_unlock(&lock);
	post(env, DOWNLOAD_CACHEING, 0);
	post(env, DOWNLOAD_CACHEING, 100);
	post(env, PREPAREPLAY_SUCCESS, 0);
}

JNIEXPORT jboolean JNICALL Java_com_melsadex_join_homed_media_MProtocol_native_1play(JNIEnv *env, jobject thiz, jint new_speed) {
	pthread_mutex_lock(&lock);
	double e = played();
	speed = new_speed;
	set_elapsed(e, 1);
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_melsadex_join_homed_media_MProtocol_native_1pause(JNIEnv *env, jobject thiz) {
	pthread_mutex_lock(&lock);
	set_elapsed(played(), 0);
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_melsadex_join_homed_media_MProtocol_native_1seek(JNIEnv *env, jobject thiz, jstring second) {
	const char *s = (*env)->GetStringUTFChars(env, second, NULL);
	pthread_mutex_lock(&lock);
	set_elapsed(atol(s), playing);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, second, s);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_melsadex_join_homed_media_MProtocol_native_1stop(JNIEnv *env, jobject thiz, jint peer) {
	pthread_mutex_lock(&lock);
	set_elapsed(0, 0);
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_melsadex_join_homed_media_MProtocol_native_1close(JNIEnv *env, jobject thiz) {
	pthread_mutex_lock(&lock);
	set_elapsed(0, 0);
	duration = 0;
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_melsadex_join_homed_media_MProtocol_native_1get(JNIEnv *env, jobject thiz, jint prop) {
	char s[32];
	pthread_mutex_lock(&lock);
	long value = prop == 7 ? duration : prop == 8 ? (long) played() : prop == 3 ? speed : -1;
	pthread_mutex_unlock(&lock);
	if (value < 0)
		return NULL;
	snprintf(s, sizeof s, "%ld", value);
	return (*env)->NewStringUTF(env, s);
}

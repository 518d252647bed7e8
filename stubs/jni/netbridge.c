/*
 * libnetbridge: a plain stand-in for the net bridge's native packet loop, built by the build with gcc
 * for the machine it runs on so that NetBridgeService loads and runs in a host JVM (Robolectric).
 * It forwards NO packets and never reads or closes the tun descriptor: it only keeps the contract the
 * Java side relies on. jni_init gives a non-zero handle, jni_start may repeat, jni_run blocks until
 * jni_stop, jni_get_mtu is above 0, jni_clear resets the session and jni_done frees the handle, even
 * while a loop still runs.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>

#define PREFIX(name) Java_com_pelveren_netbridge_NetBridgeService_##name

struct bridge {
    pthread_mutex_t lock;
    pthread_cond_t changed;
    int stop;       /* set by jni_stop, cleared by jni_start and jni_clear */
    int running;    /* a jni_run is waiting */
};

static struct bridge *from(jlong handle) {
    return (struct bridge *) (intptr_t) handle;
}

JNIEXPORT jlong JNICALL PREFIX(jni_1init)(JNIEnv *env, jobject self, jint sdk) {
    struct bridge *b = calloc(1, sizeof(*b));
    if (b == NULL) {
        return 0;
    }
    pthread_mutex_init(&b->lock, NULL);
    pthread_cond_init(&b->changed, NULL);
    return (jlong) (intptr_t) b;
}

JNIEXPORT void JNICALL PREFIX(jni_1start)(JNIEnv *env, jobject self, jlong handle, jint loglevel) {
    struct bridge *b = from(handle);
    pthread_mutex_lock(&b->lock);
    if (!b->running) {
        b->stop = 0;
    }
    pthread_mutex_unlock(&b->lock);
}

JNIEXPORT void JNICALL PREFIX(jni_1run)(JNIEnv *env, jobject self, jlong handle, jint tun,
                                        jboolean fwd53, jint rcode) {
    struct bridge *b = from(handle);
    pthread_mutex_lock(&b->lock);
    b->running = 1;
    while (!b->stop) {
        pthread_cond_wait(&b->changed, &b->lock);
    }
    b->running = 0;
    pthread_cond_broadcast(&b->changed);
    pthread_mutex_unlock(&b->lock);
}

JNIEXPORT void JNICALL PREFIX(jni_1stop)(JNIEnv *env, jobject self, jlong handle) {
    struct bridge *b = from(handle);
    pthread_mutex_lock(&b->lock);
    b->stop = 1;
    pthread_cond_broadcast(&b->changed);
    pthread_mutex_unlock(&b->lock);
}

JNIEXPORT void JNICALL PREFIX(jni_1clear)(JNIEnv *env, jobject self, jlong handle) {
    struct bridge *b = from(handle);
    pthread_mutex_lock(&b->lock);
    b->stop = 0;
    pthread_mutex_unlock(&b->lock);
}

JNIEXPORT void JNICALL PREFIX(jni_1done)(JNIEnv *env, jobject self, jlong handle) {
    struct bridge *b = from(handle);
    pthread_mutex_lock(&b->lock);
    b->stop = 1;
    pthread_cond_broadcast(&b->changed);
    while (b->running) {
        pthread_cond_wait(&b->changed, &b->lock);
    }
    pthread_mutex_unlock(&b->lock);
    pthread_cond_destroy(&b->changed);
    pthread_mutex_destroy(&b->lock);
    free(b);
}

JNIEXPORT jint JNICALL PREFIX(jni_1get_1mtu)(JNIEnv *env, jobject self) {
    return 1500;
}

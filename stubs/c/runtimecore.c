// Stand-in for the ArcGIS Runtime core's natives (not served here): utility trace conditions as a
// table of handles and their types (the codes of UtilityTraceConditionType). Each wrapper subclass
// registers a new handle of its type; an unknown handle has type -1.
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>

static struct entry { jlong handle; jint type; } *table;
static int count, capacity;
static jlong last_handle;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int find(jlong handle) {
    for (int i = 0; i < count; i++)
        if (table[i].handle == handle) return i;
    return -1;
}

static jlong create(jint type) {
    pthread_mutex_lock(&lock);
    if (count == capacity) {
        capacity = capacity ? 2 * capacity : 16;
        table = realloc(table, capacity * sizeof *table);
    }
    table[count].handle = ++last_handle;
    table[count++].type = type;
    jlong handle = last_handle;
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT jint JNICALL Java_com_esri_arcgisruntime_internal_jni_CoreUtilityTraceCondition_nativeGetObjectType(
        JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    int i = find(handle);
    jint type = i < 0 ? -1 : table[i].type;
    pthread_mutex_unlock(&lock);
    return type;
}

JNIEXPORT void JNICALL Java_com_esri_arcgisruntime_internal_jni_CoreUtilityTraceCondition_nativeDestroy(
        JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    int i = find(handle);
    if (i >= 0) table[i] = table[--count];
    pthread_mutex_unlock(&lock);
}

#define CREATE(name, type) \
    JNIEXPORT jlong JNICALL Java_com_esri_arcgisruntime_internal_jni_##name##_nativeCreate(JNIEnv *env, jclass cls) { \
        return create(type); \
    }

CREATE(CoreUtilityCategoryComparison, 0)
CREATE(CoreUtilityNetworkAttributeComparison, 1)
CREATE(CoreUtilityTraceAndCondition, 2)
CREATE(CoreUtilityTraceOrCondition, 3)

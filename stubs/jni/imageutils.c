/*
 * Stand-in for the native library jni-imageutils (com.galnovik.camera.util.ImageUtils): a blur
 * and a simple colour change per filter, both done in place on the bitmap. The pixels are read
 * and written through the Java Bitmap methods.
 */
#include <jni.h>
#include <stdlib.h>

/* Copies the bitmap's ARGB pixels into a new Java array; NULL for no bitmap. */
static jintArray get_pixels(JNIEnv *env, jobject bitmap, jint *width, jint *height)
{
    jclass cls;
    jintArray pixels;

    if (bitmap == NULL) {
        return NULL;
    }
    cls = (*env)->GetObjectClass(env, bitmap);
    *width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    pixels = (*env)->NewIntArray(env, *width * *height);
    if (pixels == NULL) {
        return NULL;
    }
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
            pixels, 0, *width, 0, 0, *width, *height);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return pixels;
}

/*
 * Writes the pixels back. The device library writes into the bitmap's memory whether or not the
 * bitmap is mutable, so an immutable bitmap is written through Bitmap's own native setter.
 */
static void set_pixels(JNIEnv *env, jobject bitmap, jintArray pixels, jint width, jint height)
{
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID isMutable = (*env)->GetMethodID(env, cls, "isMutable", "()Z");
    jfieldID nativePtr;
    jmethodID nativeSetPixels;

    if ((*env)->CallBooleanMethod(env, bitmap, isMutable)) {
        (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
                pixels, 0, width, 0, 0, width, height);
        return;
    }
    nativePtr = (*env)->GetFieldID(env, cls, "mNativePtr", "J");
    nativeSetPixels = (*env)->GetStaticMethodID(env, cls, "nativeSetPixels", "(J[IIIIIII)V");
    if (nativePtr == NULL || nativeSetPixels == NULL) {
        return;
    }
    (*env)->CallStaticVoidMethod(env, cls, nativeSetPixels, (*env)->GetLongField(env, bitmap, nativePtr),
            pixels, 0, width, 0, 0, width, height);
}

/* One box-blur pass over n pixels, step apart, averaging 2r+1 neighbours (edges repeated). */
static void blur_line(jint *pix, int n, int step, int r, unsigned int *line)
{
    int sum[4] = { 0, 0, 0, 0 };
    int div = 2 * r + 1;
    int i, c, add, sub;

    for (i = 0; i < n; i++) {
        line[i] = (unsigned int) pix[i * step];
    }
    for (i = -r; i <= r; i++) {
        add = i < 0 ? 0 : (i >= n ? n - 1 : i);
        for (c = 0; c < 4; c++) {
            sum[c] += (line[add] >> (c * 8)) & 0xff;
        }
    }
    for (i = 0; i < n; i++) {
        unsigned int p = 0;
        for (c = 0; c < 4; c++) {
            p |= (unsigned int) (sum[c] / div) << (c * 8);
        }
        pix[i * step] = (jint) p;
        add = i + r + 1 >= n ? n - 1 : i + r + 1;
        sub = i - r < 0 ? 0 : i - r;
        for (c = 0; c < 4; c++) {
            sum[c] += (int) ((line[add] >> (c * 8)) & 0xff) - (int) ((line[sub] >> (c * 8)) & 0xff);
        }
    }
}

/*
 * Two box passes of half the radius, rows then columns each time: together they weigh the
 * neighbours in a triangle of the given radius, as a stack blur does.
 */
JNIEXPORT void JNICALL
Java_com_galnovik_camera_util_ImageUtils_GeakStackBlur(JNIEnv *env, jclass clazz, jobject bmp, jint radius)
{
    jint width, height;
    jintArray pixels = get_pixels(env, bmp, &width, &height);
    jint *pix;
    unsigned int *line;
    int r = (radius + 1) / 2;
    int pass, x, y;

    if (pixels == NULL || radius < 1 || width == 0 || height == 0) {
        return;
    }
    line = malloc(sizeof(unsigned int) * (width > height ? width : height));
    pix = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (pass = 0; pass < 2; pass++) {
        for (y = 0; y < height; y++) {
            blur_line(pix + y * width, width, 1, r, line);
        }
        for (x = 0; x < width; x++) {
            blur_line(pix + x, height, width, r, line);
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixels, pix, 0);
    free(line);
    set_pixels(env, bmp, pixels, width, height);
}

static int clamp(int v)
{
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/*
 * The filter is picked by index on its page (params): grey, sepia, warm, cool, faded, inverted,
 * in turn. Returns false for no bitmap.
 */
JNIEXPORT jboolean JNICALL
Java_com_galnovik_camera_util_ImageUtils_GeakCameraImageFilters(JNIEnv *env, jclass clazz, jobject mgr,
        jobject bitmap, jint index, jint params)
{
    jint width, height;
    jintArray pixels = get_pixels(env, bitmap, &width, &height);
    jint *pix;
    int effect = abs(index + params * 9) % 6;
    int i;

    if (pixels == NULL) {
        return JNI_FALSE;
    }
    pix = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (i = 0; i < width * height; i++) {
        unsigned int p = (unsigned int) pix[i];
        int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
        int grey = (r * 77 + g * 150 + b * 29) >> 8;
        switch (effect) {
        case 0:
            r = g = b = grey;
            break;
        case 1:
            r = grey + 40;
            g = grey + 20;
            b = grey - 20;
            break;
        case 2:
            r += 30;
            b -= 30;
            break;
        case 3:
            r -= 30;
            b += 30;
            break;
        case 4:
            r = (r + grey + 128) / 3;
            g = (g + grey + 128) / 3;
            b = (b + grey + 128) / 3;
            break;
        default:
            r = 255 - r;
            g = 255 - g;
            b = 255 - b;
            break;
        }
        pix[i] = (jint) ((p & 0xff000000u) | (unsigned int) clamp(r) << 16 | (unsigned int) clamp(g) << 8
                | (unsigned int) clamp(b));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, pix, 0);
    set_pixels(env, bitmap, pixels, width, height);
    return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

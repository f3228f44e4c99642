/*
 * Stand-in for the native library jni-shaderhelper (com.galnovik.camera.util.ShaderHelper), which
 * builds GL programs from the shader assets. Off the device there is no GL context to build in,
 * so no program is made: loadProgram gives 0, as GL does for a program it could not create.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_galnovik_camera_util_ShaderHelper_loadProgram(JNIEnv *env, jclass cls, jobject assetMgr,
        jstring vertexShaderFile, jstring fragmentShaderFile)
{
    return 0;
}

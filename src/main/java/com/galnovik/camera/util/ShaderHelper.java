/*
 * Loads its native library when the class is first used and exposes one native routine that takes
 * an asset manager and two shader file names and returns an int.
 */
package com.galnovik.camera.util;

import android.content.res.AssetManager;

public class ShaderHelper {
	static {
		System.loadLibrary("jni-shaderhelper");
	}
	
	public static native int loadProgram(AssetManager assetMgr, String vertexShaderFile, String fragmentShaderFile);
}

/*
 * Declares an empty final class with no fields or methods.
 */
package com.galnovik.camera;

public final class UnusedHolder {
}

// Stand-in for an outside SDK that cannot be had: does nothing.
package com.eileen.cheve;

import android.content.Context;

public final class A {
    private A() {
    }

    public static void f(Context context) {
    }
}

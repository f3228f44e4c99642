// Stand-in for an outside SDK that cannot be had: does nothing.
package com.eileen.cheve;

import android.content.Context;

public final class Mz {
    private Mz() {
    }

    public static void init(Context context) {
    }
}

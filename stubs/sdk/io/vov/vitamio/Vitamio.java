// Stand-in for the Vitamio player SDK, which no registry serves: the player is Android's own, so
// there is no native library to unpack and it is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}

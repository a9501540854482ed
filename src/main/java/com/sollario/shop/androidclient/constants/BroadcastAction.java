/*
 * Holds three compile-time string constants, which javac copies into each class that reads them;
 * both ACTION_ values share the "BroadcastAction." prefix.
 */
package com.sollario.shop.androidclient.constants;

public final class BroadcastAction {

    public final static String KEY_TRANSACTION = "KEY_TRANSACTION";
    public final static String ACTION_TO_COLLECTLIST = "BroadcastAction.ACTION_TO_COLLECTLIST";
    public final static String ACTION_TO_TRANSACTION = "BroadcastAction.ACTION_TO_TRANSACTION";
}

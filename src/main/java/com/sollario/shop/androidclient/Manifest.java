/*
 * Declares one constant permission name string, nested in a permission class.
 */
package com.sollario.shop.androidclient;

public final class Manifest {
    public static final class permission {
        public static final String androidclient = "getui.permission.GetuiService.com.sdyx.shop.androidclient";
    }
}

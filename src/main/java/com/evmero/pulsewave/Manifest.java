/*
 * Declares the app's custom permission name as a string constant.
 */
package com.evmero.pulsewave;

public final class Manifest {

    public static final class permission {
        public static final String pulsewave = "getui.permission.GetuiService.com.evmero.pulsewave";
    }
}

/*
 * Defines the app's custom permission names as string constants, nested in the same layout as
 * Android's Manifest.permission.
 */
package com.ixdefen.mfmuser;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixdefen.mfmuser.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.ixdefen.mfmuser.permission.MAPS_RECEIVE";
    }
}

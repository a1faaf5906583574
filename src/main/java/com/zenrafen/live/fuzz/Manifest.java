/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.zenrafen.live.fuzz;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenrafen.live.fuzz.permission.C2D_MESSAGE";
    }
}

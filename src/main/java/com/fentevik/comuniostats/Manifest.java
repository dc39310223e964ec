/*
 * Holds the app's permission name as a string constant for other code.
 */
package com.fentevik.comuniostats;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.statsapp.permission.C2D_MESSAGE";
    }
}

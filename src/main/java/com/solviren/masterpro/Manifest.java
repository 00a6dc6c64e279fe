/*
 * Holds one permission name as a compile-time constant string.
 */
package com.solviren.masterpro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.solviren.cekpajakmotormobil.permission.C2D_MESSAGE";
    }
}

/*
 * Holds one custom permission name as a string constant.
 */
package com.obbero.washer;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.obbero.washer.permission.JPUSH_MESSAGE";
    }
}

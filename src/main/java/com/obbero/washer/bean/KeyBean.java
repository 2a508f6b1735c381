/*
 * Declares two distinct int constants for choosing a picture source, gallery or camera.
 */
package com.obbero.washer.bean;

public class KeyBean {

    // ###############Camer释义#####################
    public static final int SELECT_PICTURE = 1;
    public static final int SELECT_CAMER = 2;
}

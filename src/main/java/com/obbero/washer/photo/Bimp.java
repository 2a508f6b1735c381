/*
 * Shared static list of chosen photo paths. TestPicActivity reads its size and appends to it.
 */
package com.obbero.washer.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选照片的路径
 */
public class Bimp {
    public static List<String> drr = new ArrayList<>();
}

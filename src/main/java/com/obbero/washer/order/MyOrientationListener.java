package com.obbero.washer.order;

/**
 * 方向传感器监听: only the type is used (a field in WashCarActivity).
 */
public class MyOrientationListener {
}

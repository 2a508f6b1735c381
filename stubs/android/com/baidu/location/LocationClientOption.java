// Stand-in for the Baidu location SDK's LocationClientOption: how often and how to locate.
package com.baidu.location;

public class LocationClientOption {
    private int scanSpan;
    private boolean openGps;
    private String coorType = "gcj02";

    /** Milliseconds between fixes. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    /** The coordinate system asked for, e.g. "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }
}

// Stand-in for the Baidu location SDK's options; those with no meaning here do nothing.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean isNeedAddress;
    int scanSpan;
    boolean openGps;

    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
    /**
     * These empty setters have no effect here, while the Baidu SDK applies each of these options.
     */
    public void setLocationMode(LocationMode locationMode) { }
    public void setCoorType(String coorType) { }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setLocationNotify(boolean locationNotify) { }
    public void setIgnoreKillProcess(boolean ignoreKillProcess) { }
    public void SetIgnoreCacheException(boolean ignoreCacheException) { }
    public void setWifiCacheTimeOut(int wifiCacheTimeOut) { }
    public void setEnableSimulateGps(boolean enableSimulateGps) { }
}

package com.prilavex.zjxl.entity;

/**
 * The order JS hands to ZjxlEngine.sdkAction: platform credentials, driver and shipping note data,
 * and type (1 start, 2 send, 3 stop).
 */
public class BulletinOrderEntity {
    public String appId;
    public String appKey;
    public String appCode;
    public String version;
    public String carNo;
    public String driverName;
    public String remark;
    public String orderNo;
    public String startAreaCode;
    public String endAreaCode;
    public String startAddress;
    public String endAddress;
    public int type;
    public Double startLongitude;
    public Double startLatitude;
    public Double endLongitude;
    public Double endLatitude;
}

/*
 * Holds the order fields as plain bean properties: each setter stores its value as given and each
 * getter returns it, so unset fields read as null or 0.
 */
package com.xiaomi.mitv.entity;

/**
 * Stand-in for the Xiaomi TV payment SDK's OrderInfoParam (not served by any registry): the order
 * fields PaymentActivity sets and logs.
 */
public class OrderInfoParam {
    private String country, deviceID, language, platform, sdk_version, codever, bizChannel, mac, rid,
            customerOrderId, orderDesc;
    private int biz;
    private long appId, trxAmount;

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public String getSdk_version() { return sdk_version; }
    public void setSdk_version(String sdk_version) { this.sdk_version = sdk_version; }
    public String getCodever() { return codever; }
    public void setCodever(String codever) { this.codever = codever; }
    public int getBiz() { return biz; }
    public void setBiz(int biz) { this.biz = biz; }
    public String getBizChannel() { return bizChannel; }
    public void setBizChannel(String bizChannel) { this.bizChannel = bizChannel; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getRid() { return rid; }
    public void setRid(String rid) { this.rid = rid; }
    public long getAppId() { return appId; }
    public void setAppId(long appId) { this.appId = appId; }
    public String getCustomerOrderId() { return customerOrderId; }
    public void setCustomerOrderId(String customerOrderId) { this.customerOrderId = customerOrderId; }
    public long getTrxAmount() { return trxAmount; }
    public void setTrxAmount(long trxAmount) { this.trxAmount = trxAmount; }
    public String getOrderDesc() { return orderDesc; }
    public void setOrderDesc(String orderDesc) { this.orderDesc = orderDesc; }
}

/*
 * A mutable order record filled field by field through setters; int fields stay 0 and text fields
 * stay null until set. Only extension, price and orderID can be read back here, and CHPlatform.pay
 * hands the whole object to UCSdk.pay.
 */
package com.ixdevel.mwsdk;

/**
 * An order as the game hands it to CHPlatform.pay.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * buyNum and balance are stored unchecked, so 0 stands both for a value never set and for a
     * real zero.
     */
    private int buyNum;
    private int balance;
    private String extension;
    /**
     * Price and ratio are plain ints with no check, so a zero or negative value is kept exactly as
     * given.
     */
    private int price;
    private int ratio;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String payNotifyUrl;
    private String orderID;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }
}

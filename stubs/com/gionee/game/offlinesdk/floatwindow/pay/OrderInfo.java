/*
 * Stand-in for the Gionee offline game SDK's order (com.gionee.game.offlinesdk.floatwindow.pay.
 * OrderInfo), which is not served; only what cn/jj/channel/separate/offline/TKOfflineChannelJinLi
 * uses.
 */
package com.gionee.game.offlinesdk.floatwindow.pay;

public class OrderInfo {
    private String cpOrderNum;
    private String subject;
    private String productName;
    private String totalFee;
    private int payMethod;
    private String dealPrice;

    public void setCpOrderNum(String cpOrderNum) {
        this.cpOrderNum = cpOrderNum;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /** 0 any pay way, 1 Alipay, 2 WeChat pay. */
    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    @Override
    public String toString() {
        return "OrderInfo{cpOrderNum=" + cpOrderNum + ", subject=" + subject + ", productName="
                + productName + ", totalFee=" + totalFee + ", payMethod=" + payMethod
                + ", dealPrice=" + dealPrice + "}";
    }
}

/*
 * Stand-in for the Sogou single-game SDK's pay request (com.sogou.singlegame.sdk.bean.PayParam)
 * and its Builder, which are not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelSoGou uses.
 */
package com.sogou.singlegame.sdk.bean;

public class PayParam {
    private final int amount;
    private final String appData;
    private final String currency;
    private final String productName;
    private final float rate;

    private PayParam(Builder builder) {
        this.amount = builder.amount;
        this.appData = builder.appData;
        this.currency = builder.currency;
        this.productName = builder.productName;
        this.rate = builder.rate;
    }

    @Override
    public String toString() {
        return "PayParam{amount=" + amount + ", appData=" + appData + ", currency=" + currency
                + ", productName=" + productName + ", rate=" + rate + "}";
    }

    public static class Builder {
        private int amount;
        private String appData;
        private String currency;
        private String productName;
        private float rate;

        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder setAppData(String appData) {
            this.appData = appData;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setRate(float rate) {
            this.rate = rate;
            return this;
        }

        public PayParam build() {
            return new PayParam(this);
        }
    }
}

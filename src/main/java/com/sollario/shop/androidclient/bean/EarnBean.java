/*
 * Maps an earnings response by reading the data object into one EarnData that holds two integer
 * flags and five money amounts. The amounts stay as strings, so any arithmetic needs an explicit
 * parse by the caller. An absent key leaves an amount null and leaves a flag at 0.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:我的收益数据解析类
 */

public class EarnBean extends BaseBean {

    @SerializedName("data")
    private EarnData data;

    public EarnData getData() {
        return data;
    }

    public void setData(EarnData data) {
        this.data = data;
    }

    public class EarnData {

        /**
         * is_withdraw and is_virtual are ints, so a JSON boolean under these keys fails to parse.
         */
        @SerializedName("is_withdraw")
        private int isWithdraw;

        @SerializedName("is_virtual")
        private int isVirtual;

        /**
         * Keeping amounts as strings preserves the server's exact text, such as the trailing zero
         * in 12.50. Compared as strings, though, "9.00" sorts after "10.00".
         */
        @SerializedName("total_comission")
        private String totalComission;

        @SerializedName("expect_comission")
        private String expectComission;

        @SerializedName("balance")
        private String balance;

        @SerializedName("return_balance")
        private String returnBalance;

        /**
         * The key return_bmikece is bound exactly as written. Renaming the field is harmless, but
         * changing this string breaks the mapping.
         */
        @SerializedName("return_bmikece")
        private String returnBmikece;

        public int getIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            this.isVirtual = isVirtual;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getExpectComission() {
            return expectComission;
        }

        public void setExpectComission(String expectComission) {
            this.expectComission = expectComission;
        }

        public int getIsWithdraw() {
            return isWithdraw;
        }

        public void setIsWithdraw(int isWithdraw) {
            this.isWithdraw = isWithdraw;
        }

        public String getReturnBalance() {
            return returnBalance;
        }

        public void setReturnBalance(String returnBalance) {
            this.returnBalance = returnBalance;
        }

        public String getReturnBmikece() {
            return returnBmikece;
        }

        public void setReturnBmikece(String returnBmikece) {
            this.returnBmikece = returnBmikece;
        }

        public String getTotalComission() {
            return totalComission;
        }

        public void setTotalComission(String totalComission) {
            this.totalComission = totalComission;
        }
    }
}

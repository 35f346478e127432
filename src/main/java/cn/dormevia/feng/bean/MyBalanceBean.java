/*
 * Wraps the balance reply: getResult() gives a ResultBean whose balance is a double and reads 0.0
 * when absent.
 */
package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

public class MyBalanceBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        /** Coins. */
        private double balance;

        public double getBalance() { return balance; }
    }
}

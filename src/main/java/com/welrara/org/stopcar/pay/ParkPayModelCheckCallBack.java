/*
 * Base callback whose methods, in four Next and Finish pairs, all do nothing, so subclasses
 * override only the ones they need.
 */
package com.welrara.org.stopcar.pay;

public class ParkPayModelCheckCallBack {
    public void onDefaultNext(){}
    public void onDefaultFinish(String plateNums){}

    public void onFinishAllNext(){}
    public void onAllFinish(String isGold){}

    public void onMoneyPayNext(){}
    public void onMoneyPayFinish(){}

    public void onCouponPayNext(){}
    public void onCouponPayFinish(){}
}

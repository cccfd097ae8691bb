/*
 * Plain serializable holder for order payment data: a code, a price, balances, allow flags and a
 * maximum, all public and with no logic.
 */
package com.torvetra.android.torvetra.model;

import java.io.Serializable;

public class PayModel implements Serializable {
    public String OrderCode;
    public double OrderPrice;
    public boolean AllowedCangMoney;
    public int OrderMaxCangMoney;
    public double UserVMoney;
    public int UserCangMoney;
    public boolean AllowedVMoney;
}

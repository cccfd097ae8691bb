/*
 * Plain holder for a charge string and the amount to pay.
 */
package com.torvetra.android.torvetra.model;

public class PingPayModel {
    public String Charge;
    public double PayPrice;//应付
}

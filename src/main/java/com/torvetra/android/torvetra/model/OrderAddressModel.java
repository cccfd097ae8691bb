/*
 * Shipping address record with receiver, phone, region and zip code; reloadAddressList fetches the
 * user's addresses and stores them in Singleton.
 */
package com.torvetra.android.torvetra.model;

import com.torvetra.android.torvetra.api.SFAPIOrderAddress;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.Singleton;

import java.io.Serializable;

public class OrderAddressModel implements Serializable
{
    public int Id = 0;
    public String DistrictText = "";
    public int UserID = 0;
    public int Type = 0;
    public int DistrictID = 0;
    public String Content = "";
    public String ZipCode = "";
    public String Receiver = "";
    public String Mobile = "";
    public String Province = "";
    public String City = "";
    public String District = "";
    /**
     * 重新加载地址信息
     */
    public static void reloadAddressList()
    {
        // Asynchronous: it returns at once, and Singleton is updated later, only when the response
        // code is zero or above; on a negative code the stored list stays as it was.
        SFAPIOrderAddress.get(new SFCallBack<SRModel<OrderAddressModel[]>>()
        {
            @Override
            public void onSuccess(SRModel<OrderAddressModel[]> srModel)
            {
                if (srModel.code >= 0)
                {
                    Singleton.getInstance().setAddress(srModel.data);
                }
            }
        });
    }

}

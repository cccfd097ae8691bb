/*
 * Music entry that can be written to and rebuilt from a Parcel by packing its six fields into one
 * Bundle keyed by field name. The static AllMusics array holds a shared list and is empty at
 * start.
 */
package com.torvetra.android.torvetra.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:   APP里的音乐库管理
 */
public class ChanMusicModel implements Parcelable
{
    public int Id = 0;
    public int CategoryID = 0;
    public int UserID = 0;
    public String Name = "";
    public String Content  = "";
    public String Description = "";

    public static ChanMusicModel[] AllMusics = new ChanMusicModel[0];

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The keys written here must match the ones read in createFromParcel; a key that differs
        // reads back as 0 or null.
        Bundle bundle = new Bundle();
        bundle.putInt("Id", Id);
        bundle.putInt("CategoryID", CategoryID);
        bundle.putInt("UserID", UserID);
        bundle.putString("Name", Name);
        bundle.putString("Content", Content);
        bundle.putString("Description", Description);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<ChanMusicModel> CREATOR = new Parcelable.Creator<ChanMusicModel>()
    {
        public ChanMusicModel createFromParcel(Parcel source)
        {
            ChanMusicModel con = new ChanMusicModel();
            Bundle bundle = new Bundle();
            // Reads the single Bundle that writeToParcel wrote. A field missing from it becomes 0
            // for ints and null for strings, not the empty-string defaults declared above.
            bundle = source.readBundle();
            con.Id = bundle.getInt("Id");
            con.CategoryID = bundle.getInt("CategoryID");
            con.UserID = bundle.getInt("UserID");
            con.Name = bundle.getString("Name");
            con.Content = bundle.getString("Content");
            con.Description = bundle.getString("Description");

            return con;
        }

        public ChanMusicModel[] newArray(int size)
        {
            return new ChanMusicModel[size];
        }
    };
}

/*
 * Category record with id, name, two picture fields, a user count and a parent id. toString joins
 * the name and both pictures with " -- " between them.
 */
package com.torvetra.android.torvetra.model;

import java.io.Serializable;

public class CategoryModel extends BaseModel implements Serializable
{
    public int Id = 0;
    public String Name = "";
    public String Picture = "";
    public String SuiYuanSmallPicture = "";
    public int Users = 0;
    public int ParentID = 0;

    @Override
    public String toString() {
        return Name + " -- " + SuiYuanSmallPicture + " -- " + Picture;
    }
}

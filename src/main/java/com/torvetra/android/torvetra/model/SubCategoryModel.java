/*
 * Plain serializable subcategory record holding an id, a name and a category id, all defaulting to
 * zero or empty.
 */
package com.torvetra.android.torvetra.model;

import java.io.Serializable;

/**
 * SubCategoryModel
 * */
public class SubCategoryModel extends BaseModel implements Serializable {

    public int Id = 0;
    public String Name = "";
    public int CategoryID = 0;

}

/*
 * Wraps an array of categories and offers a lookup of an id by name, plus a list of names in array
 * order.
 */
package com.torvetra.android.torvetra.model;

import java.io.Serializable;

/**
 * Master Category Model
 * */
public class MastCategoryModel extends BaseModel implements Serializable {

    public CategoryModel[] Category = new CategoryModel[0];

    public CategoryModel[] getCategory() {
        return Category;
    }

    public void setCategory(CategoryModel[] category) {
        Category = category;
    }

    /**
     * Returns the Id of the first category whose Name equals the argument. It returns 0 when
     * nothing matches or the array is empty. Each entry's Name must be non-null.
     */
    public int getCategoryIdByName(String name){
        for(int i=0;i<Category.length;i++){
            if(Category[i].Name.equals(name))
                return Category[i].Id;
        }
        return 0;
    }

    /**
     * The names come back in the same order as the Category array, so an index into one matches
     * the other.
     */
    public String[] getName(){
        String[] names = new String[Category.length];
        for(int i=0;i<Category.length;i++)
            names[i] = Category[i].Name;
        return names;
    }
}

/*
 * Holds a category data set: categories, subcategories, per-theme publish rights and related
 * flags. Its lookups turn theme ids, category names and subcategory ids into display names or ids.
 * Every lookup scans the arrays linearly and falls back to 0, an empty string or an empty array
 * when nothing matches. A single shared instance can be kept in the static GetFromCache field.
 */
package com.torvetra.android.torvetra.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryAllModel extends BaseModel implements Serializable {

    public CategoryModel[] Category = new CategoryModel[0];
    public SubCategoryModel[] SubCategory = new SubCategoryModel[0];
    public UserPubItemRightModel[] PubItemRights = new UserPubItemRightModel[0];
    public int[] UserPubVideoThemes = new int[0];

    public String ReasonPubVideoNo;
    public String ReasonPubSellNo;

    public int CangPingCouldSell = 0;

    /**
     * 取得当前用户所有有权限发布的标签
     */
    public String[] getThemes() {

        // Each right's theme id becomes a name through CyhModel, and then every "藏品" entry is
        // removed. Unknown ids are removed too, because CyhModel maps them to "藏品". For themes {1,
        // 2, 5} the result is {"学堂", "商品"}.
        String[] names = new String[PubItemRights.length];
        for (int i=0; i < PubItemRights.length; i++) {
            names[i] = CyhModel.getNameWithThemeId(PubItemRights[i].Theme);
        }

        List<String> tmpList = new ArrayList<>(Arrays.asList(names));
        tmpList.removeAll(Arrays.asList("藏品"));// 移除藏品
        return tmpList.toArray(new String[0]);
    }

    public String[] getCategories(int theme) {

        // When several rights share the theme, the last one decides the result, and no match
        // returns an empty array. Null or empty CategoryIDs means all category names. Otherwise
        // names follow the order of CategoryIDs, and an id absent from Category leaves a null
        // slot: IDs {3, 7} with only id 3 known give {name of 3, null}.
        String[] names = new String[0];
        for (int i=0; i<PubItemRights.length; i++) {
            if (theme == PubItemRights[i].Theme ) {
                if (PubItemRights[i].CategoryIDs == null || PubItemRights[i].CategoryIDs.length == 0) {
                    names = new String[Category.length];
                    for (int j=0; j<Category.length;j++) {
                        names[j] = Category[j].Name;
                    }
                } else {
                    names = new String[PubItemRights[i].CategoryIDs.length];
                    for (int j=0; j< PubItemRights[i].CategoryIDs.length; j++) {
                        for (int k=0; k < Category.length; k++) {
                            if (PubItemRights[i].CategoryIDs[j] == Category[k].Id) {
                                names[j] = Category[k].Name;
                            }
                        }
                    }
                }
            }
        }

        return names;
    }

    public String[] getSubCategories(String catName) {
        // An unknown name resolves to id 0, so the call then returns the subcategories whose
        // CategoryID is 0.
        int catId = getCategoryIdByName(catName);

        return getSubCategories(catId);

    }

    public String[] getSubCategories(int catId) {

        List<String> tmpList = new ArrayList<>();

        for (int i = 0; i < SubCategory.length; i++) {
            if(SubCategory[i].CategoryID == catId) {
                tmpList.add(SubCategory[i].Name);
            }
        }

        String[] subCats = new String[tmpList.size()];
        tmpList.toArray(subCats);

        return subCats;
    }

    public int getCategoryIdByName(String name) {
        // Returns the first match's id, or 0 when nothing matches; TextUtils.equals also accepts
        // null on either side.
        int id = 0;
        for (int i = 0; i < Category.length; i++) {
            if (TextUtils.equals(Category[i].Name, name)) {
                id = Category[i].Id;
                break;
            }
        }

        return id;
    }

    public int getSubCategoryIdByName(String name) {
        int id = 0;
        for (int i = 0; i < SubCategory.length; i++) {
            if (TextUtils.equals(SubCategory[i].Name, name)) {
                id = SubCategory[i].Id;
                break;
            }
        }

        return id;
    }

    public String getSubCategoryNameById(int subCatId) {
        String name = "";

        for (int i=0; i<SubCategory.length;i++) {
            if(SubCategory[i].Id == subCatId) {
                name = SubCategory[i].Name;
                break;
            }
        }

        return name;
    }

    public static CategoryAllModel GetFromCache = null;

}

/*
 * Groups the category page's data: two item lists and the categories, each defaulting to an empty
 * array.
 */
package com.torvetra.android.torvetra.model;

public class FenLeiPageModel
{
    // 抢购
    public ItemModel[] QiangGouItems = new ItemModel[0];
    // 竞拍
    public ItemModel[] JingPaiItems = new ItemModel[0];
    // 分类
    public CategoryModel[] FenLei = new CategoryModel[0];
}

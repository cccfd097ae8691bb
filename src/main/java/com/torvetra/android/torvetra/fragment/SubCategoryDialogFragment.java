/*
 * A list dialog that offers either the subcategories of one category, reporting the chosen Id to a
 * YaJiCategoryActivity, or all cached categories, reporting to a SuiYuanAction. The constructor
 * used fixes the mode, and onCreateDialog checks suiYuanAction first. Both constructors read their
 * arrays from CategoryAllModel.GetFromCache. The lists are written to the saved state so that an
 * instance rebuilt through the empty constructor can restore them and use its host activity as the
 * listener.
 */
package com.torvetra.android.torvetra.fragment;

import com.torvetra.android.torvetra.activity.suiyuan.SuiYuanAction;
import com.torvetra.android.torvetra.model.CategoryModel;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.torvetra.android.torvetra.YaJiCategoryActivity;
import com.torvetra.android.torvetra.model.CategoryAllModel;
import com.torvetra.android.torvetra.model.SubCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryDialogFragment extends DialogFragment {

  /**
   * subCategories and subCategoryNames are filled together, so name i belongs to
   * subCategories.get(i). The same pairing holds for categories and CategoryNames.
   */
  private List<SubCategoryModel> subCategories = null;
  private String[] subCategoryNames = null;
  private String[] CategoryNames = null;
  private YaJiCategoryActivity activity = null;
  private SuiYuanAction suiYuanAction = null;
  private CategoryModel[] categories = null;

  /**
   * Used when the system recreates the dialog. Every field then stays null until onCreateDialog
   * restores them from the saved state.
   */
  public SubCategoryDialogFragment() {
  }

  @SuppressLint("ValidFragment")
  public SubCategoryDialogFragment(String categoryId, YaJiCategoryActivity activity) {

    subCategories = new ArrayList<>();

    SubCategoryModel[] models = CategoryAllModel.GetFromCache.SubCategory;
    for (int i = 0; i < models.length; i++) {
      SubCategoryModel model = models[i];
      // The numeric CategoryID is compared as a string, so categoryId "12" matches CategoryID 12.
      // Matches keep their order from the cache.
      if (categoryId.equals("" + model.CategoryID)) {
        subCategories.add(model);
      }
    }

    subCategoryNames = new String[subCategories.size()];
    for (int i = 0; i < subCategories.size(); i++) {
      SubCategoryModel model = subCategories.get(i);
      subCategoryNames[i] = model.Name;
    }

    this.activity = activity;
  }

  /**
   * Offers the categories; the chosen one goes to the host's OnCatagorySelected.
   */
  @SuppressLint("ValidFragment")
  public SubCategoryDialogFragment(SuiYuanAction action) {
    categories = CategoryAllModel.GetFromCache.Category;
    CategoryNames = new String[categories.length];
    for (int i = 0; i < categories.length; i++) {
      CategoryNames[i] = categories[i].Name;
    }
    this.suiYuanAction = action;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Rebuilt by the system through the empty constructor: the lists come from the saved state
    // and the choice goes to the host that opened the dialog.
    if (savedInstanceState != null && subCategoryNames == null && CategoryNames == null) {
      subCategories = (List<SubCategoryModel>) savedInstanceState.getSerializable("subCategories");
      subCategoryNames = savedInstanceState.getStringArray("subCategoryNames");
      categories = (CategoryModel[]) savedInstanceState.getSerializable("categories");
      CategoryNames = savedInstanceState.getStringArray("CategoryNames");
      // A non-null categories array marks the category mode, and the host activity is cast to the
      // listener type of that mode. A host of the other type would throw ClassCastException.
      if (categories != null) {
        suiYuanAction = (SuiYuanAction) getActivity();
      } else {
        activity = (YaJiCategoryActivity) getActivity();
      }
    }
    if (suiYuanAction != null) {
      return new AlertDialog.Builder(getActivity()).setTitle("筛选")
          .setItems(CategoryNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // which indexes the same order used to build CategoryNames, so categories[which] is
              // the item that was tapped.
              suiYuanAction.OnCatagorySelected(categories[which].Id);
            }
          }).create();
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    builder.setTitle("筛选");
    builder.setItems(subCategoryNames, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The 'which' argument contains the index position
        // of the selected item

        String selectedValue = subCategoryNames[which];

        // The subcategory Id is passed on as a string through "" + Id.
        activity.OnSubCatagorySelected("" + subCategories.get(which).Id);
      }
    });

    return builder.create();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // In category mode the subcategory fields are null and are saved as null; on restore, the two
    // modes are told apart only by whether categories comes back non-null.
    outState.putSerializable("subCategories", (ArrayList<SubCategoryModel>) subCategories);
    outState.putStringArray("subCategoryNames", subCategoryNames);
    outState.putSerializable("categories", categories);
    outState.putStringArray("CategoryNames", CategoryNames);
  }
}

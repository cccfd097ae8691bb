/*
 * Lets the user create or edit an item. onCreate binds the views, takes the item held by CyhModel
 * for editing or themes a new one from the launch intent, and starts one or two category requests.
 * The response whose category set matches the item's theme builds the form in initComponents.
 * Spinner listeners then write theme, category, subcategory and time limit straight into the
 * shared mItem, and doSubmitItem copies the text fields in and posts the item. Picker and crop
 * results return through onActivityResult and go to the base activity's upload routines, whose
 * callbacks update the buttons.
 */
package com.torvetra.android.torvetra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseNewActivity;
import com.torvetra.android.torvetra.activity.base.item.UploadImageGridAdapter;
import com.torvetra.android.torvetra.model.CategoryAllModel;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.koushikdutta.ion.Ion;
import com.pritavan.base.ApplicationContext;
import com.pritavan.ui.FinalBitmapButton;
import com.pritavan.ui.PublishSuccessDialog;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.LogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.view.ExpandableHeightGridView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import nl.changer.polypicker.ImagePickerActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * mItem, mItemTheme, mPictures, mPicturesUploaded, uploadFinished and the upload methods are not
 * declared here and come from BaseNewActivity.
 */
public class NewItemActivity extends BaseNewActivity {

    @Bind(R.id.item_new_choose_photos)
    Button chooseBtn;

    @Bind(R.id.item_new_upload)
    Button uploadBtn;

    @Bind(R.id.item_new_thumb)
    ImageButton thumbBtn;

    @Bind(R.id.item_new_theme)
    Spinner spinnerTheme;

    @Bind(R.id.item_new_category)
    Spinner spinnerCategory;

    @Bind(R.id.item_new_subcategory)
    Spinner spinnerSubCategory;

    @Bind(R.id.item_new_time_limit)
    Spinner spinnerTimeLimit;

    @Bind(R.id.item_new_standard)
    EditText mStandard;

    @Bind(R.id.item_new_texture)
    EditText mTexture;

    @Bind(R.id.item_new_title)
    EditText mTitle;

    @Bind(R.id.item_new_description)
    EditText mDescription;

    @Bind(R.id.item_new_member_price)
    EditText mMemberPrice;

    @Bind(R.id.item_new_market_price)
    EditText mMarketPrice;

    @Bind(R.id.item_new_count)
    EditText mCount;

    @Bind(R.id.post_free_yes)
    RadioButton post_free_yes;

    @Bind(R.id.post_free_no)
    RadioButton post_free_no;

    private FinalBitmapButton fb;

    /**
     * Subcategory names of the selected category; positions in it line up with spinnerSubCategory
     * positions, so it must be replaced together with mSubAdapter's list.
     */
    private String[] mSubCategories;

    /**
     * The set the spinners currently show; it is only ever assigned one of the two fetched sets
     * below, so the theme listener can compare references to see whether a swap happened.
     */
    private CategoryAllModel mCategories;
    private CategoryAllModel mCategoriesnormal;
    private CategoryAllModel mCategoriesonlysuiyuan;
    private CategoryAdapter categoryAdapter;
    private SubCategoryAdapter mSubAdapter;

    /**
     * Destination of the crop, set before the crop starts and read again when its result arrives.
     */
    private Uri tmpCropUri = null;
    /**
     * 1 or 0 as passed to setPostFree; recomputed from the radio button on every submit.
     */
    private int mPostfree = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_item);
        // setContentView must come first so the bound ids exist, and binding must precede
        // initComponents, which uses the bound fields.
        ButterKnife.bind(this);

        fb = FinalBitmapButton.create(ApplicationContext.get());

        setPageTitle("发布");
        // Runs before the requests are made, so their callbacks can read mItem.getTheme().
        initItemAndTheme();

        ImageButton leftBtn= (ImageButton)findViewById(R.id.nav_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //普通藏品初始化
        Subscription sc = SFAPIItem.getcategory(false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CategoryAllModel>() {
            @Override
            public void call(CategoryAllModel categoryAllModel) {
                // A null model is handled like an error: the user is told and the screen closes,
                // since initComponents cannot build the spinners without categories.
                if (categoryAllModel == null) {
                    DialogUtil.show("获取藏品分类失败.\n请稍后再试.");
                    finish();
                } else {
                    mCategoriesnormal = categoryAllModel;
                    // The normal set is stored for every user but becomes the displayed set only
                    // for users of type below 10, or for others whose item theme is not 5.
                    // Example: a type 12 user with theme 5 stores it here and waits for the second
                    // response.
                    if(UserModel.currentUser().getType() < 10 || mItem.getTheme() != 5){
                        mCategories = categoryAllModel;
                        initComponents();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DialogUtil.show("获取藏品分类失败.\n请稍后再试.");
                finish();
            }
        });
        addSubscription(sc);
        //获取隋缘分类信息
        if(UserModel.currentUser().getType() >= 10) {
            // Only users of type 10 or above fetch the second set; for them, the response that
            // matches the item's theme when it arrives calls initComponents.
            Subscription scSuiyuan = SFAPIItem.getcategory(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CategoryAllModel>() {
                @Override
                public void call(CategoryAllModel categoryAllModel) {
                    if (categoryAllModel == null) {
                        DialogUtil.show("获取藏品分类失败.\n请稍后再试.");
                        finish();
                    } else {
                        mCategoriesonlysuiyuan = categoryAllModel;
                        if (mItem.getTheme() == 5) {
                            mCategories = mCategoriesonlysuiyuan;
                            initComponents();
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    DialogUtil.show("获取藏品分类失败.\n请稍后再试.");
                    finish();
                }
            });
            addSubscription(scSuiyuan);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Success dialog kept after a successful submit; show_psd becomes true once it is shown, and
     * onStart then shows it again whenever the activity returns to the foreground.
     */
    private PublishSuccessDialog dialog = null;
    private boolean show_psd = false;

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null && show_psd) {
            dialog.show();
        }
    }

    /**
     * An edited item is taken as is without calling setItemTheme, so its form sections are set
     * once the theme spinner reports its initial selection. A new item gets its theme from the
     * itemTheme extra, defaulting to 1.
     */
    private void initItemAndTheme() {
        ItemModel itemToEdit = CyhModel.getItem();
        if (itemToEdit != null) {
            mItem = itemToEdit;
        } else {
            setItemTheme(getIntent().getExtras().getInt("itemTheme", 1));
        }
    }

    /**
     * Overridden so that every theme change, from the intent or from the theme spinner, also
     * updates mItem and the visible form sections.
     */
    @Override
    protected void setItemTheme(int itemTheme) {
        notifyThemeChanged(itemTheme);
    }

    /**
     * Requires mCategories to be set with at least one category, since it indexes
     * getCategories()[0]. Widgets are filled from mItem only where the stored value is non-empty
     * or positive, so a new item keeps the layout's defaults.
     */
    public void initComponents() {

        mPictureGrid = (ExpandableHeightGridView) findViewById(R.id.pictureList_item);
        mPictureGrid.setExpanded(true);
        // mPictures is replaced only when the item already has pictures; otherwise the existing
        // list is kept.
        if (mItem.getPictures().length > 0) {
            mPictures = new ArrayList<String>(Arrays.asList(mItem.getPictures()));
        }

        mAdapter = new UploadImageGridAdapter(getApplicationContext(), 0, mPictures);
        mPictureGrid.setAdapter(mAdapter);

        Button btnSubmit = (Button) findViewById(R.id.nav_text_right);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setText("提交");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmitItem();
            }
        });

        if (mItem.getTitle().length() > 0) {
            mTitle.setText(mItem.getTitle());
        }
        if (mItem.getDescription().length() > 0) {
            mDescription.setText(mItem.getDescription());
        }

        // Existing pictures also count as uploaded, which satisfies the detail-picture check in
        // doSubmitItem.
        if (mItem.getPictures().length > 0) {
            mPicturesUploaded = new ArrayList<String>(Arrays.asList(mItem.getPictures()));
        }
        if (mItem.getThumbPicture().length() > 0) {
            // Clearing the background resource lets the loaded thumbnail replace the button's
            // default artwork.
            thumbBtn.setBackgroundResource(0);
            Ion.with(thumbBtn).placeholder(R.drawable.bg_placeholder).load(mItem.getThumbPicture());
        }

        if (mItem.getStandard().length() > 0) {
            mStandard.setText(mItem.getStandard());
        }
        if (mItem.getTexture().length() > 0) {
            mTexture.setText(mItem.getTexture());
        }
        //显示价格
        if (mItem.getMemberPrice() > 0) {
            mMemberPrice.setText("" + mItem.getMemberPrice());
        }
        if (mItem.getMarketPrice() > 0) {
            mMarketPrice.setText("" + mItem.getMarketPrice());
        }
        //显示库存
        if (mItem.getCount() > 0) {
            mCount.setText("" + mItem.getCount());
        }

        // Only a stored 0 changes the radio group; any other value leaves the layout's default
        // choice.
        if(mItem.getPostFree()== 0) {
            post_free_no.setChecked(true);
        }
        ArrayAdapter<String> themeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                CyhModel.getPublishThemeListWithoutShengHuo());
        themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTheme.setAdapter(themeAdapter);
        // Theme ids map to positions through the name list: each name is converted back to an id
        // and compared, and the first match is selected. With no match, position 0 stays.
        if (mItem.getTheme() > 0) {
            String[] themeList = CyhModel.getPublishThemeListWithoutShengHuo();
            for (int i = 0; i < themeList.length; i ++) {
                if (CyhModel.getThemeIdWithName(themeList[i]) == mItem.getTheme()) {
                    spinnerTheme.setSelection(i);
                    break;
                }
            }
        }
        spinnerTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerTheme.setSelection(position);
                int theme = CyhModel.getThemeIdWithName(CyhModel.getPublishThemeListWithoutShengHuo()[position]);
                setItemTheme(theme);
                //隋缘广场的话只有隋缘藏品
                if(UserModel.currentUser().getType() >= 10 && theme == 5){
                    // The theme has already been applied above even if the second set has not
                    // arrived yet; in that case the category spinner keeps the old set.
                    if (mCategoriesonlysuiyuan == null) {
                        return;
                    }
                    // Reference comparison: the first category is forced only on an actual swap,
                    // so reselecting a theme within the same set keeps the user's category.
                    boolean changed = mCategories != mCategoriesonlysuiyuan;
                    mCategories = mCategoriesonlysuiyuan;
                    mSubCategories = mCategories.getSubCategories(mCategories.getCategories()[0]);
                    categoryAdapter.setCates(mCategories.getCategories());
                    if (changed) {
                        selectFirstCategory();
                    }
                }else if(UserModel.currentUser().getType() >= 10){
                    boolean changed = mCategories != mCategoriesnormal;
                    mCategories = mCategoriesnormal;
                    mSubCategories = mCategories.getSubCategories(mCategories.getCategories()[0]);
                    categoryAdapter.setCates(mCategories.getCategories());
                    if (changed) {
                        selectFirstCategory();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        categoryAdapter = new CategoryAdapter(this, android.R.layout.simple_spinner_item, mCategories.getCategories());
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(categoryAdapter);
        // Matches by category id; if the stored id is not in the set, position 0 stays selected.
        if (mItem.getCategoryID() > 0) {
            for (int i = 0; i < mCategories.Category.length; i ++) {
                if (mCategories.Category[i].Id == mItem.getCategoryID()) {
                    spinnerCategory.setSelection(i);
                    break;
                }
            }
        }
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerCategory.setSelection(position);
                // Choosing a category writes its id to mItem and swaps the subcategory list; the
                // subcategory selection then takes one of the two paths below.
                String cateName= mCategories.getCategories()[position];
                mItem.setCategoryID(mCategories.getCategoryIdByName(cateName));
                mSubCategories = mCategories.getSubCategories(cateName);
                mSubAdapter.setSubCates(mSubCategories);

                // With a stored subcategory id, the matching position in the new list is selected;
                // if none matches, the spinner keeps its position and mItem keeps the old id.
                // Otherwise the first subcategory is chosen and stored. Example: a new item whose
                // category has subcategories [A, B] stores A's id and shows position 0.
                if (mItem.getSubCategoryID() > 0) {
                    for (int i = 0; i < mSubCategories.length; i ++) {
                        if (mCategories.getSubCategoryIdByName(mSubCategories[i]) == mItem.getSubCategoryID()) {
                            spinnerSubCategory.setSelection(i);
                            break;
                        }
                    }
                } else {
                    // Assumes each category has at least one subcategory, since index 0 is read
                    // directly.
                    mItem.setSubCategoryID(mCategories.getSubCategoryIdByName(mSubCategories[0]));
                    spinnerSubCategory.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts with the first category's subcategories; the category listener replaces them once
        // its selection is delivered.
        mSubAdapter = new SubCategoryAdapter(this, android.R.layout.simple_spinner_item, mCategories.getSubCategories(mCategories.getCategories()[0]));
        mSubAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubCategory.setAdapter(mSubAdapter);
        if (mItem.getSubCategoryID() > 0) {
            // Finds the stored subcategory by name among the stored category's subcategories,
            // comparing strings.
            String[] tmpSubCates = mCategories.getSubCategories(mItem.getCategoryID());
            String tmpCate = mCategories.getSubCategoryNameById(mItem.getSubCategoryID());
            for (int i = 0; i < tmpSubCates.length; i ++) {
                if (tmpSubCates[i].equals(tmpCate)) {
                    spinnerSubCategory.setSelection(i);
                    break;
                }
            }
        }
        spinnerSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerSubCategory.setSelection(position);
                // Positions index mSubCategories, which the category listener and
                // selectFirstCategory keep in step with mSubAdapter.
                mItem.setSubCategoryID(mCategories.getSubCategoryIdByName(mSubCategories[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Parallel arrays: position i shows limedTime[i] and stores limedTimeValue[i]. Example: a
        // stored value of "20" selects position 2, and picking position 3 stores "25".
        final String[] limedTimeValue = {"10","15","20","25"};
        final String[] limedTime = {"10小时","15小时","20小时","25小时"};
        ArrayAdapter<String> timeLimitAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, limedTime);
        timeLimitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTimeLimit.setAdapter(timeLimitAdapter);
        if (mItem.getLimitedTime().length() > 0) {
            for (int i = 0; i < limedTimeValue.length; i ++) {
                if (limedTimeValue[i].equals(mItem.getLimitedTime())) {
                    spinnerTimeLimit.setSelection(i);
                    break;
                }
            }
        }
        spinnerTimeLimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerTimeLimit.setSelection(position);
                mItem.setLimitedTime(limedTimeValue[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Resets to the first category of the newly chosen set. The caller must already have filled
     * mSubCategories from that category. Both ids are written to mItem before the spinners move,
     * so if the category listener fires for position 0, it finds the id just written.
     */
    private void selectFirstCategory() {
        mSubAdapter.setSubCates(mSubCategories);
        mItem.setCategoryID(mCategories.getCategoryIdByName(mCategories.getCategories()[0]));
        mItem.setSubCategoryID(mCategories.getSubCategoryIdByName(mSubCategories[0]));
        spinnerCategory.setSelection(0);
        spinnerSubCategory.setSelection(0);
    }

    /**
     * Stores the theme in mItemTheme and mItem, then shows or hides form sections. Theme 4 shows
     * the time limit box and a different price heading; themes 1, 2 and 3 hide prices and
     * attributes; themes 4, 5 and 6 get a different description heading; only themes 4 and 5 show
     * the count and post-free box. doSubmitItem validates along similar theme groups.
     */
    public void notifyThemeChanged(int theme) {
        mItemTheme = theme;
        mItem.setTheme(mItemTheme);

        LinearLayout limitLayout = (LinearLayout) findViewById(R.id.new_item_time_limit_box);
        TextView priceTitle = (TextView) findViewById(R.id.item_new_start_member_price_title);
        if (mItemTheme == 4) {
            priceTitle.setText("起拍价");
            limitLayout.setVisibility(View.VISIBLE);
        } else {
            limitLayout.setVisibility(View.GONE);
            priceTitle.setText("随缘价");
        }

        LinearLayout priceBox = (LinearLayout) findViewById(R.id.new_item_prices);
        LinearLayout attrBox = (LinearLayout) findViewById(R.id.new_item_attributes);
        if (mItemTheme == 1 || mItemTheme == 2 || mItemTheme == 3) {
            priceBox.setVisibility(View.GONE);
            attrBox.setVisibility(View.GONE);
        } else {
            priceBox.setVisibility(View.VISIBLE);
            attrBox.setVisibility(View.VISIBLE);
        }

        TextView descTitle = (TextView) findViewById(R.id.item_new_desc_title);
        if (mItemTheme == 4 || mItemTheme == 5 || mItemTheme == 6) {
            descTitle.setText("品评");
        } else {
            descTitle.setText("详情");
        }
        //库存
        LinearLayout numPostlayout = (LinearLayout) findViewById(R.id.new_item_num_post);
        if (mItemTheme == 4 || mItemTheme == 5) {
            numPostlayout.setVisibility(View.VISIBLE);
        } else {
            numPostlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Single-image picker; request code 8413 tags the result so onActivityResult sends it to
     * cropping.
     */
    @OnClick(R.id.item_new_thumb)
    public void uploadThumbClicked(View v) {
        Intent intent = new Intent(v.getContext(), ImagePickerActivity.class);
        intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 1);

        startActivityForResult(intent, 8413);
    }

    /**
     * Up to 30 images; request code 8412 routes the result to updateSelectedPictures.
     */
    @OnClick(R.id.item_new_choose_photos)
    public void choosePhotosClicked(View v) {

        Intent intent = new Intent(v.getContext(), ImagePickerActivity.class);
        intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 30);
        startActivityForResult(intent, 8412);
    }

    /**
     * Both buttons stay disabled during the upload until the completion or failure callback
     * re-enables them. uploadFinished is cleared first, so a submit during the upload is refused,
     * and the index restarts at 0 for the new batch.
     */
    @OnClick(R.id.item_new_upload)
    public void uploadPhotosClicked(View v) {
        if (mPictures.size() < 1) {
            ToastUtil.show("请选择要上传的图片");
        } else {
            chooseBtn.setEnabled(false);
            uploadBtn.setEnabled(false);
            uploadFinished = false;
            uploadIndex = 0;
            doUploadPictures();
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. Values that passed
     * earlier checks are already written into mItem even when a later check fails. The
     * upload-completion check comes last, after all form values have been copied.
     */
    public void doSubmitItem() {
        // A thumbnail value shorter than 10 characters counts as missing.
        if (this.mItem.getThumbPicture().length() < 10) {
            ToastUtil.show(this, "请上传头图");
            return;
        } else if (mPicturesUploaded.size() < 1) {
            ToastUtil.show(getBaseContext(), "请上传详情图");
            return;
        }

        // Pictures are copied before the theme check, so mItem carries them even if the submission
        // stops below.
        this.mItem.setPictures(mPicturesUploaded.toArray(new String[mPicturesUploaded.size()]));
        if (this.mItem.getTheme() < 1) {
            ToastUtil.show(getBaseContext(), "请选择一个主题");
            return;
        }

        String title = mTitle.getText().toString();
        // The title length counts spaces, but the description is trimmed first: "  ab  " passes as
        // a 6-character title yet fails as a description.
        if (title.length() < 5) {
            ToastUtil.show("请填写标题");
            return;
        } else {
            this.mItem.setTitle(title);
        }

        String desc = mDescription.getText().toString();
        if (desc.trim().length() < 5) {
            ToastUtil.show("请添加描述");
            return;
        } else {
            this.mItem.setDescription(desc);
        }

        //需要填写自己的转让信息
        if (mItemTheme == 4 || mItemTheme == 5 || mItemTheme == 6) {
            //具体情况
            String texture = mTexture.getText().toString();
            if(texture.length() < 2){
                ToastUtil.show("请填写具体材质");
                return;
            }else
                this.mItem.setTexture(texture);
            String standard = mStandard.getText().toString();
            if(standard.length() < 2){
                ToastUtil.show("请填写具体规格");
                return;
            }else
                this.mItem.setStandard(standard);

            //价格
            String member_price = mMemberPrice.getText().toString();
            // isNum is checked before parsing; the fallbacks below turn any value Integer.parseInt
            // rejects into 0, which for themes other than 4 then fails the member price check.
            if(!StringUtil.isNum(member_price)){
                ToastUtil.show("价格必须是正整数");
                return;
            }

            String market_price = mMarketPrice.getText().toString();
            if(!StringUtil.isNum(market_price)){
                ToastUtil.show("价格必须是正整数");
                return;
            }

            LogUtil.v("prices: " + mMemberPrice.getText().toString() + " -- " + mMarketPrice.getText().toString());

            int memberPrice = 0;
            try {
                memberPrice = Integer.parseInt(member_price);
            } catch (NumberFormatException e) {
                memberPrice = 0;
            }
            int marketPrice = 0;
            try {
                marketPrice = Integer.parseInt(market_price);
            } catch (NumberFormatException e) {
                marketPrice = 0;
            }
            // Post-free is read only from the yes button: 1 when it is checked, 0 otherwise.
            if(post_free_yes.isChecked()){
                mPostfree = 1;
            }else
                mPostfree = 0;

            this.mItem.setPostFree(mPostfree);

            // Themes other than 4 need a member price of at least 1 and store both prices; theme 4
            // accepts 0 in the member field.
            if (this.mItem.getTheme() != 4) {
                if (memberPrice < 1) {
                    ToastUtil.show("请填写随缘价");
                    return;
                } else {
                    this.mItem.setMemberPrice(memberPrice);
                    this.mItem.setMarketPrice(marketPrice);
                }
            } else {
                //起拍价，随缘价变为起拍价
                this.mItem.setMarketPrice(marketPrice);
                this.mItem.setStartPrice(memberPrice);
            }
        }

        String count = mCount.getText().toString();
        // Count applies only to theme 5 and only when filled in; values below 1 are raised to 1,
        // and non-numbers stop the submit. Example: "0" stores 1, "-4" stores 1, and "x" shows the
        // count toast.
        if (mItemTheme == 5 && count.length() > 0) {
            try {
                this.mItem.setCount(Integer.parseInt(count)<1?1:Integer.parseInt(count));
            } catch (NumberFormatException e) {
                ToastUtil.show("请填写正确的库存");
                return;
            }
        }



        // uploadFinished is false while a batch is uploading, so the submit is refused here.
        if (!uploadFinished) {
            ToastUtil.show("请等待图片上传完成再提交");
            return;
        }

        Log.v("---- submit", mItem.jsonStringToSubmit());

        // The same JSON string is built again for the request; only onSuccess is overridden here.
        SFAPIItem.additem(mItem.jsonStringToSubmit(), new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {
                // Code 0 means the item was created: its returned data fills an address pattern
                // chosen by theme, with one default pattern for themes other than 1 to 4.
                if (stringSRModel.code == 0) {
                    String urlFormat = "http://www.shop.example/storecontent/%1$s";
                    if (NewItemActivity.this.mItem.getTheme() == 1) {
                        urlFormat = "http://www.shop.example/itemscontent/%1$s";
                    } else if (NewItemActivity.this.mItem.getTheme() == 2) {
                        urlFormat = "http://www.shop.example/schoolcontent/%1$s";
                    } else if (NewItemActivity.this.mItem.getTheme() == 3) {
                        urlFormat = "http://www.shop.example/authenticatecontent/%1$s";
                    } else if (NewItemActivity.this.mItem.getTheme() == 4) {
                        urlFormat = "http://www.shop.example/auctioncontent/%1$s";
                    }
                    // Locale.US keeps the formatting independent of the device locale.
                    String urlString = String.format(Locale.US, urlFormat, stringSRModel.data);

                    dialog = new PublishSuccessDialog(NewItemActivity.this);
                    dialog.setMsg(NewItemActivity.this.mItem.getTitle());
                    dialog.setUrl(urlString);
                    // The thumbnail is whatever Ion has loaded into thumbBtn. With no bitmap, the
                    // screen closes without the dialog; otherwise the dialog closes the activity
                    // through its completion callback, and show_psd lets onStart show it again.
                    Bitmap itemThumbnail = Ion.with(thumbBtn).getBitmap();
                    dialog.setImg(itemThumbnail);
                    if (itemThumbnail == null) {
                        finish();
                    } else {
                        dialog.activityToClose = NewItemActivity.this;
                        dialog.setOnAfterComplete(new PublishSuccessDialog.IAfterComplete() {
                            @Override
                            public void onAfterComplete() {
                                finish();
                            }
                        });
                        dialog.show();
                        show_psd = true;
                    }
                } else {
                    DialogUtil.show("藏品发布失败:\n" + stringSRModel.message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled picker or crop changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 8413) {
                Parcelable[] parcelableUris  = data.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris");
                updateThumbPicture(parcelableUris);
            } else if (requestCode == 8412) {
                Parcelable[] parcelableUris  = data.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris");
                updateSelectedPictures(parcelableUris);
            } else if (requestCode == Crop.REQUEST_CROP) {
                // tmpCropUri was set in updateThumbPicture before the crop started, so it names
                // the cropped file.
                doUploadThumb(tmpCropUri);
            }
        }
    }

    /**
     * Only the first picked image is cropped. arraycopy checks each element's runtime type, so
     * every element must be a Uri. The crop goes to a fixed cache file named cropped, replacing
     * any earlier one; theme 2 uses a 320:151 aspect and other themes use 3:2.
     */
    private void updateThumbPicture(Parcelable[] parcelableUris) {
        if (parcelableUris != null && parcelableUris.length >= 1) {
            Uri[] uris = new Uri[parcelableUris.length];
            System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);
            Crop c = new Crop(Uri.fromFile(new File(uris[0].getPath())));
            tmpCropUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
            if (mItemTheme == 2) {
                c.output(tmpCropUri).withAspect(320, 151).start(this);
            } else {
                c.output(tmpCropUri).withAspect(3, 2).start(this);
            }
        } else {
            ToastUtil.show("没有可用图片");
        }
    }

    /**
     * A new selection replaces the previous list instead of adding to it; the grid is then
     * refreshed, and the upload button is shown and enabled for the new batch.
     */
    private void updateSelectedPictures(Parcelable[] parcelableUris) {
        if (parcelableUris != null && parcelableUris.length >= 1) {
            Uri[] uris = new Uri[parcelableUris.length];
            System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);
            mPictures.clear();
            for (Uri uri : uris) {
                mPictures.add(uri.toString());
            }
            updatePictureGrid();

            uploadBtn.setVisibility(View.VISIBLE);
            uploadBtn.setEnabled(true);
        } else {
            ToastUtil.show("没有选择图片");
        }
    }

    /**
     * Drops the button background before loading the uploaded image; setBackground exists only
     * from API 16, so older versions use setBackgroundDrawable.
     */
    @Override
    @SuppressLint("NewApi")
    public void uploadThumbFinished(String imageUrl) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            thumbBtn.setBackgroundDrawable(null);
        } else {
            thumbBtn.setBackground(null);
        }
        Ion.with(thumbBtn).placeholder(R.drawable.bg_placeholder).load(imageUrl);
    }

    @Override
    public void uploadPicturesFinished() {
        chooseBtn.setEnabled(true);
        uploadBtn.setText("上传完毕");
        ToastUtil.show("图片上传完毕...");
    }

    @Override
    public void uploadPicturesFailed() {
        chooseBtn.setEnabled(true);
        uploadBtn.setEnabled(true);
    }

    /**
     * Keeps its own array so setCates can swap the whole list; getCount and getItem read that
     * array rather than ArrayAdapter's internal list, and notifyDataSetChanged makes the spinner
     * redraw.
     */
    private class CategoryAdapter extends ArrayAdapter<String> {
        private String[] mcates;
        private CategoryAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            mcates = objects;
        }
        public void setCates(String[] arr) {
            mcates = arr;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mcates.length;
        }
        @Override
        public String getItem(int position) {
            return mcates[position];
        }
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }

    /**
     * Same pattern for subcategories; setSubCates should receive the array held in mSubCategories,
     * so listener positions match what is shown.
     */
    private class SubCategoryAdapter extends ArrayAdapter<String> {
        private String[] mSubcates;
        private SubCategoryAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            mSubcates = objects;
        }
        public void setSubCates(String[] arr) {
            mSubcates = arr;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mSubcates.length;
        }
        @Override
        public String getItem(int position) {
            return mSubcates[position];
        }
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }
}

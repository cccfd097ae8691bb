/*
 * An item-publishing screen that builds or edits an item held in the inherited mItem, validates
 * the form and posts it as JSON. onCreate binds the views and applies the intent extras. It takes
 * a pending item from CyhModel or applies a theme, then fetches the category data asynchronously.
 * Only after that fetch succeeds does initComponents fill the form from mItem and wire the theme,
 * category and sub-category spinners, because those steps read mCategories. notifyThemeChanged
 * shows or hides form sections for the current theme. Pickers return through onActivityResult by
 * request code, and uploads report back through the overridden upload hooks. doSubmitItem checks
 * every field, copies it into mItem, submits it and can then share the result on a background
 * thread.
 */
package com.torvetra.android.torvetra.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.base.BaseNewActivity;
import com.torvetra.android.torvetra.activity.base.item.UploadImageGridAdapter;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.libraries.WeiXinShare;
import com.torvetra.android.torvetra.model.CategoryAllModel;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserPubItemRightModel;
import com.pritavan.ui.FinalBitmapButton;
import com.pritavan.ui.PublishSuccessDialog;
import com.pritavan.util.ImageUtil;
import com.pritavan.util.LogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.view.ExpandableHeightGridView;
import com.koushikdutta.ion.Ion;
import com.soundcloud.android.crop.Crop;
import com.yuyh.library.imgsel.ISNav;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import nl.changer.polypicker.ImagePickerActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Form choices reach mItem in two ways: spinner listeners write category, sub-category, theme and
 * time limit as soon as they change, while text fields and radio buttons are copied only inside
 * doSubmitItem.
 */
public class NewItemActivity extends BaseNewActivity {

    /**
     * Starts true and is flipped by the share icon; initComponents forces it to false when
     * editing. After a successful publish it selects the share path, but only for themes other
     * than 4, 5 and 100.
     */
    private boolean isShare = true;
    /**
     * Destination file for the thumbnail crop; updateThumbPicture sets it, and it is uploaded when
     * the Crop.REQUEST_CROP result comes back.
     */
    private Uri tmpCropUri = null;

    @BindView(R.id.iv_share_to_weixin_pyq)
    ImageView iv_share_to_weixin_pyq;
    @BindView(R.id.item_new_title)
    EditText mTitle;
    @BindView(R.id.item_new_description)
    EditText mDescription;
    @BindView(R.id.item_new_market_price)
    EditText mMarketPrice;
    @BindView(R.id.item_new_member_price)
    EditText mMemberPrice;
    @BindView(R.id.item_new_count)
    EditText mCount;
    @BindView(R.id.item_new_standard)
    EditText mStandard;
    @BindView(R.id.item_new_texture)
    EditText mTexture;
    @BindView(R.id.item_new_category)
    Spinner spinnerCategory;
    @BindView(R.id.item_new_subcategory)
    Spinner spinnerSubCategory;
    @BindView(R.id.item_new_thumb)
    ImageButton thumbBtn;
    @BindView(R.id.item_new_choose_photos)
    Button chooseBtn;
    @BindView(R.id.item_new_upload)
    Button uploadBtn;
    @BindView(R.id.item_new_theme)
    Spinner spinnerTheme;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.post_free_yes)
    RadioButton post_free_yes;
    @BindView(R.id.post_free_no)
    RadioButton post_free_no;
    @BindView(R.id.sell_yes)
    RadioButton sell_yes;
    @BindView(R.id.sell_no)
    RadioButton sell_no;
    @BindView(R.id.item_new_post_price_layout)
    LinearLayout item_new_post_price_layout;
@BindView(R.id.item_new_post_price)
    EditText item_new_post_price;

    @BindView(R.id.item_new_sell_procedures_layout)
    LinearLayout item_new_sell_procedures_layout;
    @BindView(R.id.item_new_sell_procedures_tex)
    TextView item_new_sell_procedures_tex;
    @BindView(R.id.item_new_sell_price)
    EditText item_new_sell_price;
    @BindView(R.id.item_new_sell_price_layout)
    LinearLayout item_new_sell_price_layout;
    @BindView(R.id.sell_line0)
    LinearLayout sell_line0;
    @BindView(R.id.sell_line1)
    LinearLayout sell_line1;
    @BindView(R.id.sell_line2)
    LinearLayout sell_line2;
    @BindView(R.id.sell_line4)
    LinearLayout sell_line4;

    @BindView(R.id.item_new_choose_video)
    Button item_new_choose_video;
    @BindView(R.id.item_new_upload_video)
    Button item_new_upload_video;
    @BindView(R.id.video_layout_item)
    LinearLayout video_layout_item;

    @BindView(R.id.item_new_jiandingshi)
    TextView item_new_jiandingshi;
    @BindView(R.id.item_new_jiandingshi_tip_layout)
    LinearLayout item_new_jiandingshi_tip_layout;
    @BindView(R.id.new_item_cangpin_sell)
    LinearLayout new_item_cangpin_sell;
    @BindView(R.id.new_item_xunjia_ll)
    LinearLayout new_item_xunjia_ll;
    @BindView(R.id.xunjia_yes)
    RadioButton xunjia_yes;
    @BindView(R.id.xunjia_no)
    RadioButton xunjia_no;
    @BindView(R.id.tv_jiandingshi_cangmoney)
    TextView tv_jiandingshi_cangmoney;
    @BindView(R.id.new_item_jiandingshi_box)
    LinearLayout new_item_jiandingshi_box;
    @BindView(R.id.item_new_sell_tip_layout)
    LinearLayout item_new_sell_tip_layout;
    @BindView(R.id.tv_jiandingshi_tip)
    TextView tv_jiandingshi_tip;


    /**
     * Current theme id. It starts from the "theme" extra, falls back to mItem's theme, is checked
     * against PubItemRights, is forced to 3 by a "jduserid" extra, and is rewritten by
     * notifyThemeChanged.
     */
    private int mItemTheme;
    private FinalBitmapButton fb;


    /**
     * Names currently in the sub-category spinner; its indexes match spinner positions, so the
     * sub-category listener maps a position back to an id through this array.
     */
    private String[] mSubCategories;

    private CategoryAdapter categoryAdapter;


    /**
     * Null until the category request succeeds; initComponents and the sell checks in showSell and
     * doSubmitItem dereference it.
     */
    private CategoryAllModel mCategories;
    private SubCategoryAdapter mSubAdapter;


    /**
     * 1 means free postage. It becomes 0 when the loaded item has postFree 0, or when the "no"
     * option is checked at submit time.
     */
    private int mPostFree = 1;

    //发布特价商品后弹出分享到朋友圈提示信息
    private PublishSuccessDialog dialog = null;
    /**
     * Set after a successful publish that takes the share path; onStart then shows dialog, but
     * only while dialog is also non-null.
     */
    private boolean show_psd = false;

    /**
     * Fixed two decimals with at least one integer digit, so a fee of 0.1 × 25 shows as "2.50" and
     * 0.1 × 300 as "30.00".
     */
    private DecimalFormat df = new DecimalFormat("##########0.00");

    /**
     * True when the item already has a video URL or an upload has just finished; picking a new
     * video resets it, and submit refuses a picked but unuploaded video for video themes.
     */
    private boolean videoUpload = false;

    /**
     * Chosen JD user id, taken from the intent extras, the jiandingshi picker result or the edited
     * item; 0 means none, which blocks submit for theme 3.
     */
    private int JDUserId = 0;
    /**
     * Set by initComponents when mItem already has a title; it locks the theme spinner, keeps the
     * jiandingshi choice, and triggers the lock rules at the end of initComponents.
     */
    private boolean isEdit = false;
    /**
     * One-shot flag set by the "jduserid" extra path; the first category selection consumes it to
     * restore the jiandingshi name after that listener has cleared it.
     */
    private boolean isFirst = false;

    /**
     * Value of the "category" extra; it is written into mItem only when positive, so 0 keeps the
     * item's own category.
     */
    private int mCategoryID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_item);
        ButterKnife.bind(this);
        // A "theme" extra of 0 means none was given; the category callback then takes the theme
        // from mItem.
        mItemTheme = getIntent().getIntExtra("theme", 0);
        mCategoryID = getIntent().getIntExtra("category", 0);
        stopFileChangedObserer();

        fb = FinalBitmapButton.create(CyhApplication.get());

        // Runs before the network request, so mItem already comes from CyhModel, or has its theme
        // set, when the callback reads mItem.getTheme().
        initItemAndTheme();

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Everything that needs mCategories runs inside this success callback. A response with
        // null data, or any request error, shows a toast and closes the screen, so the form is
        // never shown without categories.
        addSubscription(CyhAPIProvider.Instance().item_getcategory().observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            if (model.data == null) {
                ToastUtil.showShort("获取藏品分类失败,请稍后再试");
                finish();
                return;
            }
            mCategories = model.data;


            // Theme resolution: with no extra and an item theme of 5, the theme stays 5 when some
            // PubItemRights entry has Theme 5; otherwise it falls back to the first entry's Theme,
            // which needs PubItemRights to hold at least one entry.
            if (mItemTheme == 0) {
                mItemTheme = mItem.getTheme();
            }
            boolean ok = false;
            for (UserPubItemRightModel theme : mCategories.PubItemRights) {
                if (mItemTheme == theme.Theme) {
                    ok = true;
                    break;
                }
            }
            mItemTheme = ok ? mItemTheme : mCategories.PubItemRights[0].Theme;
            mItem.setTheme(mItemTheme);

            // The extra's category is written before initComponents so the category spinner can
            // restore it as the selected entry.
            if (mCategoryID > 0) {
                mItem.setCategoryID(mCategoryID);
            }
            initComponents();
        }, e -> {
            ToastUtil.showShort("获取藏品分类失败,请稍后再试");
            finish();
        }));

        // Both radio buttons go through showSell, which reads the checked state after the click
        // and may turn "yes" back to "no".
        sell_yes.setOnClickListener(v -> {
            showSell();
        });

        sell_no.setOnClickListener(v -> {
            showSell();
        });

        item_new_sell_price.addTextChangedListener(new TextWatcher() {

            // Shows the fee as 10% of the sell price as the user types: "250" shows "25.00", and
            // an empty field shows "0".
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                if (arg0.length() > 0) {
                    double aa = Integer.parseInt(arg0.toString());
                    item_new_sell_procedures_tex.setText(df.format(0.1 * aa) + "");
                } else {
                    item_new_sell_procedures_tex.setText("0");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        });

        // Postage input and its divider are visible only while free postage is unchecked;
        // doSubmitItem reads the postage field only in that state.
        post_free_yes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sell_line4.setVisibility(View.GONE);

                item_new_post_price_layout.setVisibility(View.GONE);
            } else {
                sell_line4.setVisibility(View.VISIBLE);

                item_new_post_price_layout.setVisibility(View.VISIBLE);
            }
        });

        // Toggles between the gray and the colored share icon and keeps isShare matched to the
        // icon shown.
        iv_share_to_weixin_pyq.setOnClickListener(v -> {
            if (isShare) {
                iv_share_to_weixin_pyq.setImageDrawable(getResources().getDrawable(R.mipmap.icon_sns_circle_round_gray));
                isShare = false;
            } else {
                iv_share_to_weixin_pyq.setImageDrawable(getResources().getDrawable(R.mipmap.icon_sns_circle_round));
                isShare = true;
            }


        });

        item_new_sell_tip_layout.setOnClickListener(v -> {
            WebActivity.startActivity(NewItemActivity.this, CyhConstants.HOST_Web+"/comment/zrxz");
        });
        // The camera permission request does not block setup; its answer is ignored by
        // onRequestPermissionsResult.
        checkPermission();
        // Gives the ISNav image selector a loader that draws each path into its ImageView through
        // Glide.
        ISNav.getInstance().init((context, path, imageView) -> Glide.with(context).load(path).into(imageView));
    }

    final int MY_PERMISSIONS_REQUEST_CAMERA = 10;

    /**
     * Asks for the camera permission only when it is not already granted, using request code 10.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
     * Empty on purpose in effect: neither a grant nor a denial changes anything on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

    }

    /**
     * Applies the sell radio state to the six sell-related views. If "yes" is checked while
     * CangPingCouldSell is 0, it shows ReasonPubSellNo, checks "no" and returns without changing
     * visibility. mCategories is dereferenced only when "yes" is checked, so it must be loaded by
     * then. Callers are the radio clicks, initComponents and notifyThemeChanged for theme 1.
     */
    private void showSell() {
        // 藏品可售卖
        if (sell_yes.isChecked() && mCategories.CangPingCouldSell == 0) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("提示")
                    .setContentText(mCategories.ReasonPubSellNo + "")
                    .setConfirmText("确定")
                    .show();
            sell_no.setChecked(true);
            return;
        }

        if (sell_yes.isChecked()) {
            item_new_sell_price_layout.setVisibility(View.VISIBLE);
            item_new_sell_procedures_layout.setVisibility(View.VISIBLE);
            item_new_sell_tip_layout.setVisibility(View.VISIBLE);
            sell_line0.setVisibility(View.VISIBLE);
            sell_line1.setVisibility(View.VISIBLE);
            sell_line2.setVisibility(View.VISIBLE);
        } else {
            item_new_sell_price_layout.setVisibility(View.GONE);
            item_new_sell_procedures_layout.setVisibility(View.GONE);
            item_new_sell_tip_layout.setVisibility(View.GONE);
            sell_line0.setVisibility(View.GONE);
            sell_line1.setVisibility(View.GONE);
            sell_line2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the publish dialog when the user comes back to this screen after the share path ran.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null && show_psd) {
            dialog.show();
        }
    }

    /**
     * A pending item from CyhModel wins, and its theme is resolved later in the category callback.
     * Otherwise the "itemTheme" extra, defaulting to 2, is applied through setItemTheme, which
     * also updates section visibility. With no extras at all, mItem and the theme are left as they
     * are.
     */
    private void initItemAndTheme() {
        ItemModel unsynced = CyhModel.getItem();
        if (unsynced != null) {
            mItem = unsynced;
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                setItemTheme(bundle.getInt("itemTheme", 2));
            }
        }
    }

    /**
     * Sends theme changes from the base class through notifyThemeChanged so the visible sections
     * stay in step with mItem's theme.
     */
    @Override
    protected void setItemTheme(int theme) {
        notifyThemeChanged(theme);
    }

    /**
     * Fills the form from mItem and wires the spinners. It must run after mCategories is set.
     * Spinner selections are restored before their listeners are attached. Because the isEdit flag
     * comes from the title check, the lock rules at the end depend on that check running first.
     */
    public void initComponents() {

        // The "jduserid" extra presets the JD user, takes the category from "cid" and forces theme
        // 3, overriding the theme resolved in onCreate.
        if (getIntent().getIntExtra("jduserid", 0) != 0) {
            int jduseridm = getIntent().getIntExtra("jduserid", 0);
            int cid = getIntent().getIntExtra("cid", 0);
            mItem.setJDUserID(jduseridm);
            JDUserId = jduseridm;

            mItem.setCategoryID(cid);
            mItem.setTheme(3);
            mItemTheme = 3;

            isFirst = true;
        }


        mPictureGrid = (ExpandableHeightGridView) findViewById(R.id.pictureList_item);
        mPictureGrid.setExpanded(true);

        mVideoGrid = (ExpandableHeightGridView) findViewById(R.id.video_item);
        mVideoGrid.setExpanded(true);

        // When editing, the existing picture URLs seed the grid list shown by the picture adapter.
        if (mItem.getPictures().length > 0) {
            mPictures = new ArrayList<>(Arrays.asList(mItem.getPictures()));
        }
        // The last adapter argument is 0 for the picture grid and 1 for the video cover grid.
        mAdapter = new UploadImageGridAdapter(getApplicationContext(), 0, mPictures, 0);

        mPictureGrid.setAdapter(mAdapter);

        // An existing video cover counts as both picked and uploaded, so submit can keep it
        // without a new upload.
        if (mItem.getVideoCover() != null && !mItem.getVideoCover().equals("")) {
            mVideoPicture.clear();
            mVideoPicture.add(mItem.getVideoCover());
            mVideoPictureUploaded.clear();
            mVideoPictureUploaded.add(mItem.getVideoCover());
        }

        // An existing video URL is treated as already uploaded, which satisfies the video check in
        // doSubmitItem.
        if (mItem.getVideoUrl() != null && !mItem.getVideoUrl().equals("")) {

            mVidoeupLoaded = mItem.getVideoUrl();
            videoUpload = true;
        }
        mVideoAdapter = new UploadImageGridAdapter(getApplicationContext(), 0, mVideoPicture, 1);

        mVideoGrid.setAdapter(mVideoAdapter);


        TextView uploadButton = (TextView) findViewById(R.id.iv_upload);
        uploadButton.setOnClickListener(v -> {
            doSubmitItem();
        });

        // The jiandingshi picker is a WebActivity filtered by the current category id and started
        // with request 6; onActivityResult reads its result. isEdit is read at click time, so
        // setting it further down still takes effect.
        item_new_jiandingshi.setOnClickListener(v -> {
            if (isEdit) {
                ToastUtil.showShort("已发布，不可更改鉴定师！");
            } else {
                Intent intent = new Intent(NewItemActivity.this, WebActivity.class);
                intent.putExtra("url", CyhConstants.HOST_Web + "/user/getJDS?cid=" + mItem.getCategoryID() + "&title=选择鉴定师");
                startActivityForResult(intent, 6);
            }
        });

        tv_jiandingshi_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线

        item_new_jiandingshi_tip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(NewItemActivity.this, CyhConstants.HOST_Web + "/usercenter/cangmoney?title=藏币");
            }
        });

        // A non-empty title is the only test for edit mode.
        if (mItem.getTitle().length() > 0) {
            mTitle.setText(mItem.getTitle());
            isEdit = true;
        }
        if (mItem.getDescription().length() > 0) {
            mDescription.setText(mItem.getDescription());
        }
        // Pictures already on the item count as uploaded, so submit can rebuild mItem's picture
        // list from them without a new upload.
        if (mItem.getPictures().length > 0) {
            mPicturesUploaded = new ArrayList<>(Arrays.asList(mItem.getPictures()));
        }

        if (mItem.getThumbPicture().length() > 0) {
            thumbBtn.setBackgroundResource(0);
            Ion.with(thumbBtn).placeholder(R.mipmap.bg_placeholder).load(mItem.getThumbPicture());
        }

        if (mItem.getStandard().length() > 0) {
            mStandard.setText(mItem.getStandard());
        }
        if (mItem.getTexture().length() > 0) {
            mTexture.setText(mItem.getTexture());
        }
        // Only positive values are written back, so a 0 price or count leaves its field empty.
        if (mItem.getMemberPrice() > 0) {
            mMemberPrice.setText(mItem.getMemberPrice() + "");
        }
        if (mItem.getMarketPrice() > 0) {
            mMarketPrice.setText(mItem.getMarketPrice() + "");
        }
        if (mItem.getCount() > 0) {
            mCount.setText(mItem.getCount() + "");
        }
        if (mItem.getPostFree() == 0) {
            post_free_no.setChecked(true);
            mPostFree = 0;
        }

        //只有竞拍商品才有起拍价
        if (mItem.getTheme() == 4 && mItem.getStartPrice() > 0) {
            mMemberPrice.setText(mItem.getStartPrice() + "");
        }
        // Price type 1 checks xunjia, 2 checks sell and fills the sell price and its fee, and
        // anything else checks both "no" options. For example, a member price of 300 fills "300"
        // and a fee of "30.00".
        if (mItem.getPriceType() == 1) {
            xunjia_yes.setChecked(true);
        } else if (mItem.getPriceType() == 2) {
            sell_yes.setChecked(true);
            item_new_sell_price.setText(mItem.getMemberPrice() + "");
            item_new_sell_procedures_tex.setText(df.format(0.1 * mItem.getMemberPrice()) + "");
        } else {
            sell_no.setChecked(true);
            xunjia_no.setChecked(true);
            if (mItem.getMemberPrice() > 0) {
                item_new_sell_price.setText(mItem.getMemberPrice() + "");
                item_new_sell_procedures_tex.setText(df.format(0.1 * mItem.getMemberPrice()) + "");
            }
        }

        // Applies the restored sell state to the sell views; if selling is not allowed it reverts
        // to "no", though the edit block below checks "yes" again for price type 2.
        showSell();

        if (mItem.getPostFee() > 0) {
            item_new_post_price.setText(mItem.getPostFee() + "");
        }



        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, mCategories.getThemes());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTheme.setAdapter(adapter);

        // Finds the spinner row whose name maps back to the item's theme id through
        // CyhModel.getThemeIdWithName.
        if (mItem.getTheme() > 0) {
            String[] themes = mCategories.getThemes();
            for (int i = 0; i < themes.length; i++) {
                if (CyhModel.getThemeIdWithName(themes[i]) == mItem.getTheme()) {
                    spinnerTheme.setSelection(i);
                    break;
                }
            }
        }
        // Android reports the initial selection to this listener after layout, so it runs once
        // without user input. By then categoryAdapter, created below, already exists.
        spinnerTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerTheme.setSelection(position);
                // An edited item keeps its theme (the spinner is locked, and its list may not hold it: 藏品).
                int theme = isEdit ? mItemTheme : CyhModel.getThemeIdWithName(mCategories.getThemes()[position]);



                setItemTheme(theme);



                // Switches the category list to the new theme and uses its first category for the
                // sub-category names; each theme must have at least one category. The sub-category
                // adapter itself is refreshed by the category listener.
                mSubCategories = mCategories.getSubCategories(mCategories.getCategories(theme)[0]);
                categoryAdapter.setCates(mCategories.getCategories(theme));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        categoryAdapter = new CategoryAdapter(this, android.R.layout.simple_spinner_item, mCategories.getCategories(mItemTheme));
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(categoryAdapter);

        // Restores the item's category by comparing ids, because the spinner holds names only.
        if (mItem.getCategoryID() > 0) {
            String[] cates = mCategories.getCategories(mItemTheme);
            for (int i = 0; i < cates.length; i++) {
                if (mCategories.getCategoryIdByName(cates[i]) == mItem.getCategoryID()) {
                    spinnerCategory.setSelection(i);
                    break;
                }
            }
        }
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerCategory.setSelection(position);

                // The JD user choice depends on the category, since the picker URL carries it, so
                // a new category clears it; in edit mode the choice is kept.
                if (!isEdit) {
                    item_new_jiandingshi.setText("");
                    JDUserId = 0;

                    tv_jiandingshi_cangmoney.setText("");
                }

                // On the first callback after the "jduserid" extra path, this restores the preset
                // JD user and coin count right after the clear above.
                if (isFirst) {
                    isFirst = false;
                    if (getIntent().getIntExtra("jduserid", 0) != 0) {

                        int cangmoney = getIntent().getIntExtra("cangmoney", 0);
                        String jdusername = getIntent().getStringExtra("jdusername");


                        item_new_jiandingshi.setText(jdusername + "");
                        tv_jiandingshi_cangmoney.setText(cangmoney + "币");
                        JDUserId = getIntent().getIntExtra("jduserid", 0);

                    }
                }

                // Looks the name up in mItemTheme's list, which holds the same names as the
                // adapter because the theme listener sets both.
                String cate = mCategories.getCategories(mItemTheme)[position];
                mItem.setCategoryID(mCategories.getCategoryIdByName(cate));


                mSubCategories = mCategories.getSubCategories(cate);
                mSubAdapter.setSubCates(mSubCategories);


                // Keeps the item's sub-category when the new category also has it; otherwise the
                // first sub-category is selected and its id is stored. For example, switching to a
                // category that lacks the old sub-category stores that category's first
                // sub-category id.
                if (Arrays.asList(mSubCategories).contains(mCategories.getSubCategoryNameById(mItem.getSubCategoryID()))) {
                    for (int i = 0; i < mSubCategories.length; i++) {
                        if (mCategories.getSubCategoryIdByName(mSubCategories[i]) == mItem.getSubCategoryID()) {
                            spinnerSubCategory.setSelection(i);
                            break;
                        }
                    }
                } else {
                    mItem.setSubCategoryID(mCategories.getSubCategoryIdByName(mSubCategories[0]));
                    spinnerSubCategory.setSelection(0);
                }


            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The sub-category list starts from the theme's first category, while the restore loop
        // below searches the item's own category list by name.
        mSubAdapter = new SubCategoryAdapter(this, android.R.layout.simple_spinner_item, mCategories.getSubCategories(mCategories.getCategories(mItemTheme)[0]));
        mSubAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubCategory.setAdapter(mSubAdapter);

        if (mItem.getSubCategoryID() > 0) {
            String[] subCates = mCategories.getSubCategories(mItem.getCategoryID());
            String name = mCategories.getSubCategoryNameById(mItem.getSubCategoryID());
            for (int i = 0; i < subCates.length; i++) {
                if (subCates[i].equals(name)) {
                    spinnerSubCategory.setSelection(i);
                    break;
                }
            }
        }
        // Maps the position back to an id through mSubCategories, which the category listener
        // keeps matched to the adapter.
        spinnerSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerSubCategory.setSelection(position);
                mItem.setSubCategoryID(mCategories.getSubCategoryIdByName(mSubCategories[position]));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        setLimitedtimed();

        // An edited item keeps its theme and starts with sharing off; the icon is switched to gray
        // to match.
        if (isEdit) {
            spinnerTheme.setEnabled(false);
            iv_share_to_weixin_pyq.setImageDrawable(getResources().getDrawable(R.mipmap.icon_sns_circle_round_gray));
            isShare = false;

        }


        // For an edited theme-3 item the category is locked and the JD user comes from the item,
        // so the category listener's clear is skipped because isEdit is set.
        if (isEdit && mItem.getTheme() == 3) {
            spinnerCategory.setEnabled(false);

            item_new_jiandingshi.setText(mItem.getJDUser().getNickName());
            tv_jiandingshi_cangmoney.setText(mItem.getJDCangMoney() + "币");
            JDUserId = mItem.getJDUserID();
        }

        //设置藏品商品不可编辑不可售卖
        if (isEdit && mItem.getPriceType() == 2) {
            sell_yes.setChecked(true);
            item_new_sell_price.setEnabled(false);
            item_new_sell_price.setText(mItem.getMemberPrice() + "");
        }

        // A theme-1 item that already has a positive member price cannot have its sell price
        // changed.
        if (mItem.getTheme() == 1 && isEdit && mItem.getMemberPrice() > 0) {
            item_new_sell_price.setEnabled(false);
        }

        if (isEdit && mItem.getPriceType() == 1) {
            xunjia_yes.setChecked(true);
        }


        // Time limits of published theme 4 and theme 100 items cannot be changed.
        if (isEdit && (mItem.getTheme() == 4 || mItem.getTheme() == 100)) {
            spinnerTimeLimit.setEnabled(false);
        }

    }

    /**
     * Stores the theme in both the field and mItem, then sets every theme-dependent section. Each
     * branch sets its views to both states, so calling it again for another theme leaves no stale
     * sections.
     */
    public void notifyThemeChanged(int theme) {
        mItemTheme = theme;
        mItem.setTheme(mItemTheme);

        new_item_cangpin_sell.setVisibility(View.GONE);


        LinearLayout new_item_time_limit_box = (LinearLayout) findViewById(R.id.new_item_time_limit_box);
        TextView new_item_start_member_price_title = (TextView) findViewById(R.id.item_new_start_member_price_title);
        // Themes 4 and 100 show the time-limit box with their own labels, hide the xunjia row and
        // rebuild the time-limit spinner for their hour options.
        if (mItemTheme == 4) {
            new_item_start_member_price_title.setText("起拍价");
            new_item_time_limit_box.setVisibility(View.VISIBLE);
            TextView tv_item_time_limit = (TextView) findViewById(R.id.tv_new_item_time_limit);
            tv_item_time_limit.setText("竞拍时限");
            new_item_xunjia_ll.setVisibility(View.GONE);
            setLimitedtimed();
        } else if (mItemTheme == 100) {
            new_item_start_member_price_title.setText("抢购价");
            new_item_time_limit_box.setVisibility(View.VISIBLE);
            TextView tv_item_time_limit = (TextView) findViewById(R.id.tv_new_item_time_limit);
            tv_item_time_limit.setText("抢购时限");
            new_item_xunjia_ll.setVisibility(View.GONE);
            setLimitedtimed();
        } else {
            new_item_time_limit_box.setVisibility(View.GONE);
            new_item_start_member_price_title.setText("商品价");
            TextView tv_item_time_limit = (TextView) findViewById(R.id.tv_new_item_time_limit);
            tv_item_time_limit.setText("竞拍时限");
            new_item_xunjia_ll.setVisibility(View.VISIBLE);
        }
        // The share row is hidden for themes 5, 100 and 4, the same themes doSubmitItem leaves out
        // of the share path.
        if (mItemTheme == 5 || mItemTheme == 100 || mItemTheme == 4) {
            ll_share.setVisibility(View.GONE);
        } else {
            ll_share.setVisibility(View.VISIBLE);
        }

        LinearLayout new_item_prices = (LinearLayout) findViewById(R.id.new_item_prices);
        LinearLayout new_item_attributes = (LinearLayout) findViewById(R.id.new_item_attributes);

        // Price and attribute sections are hidden for themes 1, 2 and 3; only theme 1 shows the
        // sell block and reapplies the sell radio state.
        if (mItemTheme != 1 && mItemTheme != 2 && mItemTheme != 3) {
            new_item_prices.setVisibility(View.VISIBLE);
            new_item_attributes.setVisibility(View.VISIBLE);

        } else {
            new_item_prices.setVisibility(View.GONE);
            new_item_attributes.setVisibility(View.GONE);
            if (mItemTheme == 1) {
                new_item_cangpin_sell.setVisibility(View.VISIBLE);
                showSell();
            } else {
                new_item_cangpin_sell.setVisibility(View.GONE);
            }
        }

        TextView new_item_desc_title = (TextView) findViewById(R.id.item_new_desc_title);
        // Themes 4, 5, 100 and 6 get the other description label; doSubmitItem requires texture,
        // standard and prices for exactly this set.
        if (mItemTheme == 4 ||
                mItemTheme == 5 ||
                mItemTheme == 100 ||
                mItemTheme == 6) {
            new_item_desc_title.setText("品评");
        } else {
            new_item_desc_title.setText("详情");
        }


        LinearLayout new_item_num_post = (LinearLayout) findViewById(R.id.new_item_num_post);

        //抢购和竞拍商品才能填写库存
        if (mItemTheme == 5 || mItemTheme == 4 || mItemTheme == 100) {
            new_item_num_post.setVisibility(View.VISIBLE);
        } else {
            new_item_num_post.setVisibility(View.GONE);
        }

        // The jiandingshi box is shown only for theme 3, the only theme for which submit requires
        // a JD user.
        if (mItemTheme == 3) {
            new_item_jiandingshi_box.setVisibility(View.VISIBLE);
        } else {
            new_item_jiandingshi_box.setVisibility(View.GONE);
        }
    }

    /**
     * Single-image pick with request 8413. onActivityResult passes it to updateThumbPicture, which
     * crops it; the crop result is uploaded by doUploadThumb.
     */
    @OnClick(R.id.item_new_thumb)
    public void uploadThumbClicked(View view) {
        Intent intent = new Intent(view.getContext(), ImagePickerActivity.class);
        intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 1);
        startActivityForResult(intent, 8413);
    }

    /**
     * Up to 30 images with request 8412; choosing only fills the grid, and uploading waits for the
     * upload button.
     */
    @OnClick(R.id.item_new_choose_photos)
    public void choosePhotosClicked(View view) {
        Intent intent = new Intent(view.getContext(), ImagePickerActivity.class);
        intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 30);
        startActivityForResult(intent, 8412);
    }


    /**
     * System video picker with request 5; onActivityResult extracts a frame from the chosen video
     * to use as the cover.
     */
    @OnClick(R.id.item_new_choose_video)
    public void chooseVideoClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 5);

    }

    /**
     * Needs a cover frame from the video pick. Both video buttons stay disabled until
     * uploadVideoFinished or uploadVideoFailed re-enables them. The cover is uploaded first, and
     * the video follows from updateVideoImage.
     */
    @OnClick(R.id.item_new_upload_video)
    public void uploadVideoClicked(View view) {
        if (mVideoPicture.size() < 1) {
            ToastUtil.showShort("请选择要上传的视频");
            return;
        }
        item_new_choose_video.setEnabled(false);
        item_new_upload_video.setEnabled(false);
        
        updateVideoImage(BitmapFactory.decodeFile(mVideoPicture.get(0)));
    }


    @OnClick(R.id.item_new_upload)
    public void uploadPhotosClicked(View view) {
        if (mPictures.size() < 1) {
            ToastUtil.showShort("请选择要上传的图片");
            uploadBtn.setText("上传图片");
            return;
        }

        chooseBtn.setEnabled(false);
        uploadBtn.setEnabled(false);

        // Resets the inherited upload state before doUploadPictures starts, so submit is refused
        // while this upload is running.
        uploadFinished = false;
        uploadIndex = 0;

        doUploadPictures();
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns. Fields written
     * into mItem before that point stay written, so a later failure leaves mItem partly updated.
     */
    public void doSubmitItem() {

        // A thumbnail value shorter than 10 characters is treated as no uploaded thumbnail.
        if (mItem.getThumbPicture().length() < 10) {
            ToastUtil.showShort("请上传头图");
            return;
        }

        if (mPicturesUploaded.size() < 1) {
            ToastUtil.showShort("请上传详情图");
            return;
        }
        mItem.setPictures(mPicturesUploaded.toArray(new String[mPicturesUploaded.size()]));

        if (mItem.getTheme() < 1) {
            ToastUtil.showShort("请选择一个主题");
            return;
        }

        String title = mTitle.getText().toString();
        // The title length is checked untrimmed, while the description is trimmed first; a
        // description of "  ab  " counts as 2 characters and is refused.
        if (title.length() < 5) {
            ToastUtil.showShort("请填写标题");
            return;
        }
        mItem.setTitle(title);

        String description = mDescription.getText().toString();
        if (description.trim().length() < 5) {
            ToastUtil.showShort("请添加描述");
            return;
        }
        mItem.setDescription(description);

        // Themes 4, 5, 100 and 6 need a texture and a standard of at least 2 characters and
        // numeric prices.
        if (mItemTheme == 4 || mItemTheme == 5 || mItemTheme == 100 || mItemTheme == 6) {

            String texture = mTexture.getText().toString();
            if (texture.length() < 2) {
                ToastUtil.showShort("请填写具体材质");
                return;
            }
            mItem.setTexture(texture);

            String standard = mStandard.getText().toString();
            if (standard.length() < 2) {
                ToastUtil.showShort("请填写具体规格");
                return;
            }
            mItem.setStandard(standard);

            int memberPrice = 0;
            int marketPrice = 0;

            String memberPriceStr = mMemberPrice.getText().toString();
            if (!StringUtil.isNum(memberPriceStr)) {
                ToastUtil.showShort("价格必须是正整数");
                return;
            }

            String marketPriceStr = mMarketPrice.getText().toString();
            if (!StringUtil.isNum(marketPriceStr)) {
                ToastUtil.showShort("价格必须是正整数");
                return;
            }

            LogUtil.v("prices: " + mMemberPrice.getText().toString() + " -- " + mMarketPrice.getText().toString());
            // If a string passes StringUtil.isNum but parseInt still fails, for example on a value
            // beyond int range, the price stays 0; for themes other than 4 the check below then
            // refuses it.
            try {
                memberPrice = Integer.parseInt(memberPriceStr);
            } catch (NumberFormatException e) {
            }
            try {
                marketPrice = Integer.parseInt(marketPriceStr);
            } catch (NumberFormatException e) {
            }

            // Free postage stores 1; otherwise the postage must parse to a non-zero value, so "0"
            // is refused with its own toast.
            if (post_free_yes.isChecked()) {
                mPostFree = 1;
            } else {
                mPostFree = 0;
                String post_fee = item_new_post_price.getText().toString();

                if (!StringUtil.isNum(post_fee)) {
                    ToastUtil.showShort("邮费必须是正整数");
                    return;
                }

                int post_fee_int = 0;
                try {
                    post_fee_int = Integer.parseInt(post_fee);
                } catch (NumberFormatException e) {
                }
                if (post_fee_int == 0) {
                    ToastUtil.showShort("请输入邮费");
                    return;
                }
                mItem.setPostFee(post_fee_int);
            }
            mItem.setPostFree(mPostFree);
            //非竞拍设置商品价，竞拍设置起拍价
            if (mItem.getTheme() != 4) {
                if (memberPrice < 1) {
                    ToastUtil.showShort("请填写商品价");
                    return;
                }
                mItem.setMemberPrice(memberPrice);
                mItem.setMarketPrice(marketPrice);
            } else {//竞拍
                mItem.setMarketPrice(marketPrice);
                mItem.setStartPrice(memberPrice);
            }


        }
        //当藏品为可售定价时，设置藏品的可售卖价格
        if (mItemTheme == 1 && sell_yes.isChecked()) {
            // An empty or unparsable sell price stays 0 and is refused.
            int memberPrice = 0;
            try {
                memberPrice = Integer.parseInt(item_new_sell_price.getText().toString());
            } catch (NumberFormatException e) {

            }
            if (memberPrice <= 0) {
                ToastUtil.showShort("请填写藏品可售价");
                return;
            }
            mItem.setMemberPrice(memberPrice);

        }

        //默认为标品
        if (mItemTheme == 1) {
            // Only themes 1, 5 and 100 set the price type here; other themes keep whatever the
            // item already had.
            if (sell_yes.isChecked()) {
                mItem.setPriceType(2);
            } else {
                mItem.setPriceType(0);
            }
        } else if (mItemTheme == 5 || mItemTheme == 100) {
            if (xunjia_yes.isChecked()) {
                mItem.setPriceType(1);
            } else {
                mItem.setPriceType(0);
            }
        }
        String count = mCount.getText().toString();
        // The count is read only for themes 5 and 100 and only when filled; values below 1 are
        // raised to 1, so "0" is stored as 1.
        if ((mItemTheme == 5 || mItemTheme == 100) && count.length() > 0) {
            int countInt = Integer.parseInt(count);
            if (countInt < 1) countInt = 1;
            mItem.setCount(countInt);
        }

        if (mItemTheme == 3) {
            if (JDUserId == 0) {
                ToastUtil.showShort("请选择鉴定师");
                return;
            }
            mItem.setJDUserID(JDUserId);
        }

        // uploadFinished is cleared when a picture upload starts, and uploadVideoFinished sets it
        // true.
        if (!uploadFinished) {
            ToastUtil.showShort("请等待图片上传完成再提交");
            return;
        }

        //视频链接
        mItem.setVideoUrl(mVidoeupLoaded);

        //设置视频上传和选中的缩略图

        if (mVideoPictureUploaded.size() > 0) {
            mItem.setVideoCover(mVideoPictureUploaded.get(0));
        } else {
            mItem.setVideoCover("");
        }

        //验证视频的选择
        int m = 0;
        // The check applies only when the theme is in UserPubVideoThemes and the loop stops at the
        // first match. When a cover was picked and uploaded but videoUpload is still false, submit
        // is refused.
        for (m = 0; m < mCategories.UserPubVideoThemes.length; m++) {
            if (mCategories.UserPubVideoThemes[m] == mItemTheme) {
                //如果选视频，则必填视频
                if (mVideoPicture.size() > 0 && mVideoPictureUploaded.size() > 0) {

                    if (!videoUpload) {
                        ToastUtil.showShort("请上传视频后再提交");
                        return;
                    }
                    mItem.setVideoCover(mVideoPictureUploaded.get(0));
                    mItem.setVideoUrl(mVidoeupLoaded);
                }
                break;
            }

        }

        Log.v("---- submit", mItem.jsonStringToSubmit());

        addSubscription(CyhAPIProvider.Instance().item_additem(mItem.jsonStringToSubmit()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SRModel<ItemModel>>() {
            @Override
            public void call(final SRModel<ItemModel> result) {
                // Code 0 is success. On the share path the screen stays open and show_psd is set;
                // otherwise the screen closes.
                if (result.code == 0) {
                    ToastUtil.showShort("发布成功");
                    System.out.println("分享URL = " + result.data.getShare().getUrl());
                    if (isShare && mItemTheme != 5 && mItemTheme != 100 && mItemTheme != 4) {

                        System.out.println("分享url= " + result.data.getShare().getUrl());
                        final String finalimgurl = result.data.getShare().getImgurl();
                        final String finalimgurlaa;
                        // The query part is dropped from the share image URL, so "a.jpg?w=100"
                        // becomes "a.jpg".
                        if (finalimgurl.contains("?")) {
                            String a[] = finalimgurl.split("\\?");
                            finalimgurlaa = a[0];
                        } else {
                            finalimgurlaa = finalimgurl;
                        }
                        // Fetching the image and sharing run on a new thread that prepares its own
                        // Looper. The Handler, created after prepare, posts a quit to that looper,
                        // so loop() handles messages queued before the quit and then lets the
                        // thread end.
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                //加载网络图片
                                Bitmap bitmap = ImageUtil.getBitmapFromUrl(finalimgurlaa, 5000);
                                WeiXinShare.toCircle(result.data.getShare().getDesc(), result.data.getShare().getUrl(),
                                        bitmap, result.data.getShare().getDesc(), NewItemActivity.this);

                                new Handler().post(() -> Looper.myLooper().quit());
                                Looper.loop();
                            }
                        }.start();
                        show_psd = true;
                    } else {
                        finish();
                    }
                } else {
                    // A non-zero code shows the server message in an error dialog and leaves the
                    // form open for correction.
                    new SweetAlertDialog(NewItemActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("失败")
                            .setContentText(result.message)
                            .setConfirmText("确定")
                            .show();
                }

            }
        }, e -> ToastUtil.showShort("发布失败,请稍后再试")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request 5 is handled even when the result is not OK; a cancelled pick then stops at the
        // null intent check.
        if (resultCode == RESULT_OK || requestCode == 5) {
            if (requestCode == 8413)
                updateThumbPicture(intent.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris"));
            else if (requestCode == 8412) {
                updateSelectedPictures(intent.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris"));
            } else if (requestCode == Crop.REQUEST_CROP) {
                // Uploads the crop output written to tmpCropUri by the crop started in
                // updateThumbPicture.
                doUploadThumb(tmpCropUri);
            } else if (requestCode == 6) {//获取鉴定师
                // Reads the chosen JD user's name, id and coin count from the picker's result
                // extras.
                item_new_jiandingshi.setText(intent.getStringExtra("JDUsername"));
                JDUserId = intent.getIntExtra("JDUserId", 0);
                tv_jiandingshi_cangmoney.setText(intent.getIntExtra("JDUserCm", 0) + "币");

            } else if (requestCode == 5) {

                if (intent == null) {
                    return;
                }

                // A path that cannot be resolved, a missing thumbnail or a failed save each end
                // the handling quietly, with the previous video choice unchanged.
                String path = getPath(intent.getData());

                if (path == null) {
                    return;
                }

                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 2);

                if (bitmap == null) {
                    return;
                }

                String storedPath = storeImage(bitmap);
                if (storedPath == null) {
                    return;
                }

                // The paths also go into static CyhConstants fields; empty values stop here before
                // the video state changes.
                CyhConstants.videopath = path;
                CyhConstants.vodeoimagePath = storedPath;
                if(CyhConstants.videopath.equals("")||CyhConstants.vodeoimagePath.equals("")){
                    return;
                }
                videopath = CyhConstants.videopath;
                mVideoPicture.clear();
                mVideoPicture.add(CyhConstants.vodeoimagePath);
                updateVideoGrid();
                item_new_upload_video.setVisibility(View.VISIBLE);
                item_new_upload_video.setText("上传视频");
                item_new_upload_video.setEnabled(true);
                // A new pick needs its own upload, so submit refuses it for video themes until
                // uploadVideoFinished runs.
                videoUpload = false;
                System.out.println("地址：" + videopath + "图片：" + mVideoPicture.get(0));


            }

        }
    }

    /**
     * Saves the bitmap as JPEG at quality 90 in the external cache and returns its absolute path,
     * or null when writing fails. The name is built from day, month, year, hour and minute, so two
     * saves within the same minute write the same file.
     */
    private String storeImage(Bitmap image) {
        String datestring = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String imagename = "MI_" + datestring + ".jpg";
        File pictureFile = new File(getExternalCacheDir() + File.separator + imagename);
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            return pictureFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Log.d("=====", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("=====", "Error accessing file: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the DATA column from the first row of a query managed by the activity; a null cursor
     * gives null.
     */
    public String getPath(Uri photoUri) {
        Cursor cursor = managedQuery(photoUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * Only the first image is used. It is cropped to 320:151 for theme 2 and to 3:2 otherwise,
     * into the same cache file "cropped" each time, and the crop result returns to
     * onActivityResult as Crop.REQUEST_CROP.
     */
    private void updateThumbPicture(Parcelable[] images) {
        if (images != null && images.length >= 1) {
            Uri[] picUris = new Uri[images.length];
            System.arraycopy(images, 0, picUris, 0, images.length);
            Crop crop = new Crop(Uri.fromFile(new File(picUris[0].getPath())));
            tmpCropUri = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
            if (mItemTheme == 2){
                crop.output(tmpCropUri).withAspect(320, 151).start(this);
            }else{
                crop.output(tmpCropUri).withAspect(3, 2).start(this);
            }
        } else {
            ToastUtil.showShort("没有可用图片");
        }

    }

    /**
     * Replaces the whole picked list with the returned URIs as strings and shows the upload
     * button; nothing is uploaded until that button is pressed.
     */
    private void updateSelectedPictures(Parcelable[] images) {
        if (images != null && images.length >= 1) {
            Uri[] picUris = new Uri[images.length];
            System.arraycopy(images, 0, picUris, 0, images.length);
            mPictures.clear();
            for (Uri u : picUris) {
                mPictures.add(u.toString());
            }
            updatePictureGrid();
            uploadBtn.setVisibility(View.VISIBLE);
            uploadBtn.setEnabled(true);
        } else {
            ToastUtil.showShort("没有选择图片");
        }
    }

    /**
     * Same as updateSelectedPictures, but for plain path strings.
     */
    private void updateSelectedPictureList(List<String> images) {
        if (images != null && images.size() >= 1) {
            mPictures.clear();
            for (String u : images) {
                mPictures.add(u);
            }
            updatePictureGrid();
            uploadBtn.setVisibility(View.VISIBLE);
            uploadBtn.setEnabled(true);
        } else {
            ToastUtil.showShort("没有选择图片");
        }
    }

    /**
     * Replaces the video cover list with the returned URIs and shows the video upload button.
     */
    private void updateSelectedVedio(Parcelable[] images) {
        if (images != null && images.length >= 1) {
            Uri[] picUris = new Uri[images.length];
            System.arraycopy(images, 0, picUris, 0, images.length);
            mVideoPicture.clear();
            for (Uri u : picUris) {
                mVideoPicture.add(u.toString());
            }
            updatePictureGrid();
            item_new_upload_video.setVisibility(View.VISIBLE);
            item_new_upload_video.setEnabled(true);

        } else {
            ToastUtil.showShort("没有选择图片");
        }
    }

    /**
     * Clears the placeholder background with the call suited to the SDK level, setBackground from
     * level 16 up, then loads the uploaded URL into the button.
     */
    @Override
    @SuppressLint("NewApi")
    public void uploadThumbFinished(String url) {
        if (Build.VERSION.SDK_INT < 16) {
            thumbBtn.setBackgroundDrawable(null);
        } else {
            thumbBtn.setBackground(null);
        }
        Ion.with(thumbBtn).placeholder(R.mipmap.bg_placeholder).load(url);

    }

    @Override
    public void uploadPicturesFinished() {
        // Returns early when mAdapter is still null, which is the case before initComponents has
        // run.
        if (mAdapter == null) return;

        mAdapter.checkLoading(false);
        mPictureGrid.setAdapter(mAdapter);

        chooseBtn.setEnabled(true);
        // The upload button stays disabled here, so the same picks cannot be uploaded twice; a new
        // pick in updateSelectedPictures enables it again.
        uploadBtn.setText("上传完毕");

        ToastUtil.showShort("图片上传完毕...");

    }

    /**
     * Re-enables both buttons so the same picks can be uploaded again.
     */
    @Override
    public void uploadPicturesFailed() {
        chooseBtn.setEnabled(true);
        uploadBtn.setEnabled(true);
    }

    @Override
    public void uploadVideoFailed() {

        item_new_choose_video.setEnabled(true);
        item_new_upload_video.setEnabled(true);
        ToastUtil.showShort("上传失败");

    }

    @Override
    public void uploadVideoFinished() {
        item_new_choose_video.setEnabled(true);
        item_new_upload_video.setText("上传完毕");
        uploadFinished = true;
        videoUpload = true;
        ToastUtil.showShort("视频上传完毕...");
    }


    /**
     * Scales the cover to fit 400×400 and rewrites it as PNG into the same file before uploading
     * it. A negative result code or a failed result ends in uploadVideoFailed. On success the
     * returned URL becomes the only uploaded cover and doUploadVideo follows, so the video is
     * uploaded only after its cover.
     */
    private void updateVideoImage(Bitmap bitmap) {

        bitmap = ImageUtil.scaleImageBySameRatio(bitmap, 400, 400);
        ImageUtil.compress(bitmap, mVideoPicture.get(0), Bitmap.CompressFormat.PNG, 85);
        addSubscription(CyhAPIProvider.Instance().img_upload(mVideoPicture.get(0), false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SRModel<String>>() {
            @Override
            public void call(SRModel<String> result) {

                if (result.isOk()) {
                    if (result.code < 0) {
                        ToastUtil.showShort(result.message);
                        uploadVideoFailed();
                    } else {
                        Log.v("--- uploaded:", result.data);
                        mVideoPictureUploaded.clear();
                        mVideoPictureUploaded.add(result.data);
                        doUploadVideo();
                    }
                } else {
                    ToastUtil.showShort("图片上传失败: " + result.message);
                    uploadVideoFailed();
                }
            }
        }, e -> uploadVideoFailed()));
    }

    /**
     * Theme 100 offers 1, 2 or 3 hours and every other theme 4, 8 or 23 hours. The hour string is
     * stored in mItem's LimitedTime, and a saved value is restored by string match. Each call
     * replaces the adapter and the listener, so the spinner follows the latest theme.
     */
    private void setLimitedtimed() {
        String[] limits = {"4", "8", "23"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{"4小时", "8小时", "23小时"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        String[] qglimits = {"1", "2", "3"};
        ArrayAdapter<String> adapterqg = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{"1小时", "2小时", "3小时"});
        adapterqg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (mItem.getTheme() == 100) {//判断是否为限时抢购
            spinnerTimeLimit.setAdapter(adapterqg);
            if (mItem.getLimitedTime().length() > 0) {
                // Bounded by limits, which has the same 3 entries as qglimits.
                for (int i = 0; i < limits.length; i++) {
                    if (qglimits[i].equals(mItem.getLimitedTime())) {
                        spinnerTimeLimit.setSelection(i);
                        break;
                    }
                }
            }
            spinnerTimeLimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    spinnerTimeLimit.setSelection(position);
                    mItem.setLimitedTime(qglimits[position]);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {//竞拍时限
            spinnerTimeLimit.setAdapter(adapter);
            if (mItem.getLimitedTime().length() > 0) {
                for (int i = 0; i < limits.length; i++) {
                    if (limits[i].equals(mItem.getLimitedTime())) {
                        spinnerTimeLimit.setSelection(i);
                        break;
                    }
                }
            }
            spinnerTimeLimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    spinnerTimeLimit.setSelection(position);
                    mItem.setLimitedTime(limits[position]);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }
    }

    /**
     * Bound by the ButterKnife.bind call in onCreate like the other fields, although declared down
     * here.
     */
    @BindView(R.id.item_new_time_limit)
    Spinner spinnerTimeLimit;

    /**
     * Keeps its own array and overrides getCount and getItem, so setCates can swap the whole list;
     * ArrayAdapter builds its rows through getItem, so the new names appear after
     * notifyDataSetChanged.
     */
    private class CategoryAdapter extends ArrayAdapter<String> {
        private String[] mcates;

        private CategoryAdapter(Context context, int resource, String[] values) {
            super(context, resource, values);
            mcates = values;
        }

        public void setCates(String[] cates) {
            mcates = cates;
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

        /**
         * ArrayAdapter's id is the position, so ids change when the list is swapped.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }

    /**
     * Same pattern as CategoryAdapter, used for the sub-category list that setSubCates swaps
     * whenever the category changes.
     */
    private class SubCategoryAdapter extends ArrayAdapter<String> {
        private String[] mSubcates;

        private SubCategoryAdapter(Context context, int resource, String[] values) {
            super(context, resource, values);
            mSubcates = values;
        }

        public void setSubCates(String[] cates) {
            mSubcates = cates;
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

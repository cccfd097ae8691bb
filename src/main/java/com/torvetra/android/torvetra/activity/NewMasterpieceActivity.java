/*
 * Lets a user publish a new collectible listing or edit an existing one by filling a form from a
 * shared item model, uploading a thumbnail plus a video and its cover frame, then validating the
 * form and submitting the item as JSON. onCreate loads the item (CyhModel) and the category list
 * (from the application cache or the API), and initComponents then binds the text fields, the
 * picture and video grids and the category spinner. Picker results come back through
 * onActivityResult, keyed by request code, and are handed to upload helpers on BaseNewActivity.
 * That activity's callbacks (uploadThumbFinished, uploadVideoFinished and the others) update the
 * views and set the uploadFinished and videoUpload flags, and doSubmitItem checks both flags
 * before posting.
 */
package com.torvetra.android.torvetra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.base.BaseNewActivity;
import com.torvetra.android.torvetra.activity.base.item.UploadImageGridAdapter;
import com.torvetra.android.torvetra.common.CommonPrefs;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.model.CategoryModel;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.MasterpieceModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.ui.FinalBitmapButton;
import com.pritavan.ui.PublishSuccessDialog;
import com.pritavan.util.ImageUtil;
import com.pritavan.view.ExpandableHeightGridView;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.changer.polypicker.ImagePickerActivity;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 发布藏品
 */
public class NewMasterpieceActivity extends BaseNewActivity {

    /**
     * Tapping this button opens the single-image picker through uploadThumbClicked, and after the
     * upload it shows the uploaded thumbnail.
     */
    @BindView(R.id.item_new_thumb)
    ImageButton thumbBtn;
    @BindView(R.id.item_new_description)
    EditText mDescription;
    @BindView(R.id.item_new_market_price)
    EditText mMarketPrice;
    @BindView(R.id.item_new_market_vipprice)
    EditText mMemberPrice;

    /**
     * Backs the category spinner: spinner positions index straight into this array, so it must be
     * filled before initComponents runs.
     */
    private CategoryModel[] mCategories;
    @BindView(R.id.item_new_category)
    Spinner spinnerCategory;

    private CategoryAdapter categoryAdapter;

    @BindView(R.id.ll_vip)
    LinearLayout ll_vip;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.new_item_xunjia_ll)
    LinearLayout new_item_xunjia_ll;
    @BindView(R.id.item_new_choose_video)
    Button item_new_choose_video;
    @BindView(R.id.item_new_upload_video)
    Button item_new_upload_video;
    @BindView(R.id.video_layout_item)
    LinearLayout video_layout_item;
    /**
     * When xunjia_yes is checked, doSubmitItem stores rank 4 and ll_vip is visible; checking
     * xunjia_no hides ll_vip.
     */
    @BindView(R.id.xunjia_no)
    RadioButton xunjia_no;
    @BindView(R.id.xunjia_yes)
    RadioButton xunjia_yes;

    private boolean isShare = true;

    private FinalBitmapButton fb;

    private Uri tmpCropUri = null;


    Unbinder unbinder;

    private int mItemTheme = 1;

    /**
     * Shown again in onStart whenever show_psd is true.
     */
    private PublishSuccessDialog dialog = null;
    private boolean show_psd = false;

    private DecimalFormat df = new DecimalFormat("##########0.00");//格式化小数，不足的补0
    /**
     * True once a video has been uploaded or the edited item already has a video URL. Picking a
     * new video resets it to false, and doSubmitItem refuses to submit while it is false and the
     * video rule applies.
     */
    private boolean videoUpload = false;
    /**
     * Set from the "type" extra, where 1 means edit mode; startActivity sends no extras, so it
     * opens in new-item mode.
     */
    private boolean isEdit = false;//是否为编辑藏品

    private boolean isFirst = false;
    /**
     * Taken from the "category" extra and written to the model only when positive, so 0 keeps the
     * model's own category.
     */
    private int mCategoryID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_masterpiece);
        ButterKnife.bind(this);
        mCategoryID = getIntent().getIntExtra("category", 0);
        isEdit = getIntent().getIntExtra("type", 0) == 1;

        stopFileChangedObserer();
        fb = FinalBitmapButton.create(CyhApplication.get());

        initItemAndTheme();


        // For a new item the video picker opens straight away, and the VIP block follows the
        // inquiry radio's initial state.
        if (!isEdit) {
            ll_vip.setVisibility(xunjia_yes.isChecked() ? View.VISIBLE : View.GONE);
            chooseVideoClicked(null);
        }

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        System.out.println("分类==" + CyhApplication.appCateallmodel);
        // Cached categories are preferred. Otherwise they are fetched, and initComponents runs
        // when the response is delivered on the main thread; a null list or an error closes the
        // activity, since the spinner cannot be built without categories.
        if (CyhApplication.appCateallmodel != null && !"".equals(CyhApplication.appCateallmodel)) {
            mCategories = CyhApplication.appCateallmodel;
        } else {
            addSubscription(CyhAPIProvider.Instance().mast_getcategory()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((model) -> {
                        if (model.data == null) {
                            ToastUtil.showShort("获取藏品分类失败,请稍后再试");
                            finish();
                            return;
                        }
                        System.out.println("分类==55" + String.valueOf(model.data));
                        mCategories = model.data;
                        initComponents();
                    }, e -> {
                        System.out.println("分类==获取分类失败");
                        ToastUtil.showShort("获取藏品分类失败,请稍后再试");
                        finish();
                    }));
        }

        // Runs before initComponents on both paths (directly before the cached call below, and
        // before the fetched response arrives), so the spinner preselection sees this ID.
        if (mCategoryID > 0) {
            mmasterpiece.setCategoryID(mCategoryID);
        }
        // Taken only when categories came from the cache; the fetched path calls initComponents
        // from its callback instead.
        if (mCategories != null) initComponents();

        // Locks both inquiry radios when the model forbids price edits, so the loaded rank cannot
        // change.
        if (!mmasterpiece.isCanPriceEdit()) {
            System.out.println("isCanPriceEdit" + mmasterpiece.isCanPriceEdit());
            xunjia_no.setFocusable(false);
            xunjia_no.setClickable(false);
            xunjia_yes.setFocusable(false);
            xunjia_yes.setClickable(false);
        }

        // Unchecking xunjia_no (that is, choosing xunjia_yes) shows the VIP price block.
        xunjia_no.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                ll_vip.setVisibility(View.GONE);
            } else {
                ll_vip.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, NewMasterpieceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Brings back the success dialog after the activity returns to the foreground.
        if (dialog != null && show_psd) dialog.show();
    }

    /**
     * 初始化藏品和主题
     */
    private void initItemAndTheme() {
        // An item held by CyhModel replaces mmasterpiece for editing; when there is none, the
        // model set up by the base activity is kept.
        MasterpieceModel item = CyhModel.getmItem();
        if (item != null) {
            mmasterpiece = item;
            System.out.println("canprice==" + mmasterpiece.isCanPriceEdit());
        } else {
            Bundle e = getIntent().getExtras();
        }
    }

    public void initComponents() {

        // A nonzero jduserid extra forces the category to the "cid" extra, overriding the one set
        // from the "category" extra in onCreate.
        if (getIntent().getIntExtra("jduserid", 0) != 0) {
            int jduserid = getIntent().getIntExtra("jduserid", 0);
            int cid = getIntent().getIntExtra("cid", 0);
            mmasterpiece.setCategoryID(cid);
            isFirst = true;
        }

        mPictureGrid = (ExpandableHeightGridView) this.findViewById(R.id.pictureList_item);
        mPictureGrid.setExpanded(true);


        mVideoGrid = (ExpandableHeightGridView) this.findViewById(R.id.video_item);
        mVideoGrid.setExpanded(true);


        mAdapter = new UploadImageGridAdapter(this.getApplicationContext(), 0, mPictures, 0);
        mPictureGrid.setAdapter(mAdapter);

        // An existing cover counts as both selected and uploaded, so an edit can submit without
        // uploading it again.
        if (mmasterpiece.getVideoCover() != null && !mmasterpiece.getVideoCover().equals("")) {

            mVideoPicture.clear();
            mVideoPicture.add(mmasterpiece.getVideoCover());
            mVideoPictureUploaded.clear();
            mVideoPictureUploaded.add(mmasterpiece.getVideoCover());
        }

        // An existing video URL counts as already uploaded and satisfies the video check in
        // doSubmitItem.
        if (mmasterpiece.getVideoUrl() != null && !mmasterpiece.getVideoUrl().equals("")) {
            mVidoeupLoaded = mmasterpiece.getVideoUrl();
            videoUpload = true;
        }


        mVideoAdapter = new UploadImageGridAdapter(this.getApplicationContext(), 0, mVideoPicture, 1);
        mVideoGrid.setAdapter(mVideoAdapter);

        TextView btn = (TextView) this.findViewById(R.id.iv_upload);
        btn.setOnClickListener((v) -> doSubmitItem());

        if (mmasterpiece.getDescription().length() > 0)
            mDescription.setText(mmasterpiece.getDescription());
        // A stored thumbnail is loaded remotely with Ion, and the background is cleared so the
        // placeholder frame does not show behind it.
        if (mmasterpiece.getThumbPicture().length() > 0) {
            thumbBtn.setBackgroundResource(0);
            Ion.with(thumbBtn).placeholder(R.mipmap.bg_placeholder).load(mmasterpiece.getThumbPicture());
        }


        // Prices are filled in only when positive. When price edits are forbidden the fields turn
        // gray and lose focus, so the user cannot type into them.
        if (mmasterpiece.isCanPriceEdit()) {
            if (mmasterpiece.getMemberPrice() > 0) {
                mMemberPrice.setText("" + mmasterpiece.getMemberPrice());
            }
            if (mmasterpiece.getMarketPrice() > 0) {
                mMarketPrice.setText("" + mmasterpiece.getMarketPrice());
            }
        } else {
            if (mmasterpiece.getMemberPrice() > 0) {
                mMemberPrice.setText("" + mmasterpiece.getMemberPrice());
                mMemberPrice.setTextColor(Color.GRAY);
                mMemberPrice.setFocusable(false);
            }
            if (mmasterpiece.getMarketPrice() > 0) {
                mMarketPrice.setText("" + mmasterpiece.getMarketPrice());
                mMarketPrice.setTextColor(Color.GRAY);
                mMarketPrice.setFocusable(false);
            }
        }


        // Builds the spinner labels in the same order as mCategories; an empty category array
        // leaves strs null.
        String[] strs = null;
        if (mCategories.length > 0) {
            strs = new String[mCategories.length];
            for (int i = 0; i < mCategories.length; i++) {
                strs[i] = mCategories[i].Name;
            }
        }

        categoryAdapter = new CategoryAdapter(this, android.R.layout.simple_spinner_item, strs);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(categoryAdapter);
        //初始化所选分类
        if (mmasterpiece.getCategoryID() > 0)
            for (int i = 0; i < mCategories.length; i++) {
                if (mCategories[i].Id == mmasterpiece.getCategoryID()) {
                    spinnerCategory.setSelection(i);
                    break;
                }
            }
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerCategory.setSelection(position);
                // The category is resolved by name rather than by position, so duplicate names
                // resolve to the last match. For example, names [A, B, A] with Ids [1, 2, 3]:
                // picking position 0 sets category 3.
                String seledCate = mCategories[position].Name;
                for (int i = 0; i < mCategories.length; i++) {
                    if (mCategories[i].Name.equals(seledCate))
                        mmasterpiece.setCategoryID(mCategories[i].Id);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // In edit mode, rank 4 means inquiry pricing is on and the VIP block is shown. INVISIBLE
        // keeps the block's layout space, unlike GONE.
        if (isEdit) {
            if (mmasterpiece.getRank() == 4) {
                xunjia_yes.setChecked(true);
                ll_vip.setVisibility(View.VISIBLE);
            } else {
                ll_vip.setVisibility(View.INVISIBLE);
            }

        } else {
            ll_vip.setVisibility(View.INVISIBLE);
        }
    }


    @OnClick(R.id.item_new_thumb)
    public void uploadThumbClicked(View view) {
        // Limits the picker to one image; the result returns under request code 8413.
        Intent intent = new Intent(view.getContext(), ImagePickerActivity.class);
        intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 1);
        startActivityForResult(intent, 8413);

    }

    @OnClick(R.id.item_new_choose_video)
    public void chooseVideoClicked(View view) {
        //清空选择
        CyhConstants.videopath = "";
        CyhConstants.vodeoimagePath = "";

        // Picks from external video media; the result returns under request code 5.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 5);
    }


    @OnClick(R.id.item_new_upload_video)
    public void uploadVideoClicked(View view) {
        // A cover frame must exist. Both buttons stay disabled until the cover-then-video chain
        // ends: uploadVideoFailed re-enables both, while uploadVideoFinished re-enables only the
        // choose button.
        if (mVideoPicture.size() < 1) {
            ToastUtil.showShort("请选择要上传的视频");
            return;
        }
        item_new_choose_video.setEnabled(false);
        item_new_upload_video.setEnabled(false);

        Bitmap bitmap = BitmapFactory.decodeFile(mVideoPicture.get(0));
        updateVideoImage(bitmap);

    }


    public void doSubmitItem() {
        // Check price
        String priceStr = mMarketPrice.getText().toString();
        // The market price is required and must parse and be above zero: "12.5" passes, while "",
        // "0" or "abc" shows a toast and returns. The price and user ID are written to the model
        // before the later checks, so a later failure still leaves them set.
        if (priceStr == null || "".equals(priceStr)) {
            ToastUtil.showShort("请输入价格");
            return;
        }
        double price;
        try {
            price = Double.parseDouble(priceStr);
        } catch (NumberFormatException ex) {
            ToastUtil.showShort("输入的价格有误");
            return;
        }
        if (price <= 0) {
            ToastUtil.showShort("输入的价格有误");
            return;
        }
        mmasterpiece.setMarketPrice(price);
        mmasterpiece.setUserID(CommonPrefs.getInstance(this).getUser().getId());


        // VIP price is optional
        String vipPriceStr = mMemberPrice.getText().toString();
        // The VIP price is optional. Empty text leaves the model's previous member price
        // unchanged, and a non-empty value must parse and be above zero.
        if (vipPriceStr != null && !"".equals(vipPriceStr)) {
            double vipPrice;
            try {
                vipPrice = Double.parseDouble(vipPriceStr);
            } catch (NumberFormatException ex) {
                ToastUtil.showShort("输入的VIP价格有误");
                return;
            }
            if (vipPrice <= 0) {
                ToastUtil.showShort("输入的VIP价格有误");
                return;
            }
            mmasterpiece.setMemberPrice(vipPrice);
        }

        // Rank 4 marks inquiry pricing and 0 marks a fixed price, matching the check in
        // initComponents.
        mmasterpiece.setRank(xunjia_yes.isChecked() ? 4 : 0);

        // Check thumb
        if (mmasterpiece.getThumbPicture().length() < 10) {
            // Reached when the stored thumbnail path has fewer than 10 characters.
            ToastUtil.showShort("请上传头图");
            return;
        }

        // Check description
        // Set new description
        String description = mDescription.getText().toString();
        // The description counts after trimming: "  abc  " has 3 characters and is rejected, while
        // "ab cde" is accepted.
        if (description.trim().length() < 5) {
            ToastUtil.showShort("请添加描述");
            return;
        }
        mmasterpiece.setDescription(description);
        // uploadFinished is shared with the base activity and is set true in uploadVideoFinished.
        if (!uploadFinished) {
            ToastUtil.showShort("请等待图片上传完成再提交");
            return;
        }
        // A new item always needs an uploaded video. An edit needs one only while the upload
        // button is visible, which happens after a new video has been picked.
        if (!videoUpload && (!isEdit || item_new_upload_video.getVisibility() == View.VISIBLE)) {
            ToastUtil.showShort("请上传视频后再提交");
            return;
        }

        // Process video
        mmasterpiece.setVideoUrl(mVidoeupLoaded);
        // Uses the uploaded cover URL when one exists, otherwise clears the cover.
        if (mVideoPictureUploaded.size() > 0) {
            mmasterpiece.setVideoCover(mVideoPictureUploaded.get(0));
        } else {
            mmasterpiece.setVideoCover("");
        }

        String miJson = mmasterpiece.jsonStringToSubmit();
        System.out.println("=============submit" + mmasterpiece.jsonStringToSubmit());
        // A response code of 0 means success and closes the screen. Any other code shows the
        // server message in an error dialog, and a stream error shows a toast.
        addSubscription(CyhAPIProvider.Instance().masterpiece_additem(miJson)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SRModel<MasterpieceModel> model) -> {
                    if (model.code == 0) {
                        ToastUtil.showShort("发布成功");
                        finish();
                    } else new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("失败")
                            .setContentText("" + model.message)
                            .setConfirmText("确定")
                            .show();
                }, e -> ToastUtil.showShort("发布失败,请稍后再试")));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped except for request code 5, whose branch returns on its own
        // when data is null.
        if (resultCode != Activity.RESULT_OK && requestCode != 5) return;

        // The picker returns a Parcelable array, which is copied into a Uri array; only the first
        // URI is uploaded as the thumbnail.
        if (requestCode == 8413) {
            //list of objects selected
            Parcelable[] parcelableUris = data.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris");
            //Java doesn't allow array casting, this is a little hack
            Uri[] uris = new Uri[parcelableUris.length];
            System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);
            doUploadmThumb(uris[0]);
            return;
        } else if (requestCode == 8412) {
            // Replaces the picture list with every selected image and refreshes the grid.
            Parcelable[] parcelableUris = data.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris");
            updateSelectedPictures(parcelableUris);
        } else if (requestCode == 6709) {
            // Uploads the image at tmpCropUri as the thumbnail.
            doUploadmThumb(tmpCropUri);
            return;
        } else if (requestCode == 5) {//响应选择视频
            //视频
            if (data == null) {//没有选择视频
                return;
            }
            // Resolves the file path, makes a full-screen thumbnail and saves it as a JPEG; if any
            // step returns null the method returns and the previous selection stays.
            final String videoFilePath = getPath(data.getData());
            if (videoFilePath == null) {//视频路径为空
                return;
            }
            final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            if (bitmap == null) return;
            String vodeoimagePath = storeImage(bitmap);
            if (vodeoimagePath == null) return;
            // The selection is stored in the shared constants and mirrored into videopath. The
            // grid then shows the new frame, and videoUpload is reset so submission waits for this
            // video's upload.
            CyhConstants.videopath = videoFilePath;
            CyhConstants.vodeoimagePath = vodeoimagePath;
            if (CyhConstants.videopath.equals("") || CyhConstants.vodeoimagePath.equals(""))
                return;
            videopath = CyhConstants.videopath;
            mVideoPicture.clear();
            mVideoPicture.add(CyhConstants.vodeoimagePath);
            updateVideoGrid();
            item_new_upload_video.setVisibility(View.VISIBLE);
            item_new_upload_video.setText("上传视频");
            item_new_upload_video.setEnabled(true);
            videoUpload = false;
            System.out.println("地址：" + videopath + "图片：" + mVideoPicture.get(0));
        }
    }

    /**
     * Names the file by the minute, so two frames saved within the same minute share a name and
     * the later one overwrites the earlier. Returns the absolute path, or null when writing fails.
     */
    private String storeImage(Bitmap bitmap) {
        String name = "MI_" + new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date()) + ".jpg";
        //create a file to write bitmap data
        File f = new File(getExternalCacheDir() + File.separator + name);

        try {
            Bitmap bitmapImage = bitmap;
            FileOutputStream fos = new FileOutputStream(f);
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            return f.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Log.d("=====", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("=====", "Error accessing file: " + e.getMessage());
        }
        return null;
    }


    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row; returns
     * null when the query gives no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    /**
     * Replaces, rather than adds to, the picture list with the picked URIs; an empty or null pick
     * only shows a toast.
     */
    private void updateSelectedPictures(Parcelable[] parcelableUris) {
        if (parcelableUris == null || parcelableUris.length < 1) {
            ToastUtil.showShort("没有选择图片");
            return;
        }
        Uri[] uris = new Uri[parcelableUris.length];
        System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);
        mPictures.clear();
        for (Uri s : uris) {
            mPictures.add(s.toString());
        }
        updatePictureGrid();
    }

    /**
     * Same as updateSelectedPictures, but it fills the video cover list and shows and enables the
     * upload button.
     */
    private void updateSelectedVedio(Parcelable[] parcelableUris) {
        if (parcelableUris == null || parcelableUris.length < 1) {
            ToastUtil.showShort("没有选择图片");
            return;
        }
        Uri[] uris = new Uri[parcelableUris.length];
        System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);
        mVideoPicture.clear();
        for (Uri s : uris) {
            mVideoPicture.add(s.toString());
        }
        updatePictureGrid();
        item_new_upload_video.setVisibility(View.VISIBLE);
        item_new_upload_video.setEnabled(true);
    }

    @Override
    @SuppressLint("NewApi")
    public void uploadThumbFinished(String filepath) {
        // View.setBackground exists only from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT < 16) {
            thumbBtn.setBackgroundDrawable(null);
        } else {
            thumbBtn.setBackground(null);
        }
        Ion.with(thumbBtn).placeholder(R.mipmap.bg_placeholder)
                .load(filepath);
    }

    @Override
    public void uploadPicturesFinished() {
        // Callbacks can arrive before initComponents has created the adapter.
        if (mAdapter == null) return;
        mAdapter.checkLoading(false);
        // Setting the adapter again redraws the grid without the loading state.
        this.mPictureGrid.setAdapter(mAdapter);
        ToastUtil.showShort("图片上传完毕");

    }

    @Override
    public void uploadVideoFailed() {
        // Re-enables both buttons so the user can retry or pick another video.
        item_new_choose_video.setEnabled(true);
        item_new_upload_video.setEnabled(true);
        ToastUtil.showShort("上传失败");
    }

    @Override
    public void uploadVideoFinished() {
        // The upload button stays disabled, and its label marks the upload as done.
        item_new_choose_video.setEnabled(true);
        item_new_upload_video.setText("上传完毕");
        uploadFinished = true;
        videoUpload = true;
        ToastUtil.showShort("视频上传完毕...");
    }

    /**
     * Scales the cover frame to the configured maximum size and compresses it in place as PNG. It
     * then uploads the frame and, on success, stores the returned URL and starts the video upload
     * through doUploadVideo.
     */
    private void updateVideoImage(Bitmap bitmap) {
        //压缩
        ImageUtil.compress(ImageUtil.scaleImageBySameRatio(bitmap, CyhConstants.VIDEO_UPLOAD_MAX_WIDTH, CyhConstants.VIDEO_UPLOAD_MAX_HEIGHT),
                mVideoPicture.get(0), Bitmap.CompressFormat.PNG, CyhConstants.VIDEO_COMPRESS_QUALITY);
        addSubscription(CyhAPIProvider
                .Instance()
                .img_upload(mVideoPicture.get(0), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SRModel<String> answer) -> {
                    // Success needs both isOk() and a non-negative code; every other outcome,
                    // including a stream error, goes through uploadVideoFailed.
                    if (answer.isOk()) {
                        if (answer.code < 0) {
                            ToastUtil.showShort(answer.message);
                            uploadVideoFailed();
                        } else {
                            Log.v("--- uploaded:", answer.data);
                            System.out.println("mVideoPictureUploaded:" + answer.data);
                            mVideoPictureUploaded.clear();
                            mVideoPictureUploaded.add(answer.data);
                            doUploadVideo();
                        }
                    } else {
                        ToastUtil.showShort("图片上传失败: " + answer.message);
                        uploadVideoFailed();
                    }
                }, e -> uploadVideoFailed()));
    }

    @Override
    public void uploadPicturesFailed() {
    }

    /**
     * Serves the category names from its own array, so getCount and getItem follow mcates rather
     * than the array held by the ArrayAdapter superclass.
     */
    private class CategoryAdapter extends ArrayAdapter<String> {
        private String[] mcates = null;

        private CategoryAdapter(Context context, int textViewResourceId, String[] cc) {
            super(context, textViewResourceId, cc);
            mcates = cc;
        }

        /**
         * Replaces the shown names and refreshes the spinner.
         */
        public void setCates(String[] cc) {
            mcates = cc;
            this.notifyDataSetChanged();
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

}

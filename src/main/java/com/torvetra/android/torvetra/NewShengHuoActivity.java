/*
 * Screen for publishing a life post: a picture selection and a description are uploaded and
 * submitted as mItem. onCreate binds the views and calls initComponents, which loads an item to
 * edit and fills the description and picture grid. The choose button opens a picker whose result
 * replaces mPictures and clears mItem's pictures. The upload button runs doUploadPictures until
 * uploadPicturesFinished or uploadPicturesFailed re-enables the buttons. doSubmitItem sends the
 * item only when it has pictures, a description and a finished upload, then shows a success dialog
 * or a toast.
 */
package com.torvetra.android.torvetra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseNewActivity;
import com.torvetra.android.torvetra.base.item.UploadImageGridAdapter;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.base.ApplicationContext;
import com.pritavan.ui.FinalBitmapButton;
import com.pritavan.ui.PublishSuccessDialog;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.ImageUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import nl.changer.polypicker.ImagePickerActivity;

public class NewShengHuoActivity extends BaseNewActivity {

    @Bind(R.id.btn_choose_photos)
    Button choose;
    @Bind(R.id.btn_upload)
    Button upload;

    /**
     * Used only after a successful submit, to read a cached bitmap of the item's first picture.
     */
    private FinalBitmapButton fb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shenghuo);

        // Must follow setContentView because the binder looks views up in the inflated layout;
        // choose and upload stay null until this runs.
        ButterKnife.bind(this);
        setPageTitle("发布禅意生活");
        fb = FinalBitmapButton.create(ApplicationContext.get());

        ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initComponents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    public void initComponents() {
        // A non-null item from CyhModel replaces mItem for editing; otherwise mItem keeps its
        // inherited value, which must be non-null because the next lines dereference it.
        ItemModel itemToEdit = CyhModel.getItem();
        if (itemToEdit != null) {
            mItem = itemToEdit;
        }

        if (mItem.getDescription().length() > 0) {
            ((TextView) findViewById(R.id.new_shenghuo_description)).setText(mItem.getDescription());
        }

        // mPictures is replaced only when the item has pictures; an item with none leaves the
        // existing list as it is.
        if (mItem.getPictures().length > 0) {
            mPictures = new ArrayList<>(Arrays.asList(mItem.getPictures()));
        }

        /*
         * 初始化mPictureGrid
         */
        mPictureGrid = (ExpandableHeightGridView) findViewById(R.id.pictureList_shenghuo);
        mPictureGrid.setExpanded(true);

        // The adapter gets the mPictures list itself, and updateSelectedPictures later clears and
        // refills that same instance instead of assigning a new one.
        mAdapter = new UploadImageGridAdapter(getApplicationContext(), 0, mPictures);
        mPictureGrid.setAdapter(mAdapter);

        /*
         * 完成布局
         */
        Button btnSubmit = (Button) findViewById(R.id.nav_text_right);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setText("提交");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmitItem();
            }
        });
    }

    @OnClick(R.id.btn_choose_photos)
    public void choosePhotosClicked(View view) {
        Intent intent = new Intent(view.getContext(), ImagePickerActivity.class);
        // Asks the picker to allow at most 9 images; 8412 must match the request code checked in
        // onActivityResult.
        intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 9);
        startActivityForResult(intent, 8412);
    }

    @OnClick(R.id.btn_upload)
    public void uploadPhotosClicked(View view) {
        if (mPictures.size() < 1) {
            ToastUtil.show("请选择要上传的图片");
        } else  {
            // Both buttons stay disabled during the upload; uploadPicturesFinished re-enables only
            // choose, and uploadPicturesFailed re-enables both.
            choose.setEnabled(false);
            upload.setEnabled(false);

            // Resetting the flag first makes doSubmitItem refuse to submit until this upload run
            // reports completion.
            uploadFinished = false;
            uploadIndex = 0;
            doUploadPictures();
        }
    }

    public void doSubmitItem() {
        // The theme is set on every submit attempt, including ones rejected below.
        mItem.setTheme(7);
        if (mItem.getPictures().length < 1) {
            ToastUtil.show("请上传图片");
        } else {

            String desc = ((TextView) findViewById(R.id.new_shenghuo_description)).getText().toString();
            // The length is checked on trimmed text but the untrimmed text is stored, so "  abcd
            // " trims to 4 characters and is rejected.
            if (desc.trim().length() < 5) {
                ToastUtil.show("请添加描述");
            } else {
                mItem.setDescription(desc);

                // The checks run in order: pictures, description, then upload state. The
                // description is already saved to mItem when this last check blocks the submit.
                if (! uploadFinished) {
                    ToastUtil.show("请等待图片上传完成再提交");
                } else {
                    Log.v("---- submit", mItem.jsonStringToSubmit());
                    SFAPIItem.additem(mItem.jsonStringToSubmit(), new SFCallBack<SRModel<String>>() {
                        @Override
                        public void onSuccess(SRModel<String> stringSRModel) {
                            // A code of 0 counts as success; data fills the %1$s slot of the
                            // template, so data "42" puts "42" at the end of the path.
                            if (stringSRModel.code == 0) {
                                String tmp = "http://www.app-site.example/lifecontent/%1$s";
                                String url = String.format(Locale.US, tmp, stringSRModel.data);

                                PublishSuccessDialog dialog = new PublishSuccessDialog(NewShengHuoActivity.this);
                                dialog.setMsg(mItem.getDescription());
                                dialog.setUrl(url);
                                if (mItem.getId() > 0)
                                    dialog.setImg(fb.getBitmapFromCache(mItem.getPictures()[0]));

                                // The image comes first from the first locally selected file, then
                                // from the cache for the item's first picture. If neither gives a
                                // bitmap, a toast is shown and the activity finishes instead of
                                // showing the dialog.
                                Bitmap bitmap = null;
                                if (mPictures.size() > 0) {
                                    bitmap = ImageUtil.getBitmaoFromFile(mPictures.get(0));
                                }
                                if (mItem.getPictures().length > 0 && bitmap == null) {
                                    bitmap = fb.getBitmapFromCache(mItem.getPictures()[0]);
                                }

                                dialog.setImg(bitmap);
                                if (bitmap != null) {
                                    // The dialog is given this activity as activityToClose; the
                                    // else branch finishes the activity directly.
                                    dialog.activityToClose = NewShengHuoActivity.this;
                                    dialog.show();
                                } else {
                                    ToastUtil.show("发布成功");
                                    finish();
                                }
                            } else {
                                // The server's message is shown after the failure prefix, and the
                                // screen stays open so the user can retry.
                                DialogUtil.show("发布失败:\n" + stringSRModel.message);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker is ignored, so the previous selection and upload state stay
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 8412) {
                Parcelable[] parcelableUris = intent.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris");
                updateSelectedPictures(parcelableUris);
            }
        }
    }

    private void updateSelectedPictures(Parcelable[] parcelableUris) {
        // A null or empty result only shows a toast; mItem and mPictures stay untouched.
        if (parcelableUris == null || parcelableUris.length < 1) {
            ToastUtil.show("没有选择图片");
        } else {
            // Clearing the item's pictures makes doSubmitItem reject the submit until the item has
            // pictures again.
            mItem.setPictures(new String[0]);

            // Java doesn't allow array casting, this is a little hack
            Uri[] uris = new Uri[parcelableUris.length];
            // arraycopy checks each element as it stores it, so an element that is not a Uri
            // throws ArrayStoreException.
            System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);

            if (uris != null) {
                mPictures.clear();
                for (Uri uri : uris) {
                    mPictures.add(uri.toString());
                }

                updatePictureGrid();

                // Shows and re-enables upload even after an earlier upload finished, so each new
                // selection can be uploaded.
                upload.setVisibility(View.VISIBLE);
                upload.setEnabled(true);
            }
        }
    }

    @Override
    public void uploadPicturesFinished() {
        // Only choose is re-enabled; upload stays disabled and shows the finished text.
        choose.setEnabled(true);
        upload.setText("上传完毕");
        ToastUtil.show("图片上传完毕...");
    }

    @Override
    public void uploadPicturesFailed() {
        choose.setEnabled(true);
        upload.setEnabled(true);
    }
}

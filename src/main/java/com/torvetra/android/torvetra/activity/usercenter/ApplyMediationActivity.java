/*
 * Screen for requesting a return or exchange on one order, whose id comes from the "orderid"
 * intent extra. The user picks up to nine photos, which arrive in onActivityResult, fill the
 * inherited mPictures list and reveal the upload button. Upload hands off to the inherited
 * doUploadPictures, which reports back through uploadPicturesFinished or uploadPicturesFailed.
 * Submit is refused until the inherited uploadFinished flag is set, a reason is checked and the
 * description passes its length checks. Only then are the reason text, description and
 * mPicturesUploaded sent with SFAPIOrder.applyreturn.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIOrder;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.activity.base.BaseNewActivity;
import com.torvetra.android.torvetra.activity.base.item.UploadImageGridAdapter;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.Arrays;

import nl.changer.polypicker.ImagePickerActivity;

public class ApplyMediationActivity extends BaseNewActivity {

	@Bind(R.id.btn_choose_photos)
	Button choose;
	@Bind(R.id.btn_upload)
	Button upload;
	@Bind(R.id.rg_reasons)
    RadioGroup rg_reasons;

	/**
	 * Stays 0 when the launching intent has no "orderid" extra.
	 */
	private int mOrderID = 0;
	/**
	 * Holds the label text of the checked radio button, which is sent as-is; it stays empty until
	 * a choice is made, and submitMediation rejects a blank value.
	 */
	private String mReason = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apply_mediation);
		ButterKnife.bind(this);

		initComponent();

		mOrderID = getIntent().getIntExtra("orderid", 0);
	}

	private void initComponent() {

		setPageTitle("申请退换");

		setLeftButImageResourceId(com.torvetra.android.torvetra.R.drawable.icon_back);

		// The reason is the visible text of the checked button, not its id, so changing a label
		// changes what is submitted.
		rg_reasons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				mReason = (String) rb.getText();
			}
		});
		// An item from CyhModel replaces the inherited mItem; mItem is dereferenced just below, so
		// it must be non-null by this point either way.
		ItemModel itemToEdit = CyhModel.getItem();
		if (itemToEdit != null) {
			mItem = itemToEdit;
		}

		if (mItem.getDescription().length() > 0) {
			((TextView) findViewById(R.id.new_shenghuo_description)).setText(mItem.getDescription());
		}

		// Pictures already on the item seed the uploaded list, so they count toward the photo
		// check in submitMediation.
		if (mItem.getPictures().length > 0) {
			mPicturesUploaded = new ArrayList<String>(Arrays.asList(mItem.getPictures()));
		}

		mPictureGrid = (ExpandableHeightGridView) findViewById(R.id.pictureList_shenghuo);
		mPictureGrid.setExpanded(true);
		mAdapter = new UploadImageGridAdapter(this.getApplicationContext(), 0, mPictures);
		mPictureGrid.setAdapter(mAdapter);
	}

	@OnClick(R.id.btn_choose_photos)
	public void choosePhotosClicked(View view) {

		Intent intent = new Intent(this, ImagePickerActivity.class);
		// The picker may return at most 9 images, and 8412 is the request code that
		// onActivityResult matches.
		intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 9);
		startActivityForResult(intent, 8412);
	}

	@OnClick(R.id.btn_upload)
	public void uploadPhotosClicked(View view) {

		if (mPictures.size() < 1) {
			ToastUtil.show("请选择要上传的图片");
		}
		else{
			// Both buttons stay disabled while uploading, and the flag and index reset, so a
			// second tap cannot start a parallel upload and submit waits for this batch.
			choose.setEnabled(false);
			upload.setEnabled(false);
			uploadFinished = false;
			uploadIndex = 0;
			doUploadPictures();
		}

	}

	@OnClick(R.id.tv_submit)
	public void submitMediation(View v){

		// The checks run in a fixed order: upload done, reason chosen, then the trimmed
		// description between 5 and 200 characters, then at least one uploaded picture. For
		// example, "  abcd " trims to 4 characters and is rejected as too short.
		if (!uploadFinished){
			ToastUtil.show("请等待图片上传完成再提交");
		}
		else if (StringUtil.isBlank(mReason)){
			ToastUtil.show("请选择退换选项");
		}
		else {
			String tj = ((EditText)findViewById(R.id.edt_tj)).getText().toString().trim();
			if (tj.length() == 0){
				ToastUtil.show("请输入申请描述");
			}
			else if (tj.length() < 5){
				ToastUtil.show("申请描述内容过短，请至少填写5个字符");
			}
			else if (tj.length() > 200){
				ToastUtil.show("申请描述内容过长，请不要超过200个字符");
			}
			else if (mPicturesUploaded == null || mPicturesUploaded.size() <= 0){
				ToastUtil.show("请上传图片");
			}
			else{
				SFAPIOrder.applyreturn(mOrderID, mReason, tj, mPicturesUploaded, new SFCallBack<SRModel<String>>(){

					@Override
					public void onSuccess(SRModel<String> response) {
						// A negative response code means the server refused, and its message is
						// shown instead of success.
						if (response.code < 0){
							DialogUtil.show(response.message);
						}
						else {
							DialogUtil.show("提交成功");
							// The activity finishes one second after the success dialog is shown.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000);
						}
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// Only an OK result for request code 8412 from the image picker is handled.
		if (resultCode == Activity.RESULT_OK && requestCode == 8412) {

			Parcelable[] parcelableUris = intent.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris");
			updateSelectedPictures(parcelableUris);
		}
	}

	private void updateSelectedPictures(Parcelable[] parcelableUris) {

		// A null or empty selection shows a toast and leaves the previous pictures untouched.
		if (parcelableUris == null || parcelableUris.length < 1) {
			ToastUtil.show("没有选择图片");
			return;
		}

		// arraycopy moves the Parcelable elements into a typed Uri array.
		Uri[] uris = new Uri[parcelableUris.length];
		System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);

		if (uris != null) {

			// A new selection replaces the earlier one instead of adding to it.
			mPictures.clear();

			for (Uri uri: uris) {
				mPictures.add(uri.toString());
			}

			updatePictureGrid();

			upload.setVisibility(View.VISIBLE);
			upload.setEnabled(true);
		}
	}

	@Override
	public void uploadPicturesFinished() {
		// Choose is re-enabled but upload stays disabled, so the finished batch cannot be uploaded
		// again.
		choose.setEnabled(true);
		upload.setText("上传完毕");

		ToastUtil.show("图片上传完毕...");
	}

	@Override
	public void uploadPicturesFailed() {
		// Re-enabling both buttons lets the user retry the upload or pick different photos.
		choose.setEnabled(true);
		upload.setEnabled(true);
	}
}

/*
 * Uploads one thumbnail and a list of local pictures, stores the returned strings on mItem, and
 * reports results through empty hooks for subclasses. The thumbnail is a single request. Pictures
 * go one at a time: each successful reply appends its value and calls doUploadPictures again for
 * the next path, until uploadIndex reaches the size of mPictures. uploadIndex, uploadFinished and
 * mPicturesUploaded are shared state for that chain, and a run resets them when uploadIndex is 0.
 * updatePictureGrid sizes the grid to the number of pictures.
 */
package com.torvetra.android.torvetra.base;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torvetra.android.torvetra.api.SFAPIImageUpload;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.item.UploadImageGridAdapter;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.ImageUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.view.ExpandableHeightGridView;

import java.util.ArrayList;

public class BaseNewActivity extends BaseActivity {

    /**
     * Separate request codes so the results of the two picks can be told apart.
     */
    protected final int INTENT_REQUEST_GET_THUMB = 8413;
    protected final int INTENT_REQUEST_GET_IMAGES = 8412;

    protected ExpandableHeightGridView mPictureGrid;
    protected UploadImageGridAdapter mAdapter;
    /**
     * Local file paths, uploaded in list order.
     */
    protected ArrayList<String> mPictures=new ArrayList<String>();
    /**
     * Values returned by the server, in the same order as the successful uploads.
     */
    protected ArrayList<String> mPicturesUploaded = new ArrayList<>();
    protected int uploadIndex = 0;
    /**
     * False from the start of a picture run until the last picture is stored.
     */
    protected boolean uploadFinished = true;

    protected ItemModel mItem = new ItemModel();
    protected int mItemTheme=1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the field and the model's theme in step.
     */
    protected void setItemTheme(int theme){
        mItemTheme = theme;
        mItem.setTheme(theme);
    }

    public void doUploadThumb(final Uri mUri){

        // The image is decoded from the URI path, passed through ImageUtil scaling with 850 and
        // 1100, and encoded with 90 into the stream that is sent.
        SFAPIImageUpload.upload(false,
                ImageUtil.bitmapToInputStream(ImageUtil.scaleImageBySameRatio(BitmapFactory.decodeFile(mUri.getPath()), 850, 1100), 90),
                new SFCallBack<SRModel<String>>() {
                    @Override
                    public void onSuccess(SRModel<String> stringSRModel) {
                        // A negative code leaves mItem unchanged and skips uploadThumbFinished.
                        if (stringSRModel.code < 0) {
                            ToastUtil.show(stringSRModel.message);
                            return;
                        }
                        Log.v("--- uploaded:", stringSRModel.data);
                        mItem.setThumbPicture(stringSRModel.data);
                        uploadThumbFinished(stringSRModel.data);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show("图片上传失败: " + errorMsg);
                    }

                });

    }

    public void doUploadPictures(){
        // Start of a run: clears results from any earlier run.
        if (uploadIndex == 0) {
            uploadFinished = false;
            mPicturesUploaded.clear();
        }
        // With an empty mPictures the first call lands here at once, stores an empty array and
        // reports success without any request.
        if (uploadIndex == mPictures.size()) {
            uploadFinished = true;
            mItem.setPictures(mPicturesUploaded.toArray(new String[mPicturesUploaded.size()]));
            uploadPicturesFinished();
            return;
        }
        // uploadIndex is advanced before the request returns. A negative code shows the
        // message and reports the failure, as onFailure does.
        SFAPIImageUpload.upload(true,
                ImageUtil.bitmapToInputStream(
                        ImageUtil.scaleImageBySameRatio(BitmapFactory.decodeFile(mPictures.get(uploadIndex++).toString()), 850, 1100), 90),
                new SFCallBack<SRModel<String>>() {

                    @Override
                    public void onSuccess(SRModel<String> stringSRModel) {
                        if (stringSRModel.code < 0) {
                            ToastUtil.show(stringSRModel.message);
                            uploadPicturesFailed();
                            return;
                        }
                        Log.v("--- uploaded:", stringSRModel.data);
                        // The next upload starts only after this reply, so results keep the order
                        // of mPictures.
                        mPicturesUploaded.add(stringSRModel.data);
                        doUploadPictures();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show("图片上传失败: " + errorMsg);
                        // The chain stops here; mPicturesUploaded keeps the values already
                        // received and uploadFinished stays false.
                        uploadPicturesFailed();
                    }
                });
    }

    public void updatePictureGrid(){
        // Does nothing until a subclass assigns mAdapter; mPictureGrid must be assigned too.
        if(mAdapter!=null){
            mAdapter.setItems(mPictures);
            ViewGroup.LayoutParams layoutParams=mPictureGrid.getLayoutParams();
            // Treats the grid as three square columns, e.g. 4 pictures give 2 rows and a height of
            // width*2/3; before layout getWidth is 0, so the height becomes 0.
            int rows = (int)Math.ceil(mPictures.size()/3.0);
            layoutParams.height=(int)(mPictureGrid.getWidth()*rows/3.0);
            mPictureGrid.setLayoutParams(layoutParams);
        }
    }


    /**
     * A plain ArrayAdapter that also keeps the given array in themes.
     */
    public class themeAdapter extends ArrayAdapter<String> {
        String[] themes;
        public themeAdapter(Context context, int resource, String[] objects) {
            super(context,resource,objects);
            themes=objects;
        }
    }

    /**
     * Hook called with the thumbnail value after it is stored on mItem.
     */
    public void uploadThumbFinished(String src){

    }

    /**
     * Hook called once all pictures are stored on mItem.
     */
    public void uploadPicturesFinished(){

    }

    /**
     * Hook called when a picture upload fails or the server returns a negative code.
     */
    public void uploadPicturesFailed(){

    }


}

/*
 * Opens the right detail screen for a post id and type. Each branch fetches the post from the
 * server and stores it in a static slot on CyhModel before starting the activity. The intent
 * carries no item data, only a type extra on two of the screens. A reply that is not ok shows the
 * server's message, while thrown errors are dropped by a shared no-op handler.
 */
package com.torvetra.android.torvetra.util;

import android.content.Context;
import android.content.Intent;

import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.activity.NewItemActivity;
import com.torvetra.android.torvetra.activity.NewMasterpieceActivity;
import com.torvetra.android.torvetra.activity.NewShengHuoActivity;
import com.torvetra.android.torvetra.activity.NewShengHuoVideoActivity;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.MasterpieceModel;
import com.torvetra.android.torvetra.model.SRModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 贴子跳转统一处理
 */
public class NewItemHelper {

    /**
     * A shared no-op handler, so a network failure neither shows a toast nor reaches RxJava's
     * default error path, which would throw.
     */
    private static final Action1<Throwable> IGNORE_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
        }
    };

    public static void JumpToNewItem(final Context context, int id, final int type){

        // A zero or negative id returns silently, with no request sent.
        if (id <= 0){
            return;
        }

        // Type 13 uses its own endpoint, which takes only the id, and its own setter, setmItem.
        if (type == 13) {
            CyhAPIProvider.Instance().item_getmitembyid(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SRModel<MasterpieceModel>>() {
                        @Override
                        public void call(SRModel<MasterpieceModel> masterpieceModelSRModel) {
                            // Only this branch also requires non-null data; an ok reply with no
                            // data falls through to the toast.
                            if (masterpieceModelSRModel.isOk() && masterpieceModelSRModel.data != null){
                                CyhModel.setmItem(masterpieceModelSRModel.data);
                                Intent intent = new Intent(context, NewMasterpieceActivity.class);
                                intent.putExtra("type", 1);
                                context.startActivity(intent);
                            }else {
                                // Appending an empty string turns a null message into the text
                                // "null" rather than failing.
                                ToastUtil.showShort(masterpieceModelSRModel.message + "");
                            }
                        }
                    }, IGNORE_ERROR);
        } else if (type == 70 || type == 7) {

            CyhAPIProvider.Instance().item_getpubconentbyid(id,type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SRModel<ItemModel>>() {
                        @Override
                        public void call(SRModel<ItemModel> itemModelSRModel) {

                            if (itemModelSRModel.isOk()){
                                CyhModel.setItem(itemModelSRModel.data);
                                Intent intent;
                                // A null or empty URL opens the plain screen; any other value,
                                // such as a link, opens the video screen with type 1.
                                if (itemModelSRModel.data.getVideoUrl() != null && ! itemModelSRModel.data.getVideoUrl().equals("")) {
                                    intent = new Intent(context, NewShengHuoVideoActivity.class);
                                    intent.putExtra("type", 1);
                                }else {
                                    intent = new Intent(context, NewShengHuoActivity.class);
                                }

                                context.startActivity(intent);
                            }else {
                                ToastUtil.showShort(itemModelSRModel.message + "");
                            }

                        }
                    }, IGNORE_ERROR);


        } else {
            // Any other type, for example 5, is fetched the same way but always opens
            // NewItemActivity.
            CyhAPIProvider.Instance().item_getpubconentbyid(id,type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SRModel<ItemModel>>() {
                        @Override
                        public void call(SRModel<ItemModel> itemModelSRModel) {
                            if (itemModelSRModel.isOk()){
                                CyhModel.setItem(itemModelSRModel.data);
                                Intent intent = new Intent(context, NewItemActivity.class);
                                context.startActivity(intent);
                            }else {
                                ToastUtil.showShort(itemModelSRModel.message + "");
                            }

                        }
                    }, IGNORE_ERROR);
        }
    }
}

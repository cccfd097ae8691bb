/*
 * Opens ChatActivity in two ways: directly with a caller-supplied Bundle, or after asking the
 * server for the conversation's details. The second path sends the target user, item and text,
 * then on the main thread copies the returned names, avatars and extra fields into a Bundle. It
 * stores both users' profiles through UserUtils and reloads the helper's contact list from its
 * model before starting the chat screen. A non-ok reply and a thrown error both end in the same
 * toast.
 */
package com.torvetra.android.torvetra.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.easemob.chatui.MyHXSDKHelper;
import com.torvetra.android.torvetra.easemob.chatui.activity.ChatActivity;
import com.torvetra.android.torvetra.easemob.chatui.domain.User;
import com.torvetra.android.torvetra.easemob.chatui.utils.UserUtils;
import com.torvetra.android.torvetra.model.PopChatModel;
import com.torvetra.android.torvetra.model.SRModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 封装的环信会话管理类
 */
public class ChatHelper {

    public static void JumpToChat(Context context, Bundle bundle){
        Intent intent = new Intent(context,ChatActivity.class);
        // NEW_TASK lets this overload start the activity from a context that is not an activity,
        // such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null){
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    // 先向服务端请求会话信息，保存双方用户资料后进入聊天页
    public static void JumpToChat(final Context context, final int uid, int itemId, int itemType, final String text){

        // A zero or negative uid returns at once, with no request and no toast.
        if(uid <= 0){
            return;
        }

        CyhAPIProvider.Instance()
                .message_chatwithjiarennew(uid,itemId,itemType,text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<PopChatModel>>() {
                    @Override
                    public void call(SRModel<PopChatModel> popChatModelSRModel) {

                        // A reply that is not ok shows the same message as a network failure, so
                        // the user cannot tell them apart.
                        if (!popChatModelSRModel.isOk()){
                            ToastUtil.showShort("网络错误，无法启动会话");
                            return;
                        }

                        Bundle bundle = new Bundle();

                        bundle.putInt("touserid", uid);
                        bundle.putString("FromAvatar",popChatModelSRModel.data.FromAvatar);
                        bundle.putString("FromNickName",popChatModelSRModel.data.FromNickName);

                        bundle.putString("ToUId",popChatModelSRModel.data.ToUId);
                        bundle.putString("ToAvatar",popChatModelSRModel.data.ToAvatar);
                        bundle.putString("ToNickName",popChatModelSRModel.data.ToNickName);

                        bundle.putString("extratext",text);

                        bundle.putString("Extra1Json",popChatModelSRModel.data.Extra1Json);
                        bundle.putString("Extra1Name",popChatModelSRModel.data.Extra1Name);

                        bundle.putString("Extra2Json",popChatModelSRModel.data.Extra2Json);
                        bundle.putString("Extra2Name",popChatModelSRModel.data.Extra2Name);

                        // The sender's id comes from the locally stored user, while its nickname
                        // and avatar come from the server reply.
                        User fromUser = new User(CyhApplication.getCommonPrefs().getUser().getUId());
                        fromUser.setNick(popChatModelSRModel.data.FromNickName);
                        fromUser.setAvatar(popChatModelSRModel.data.FromAvatar);

                        User toUser = new User(popChatModelSRModel.data.ToUId);
                        toUser.setNick(popChatModelSRModel.data.ToNickName);
                        toUser.setAvatar(popChatModelSRModel.data.ToAvatar);

                        UserUtils.saveUserInfo(fromUser);
                        UserUtils.saveUserInfo(toUser);

                        // 获取最新的 contactList
                        ((MyHXSDKHelper) MyHXSDKHelper.getInstance()).setContactList(((MyHXSDKHelper) MyHXSDKHelper.getInstance()).getModel().getContactList());

                        // This intent gets no NEW_TASK flag, so here the context must be able to
                        // start activities directly.
                        Intent intent = new Intent(context,ChatActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any thrown error, including a failed request, ends only in this toast;
                        // no chat screen opens.
                        ToastUtil.showShort("网络错误，无法启动会话");
                    }
                });

    }
}

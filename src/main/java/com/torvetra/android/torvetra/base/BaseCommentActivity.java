/*
 * Abstract base for item detail screens that post comments and appraisal results from a
 * MessageInputToolBox. A subclass sets mItem or mItemId (and optionally mCommentId and
 * mDetailTheme), calls initMessageInputToolBox after its layout is set, and implements
 * reloadCommentList, which runs after a comment is accepted. reloadParent runs after an appraisal
 * succeeds. Emoji characters are turned into their CyhConstants.EMOJI_MAP text codes before
 * sending, and stringToEmoji turns codes back for display.
 */
package com.torvetra.android.torvetra.base;

import com.torvetra.android.torvetra.CyhConstants;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIComment;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.chat.Emoji;
import com.torvetra.android.torvetra.chat.EmojiEditText;
import com.torvetra.android.torvetra.chat.Message;
import com.torvetra.android.torvetra.chat.MessageInputToolBox;
import com.torvetra.android.torvetra.chat.OnOperationListener;
import com.torvetra.android.torvetra.chat.Option;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.LogUtil;
import com.pritavan.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 集成藏品评论的基类
 */
public abstract class BaseCommentActivity extends BaseFragmentActivity {

    public MessageInputToolBox mChatbox;


    /**
     * Passed as the first argument of SFAPIComment.add; setmDetailTheme changes it.
     */
    public int mDetailTheme = 1;
    /**
     * Starts as a placeholder so mItem is never null before the real item is assigned.
     */
    protected ItemModel mItem = new ItemModel("");
    /**
     * When above zero it takes precedence over mItem.getId() as the target item.
     */
    protected int mItemId = 0;
    /**
     * Sent with each comment and reset to 0 once the server answers, whatever the result code.
     */
    protected int mCommentId = 0;

    /**
     * Set by sendBaiduEvent so its events go out only once per instance.
     */
    protected boolean mIsBaiduEventSent = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public void setmDetailTheme(int theme) {
        mDetailTheme = theme;
    }


    /**
     * 添加发表评论的工具条
     */
    public void initMessageInputToolBox() {
        initMessageInputToolBox(false);
    }

    /**
     * 添加发表评论的工具条
     *
     * @param moreTypeButtonEnabled if false then disable the more type button
     */
    public void initMessageInputToolBox(boolean moreTypeButtonEnabled) {
        // Requires the layout to contain a view with id messageInputToolBox.
        mChatbox = (MessageInputToolBox) findViewById(R.id.messageInputToolBox);
        if (moreTypeButtonEnabled == false) {
            mChatbox.disableMoreTypeButton();
        }
        mChatbox.setOnOperationListener(new OnOperationListener() {

            @Override
            public void send(String content) {
                // 将表情文字转义
                for (Map.Entry<String, Emoji> entry : CyhConstants.EMOJI_MAP.entrySet()) {
                    // Each emoji character is replaced by its map key, so the server receives text
                    // codes; stringToEmoji does the reverse.
                    content = content.replace("" + entry.getValue().getEmoji(), entry.getKey());
                }
                //发表评论
                int itemId = (mItemId > 0) ? mItemId : mItem.getId();
                // The target is mItemId when positive, else mItem.getId(); e.g. mItemId 0 with an
                // item id of 57 comments on 57.
                SFAPIComment.add(mDetailTheme, content, itemId, mCommentId, new SFCallBack<SRModel<String>>() {
                    @Override
                    public void onSuccess(SRModel<String> stringSRModel) {
                        //重置mCommentId后刷新评论列表
                        mCommentId = 0;
                        DialogUtil.show(stringSRModel.message);
                        // Any non-negative code counts as success and reloads the list; the
                        // message is shown either way.
                        if (stringSRModel.code >= 0) {
                            reloadCommentList();
                        }
                    }
                });
                // Counted as soon as the request is issued, regardless of the server's answer.
                StatService.onEvent(ApplicationContext.getActivity(), "评论", "pass", 1);
            }

            @Override
            public void sendJianDingResult(int jdresult, String content) {
                LogUtil.p("----- comment body: " + content);
                int itemId = (mItemId > 0) ? mItemId : mItem.getId();
                SFAPIItem.addjianding(itemId, jdresult, content, new SFCallBack<SRModel<String>>() {
                    @Override
                    public void onSuccess(SRModel<String> srModel) {
                        // Unlike comments, only code 0 counts as success here.
                        if (srModel.code != 0) {
                            DialogUtil.show(srModel.message);
                        } else {
                            DialogUtil.show("鉴定成功");
                            reloadParent();
                        }
                    }
                });
            }

            @Override
            public void selectedFace(String content) {
                Message message = new Message(2, 1, "Tomcat", "avatar", "Jerry", "avatar", content, true, true, new Date());
                EmojiEditText input = (EmojiEditText) findViewById(R.id.messageEditText);
                // An unknown face code gives null, which inputEmoji ignores.
                inputEmoji(input, CyhConstants.EMOJI_RES_MAP.get(content));
            }

            @Override
            public void selectedFunction(int index) {
                // Every function index only shows a toast.
                switch (index) {
                    default:
                        ToastUtil.show("Do some thing here, index :" + index);
                        break;
                }

            }

        });
        // LinkedHashMap keeps the face groups in insertion order.
        Map<Integer, ArrayList<String>> faceData = new LinkedHashMap<Integer, ArrayList<String>>();
        faceData.put(R.drawable.icon_emotion, CyhConstants.getEmojiCodeList());
        mChatbox.setFaceData(faceData);

        List<Option> functionData = new ArrayList<Option>();
        Option albumOption = new Option(this, "选择相册", R.drawable.icon_admin);
        Option cameraOption = new Option(this, "拍照", R.drawable.icon_user_add);
        functionData.add(albumOption);
        functionData.add(cameraOption);
        mChatbox.setFunctionData(functionData);
    }


    public void inputEmoji(EditText editText, Emoji icon) {
        if (editText == null || icon == null) {
            return;
        }

        // A negative start means no cursor, so the emoji is appended. Otherwise the selection is
        // replaced, e.g. start 5 and end 2 replace characters 2 to 5, and equal values insert at
        // the cursor.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(icon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), icon.getEmoji(), 0, icon.getEmoji().length());
        }
    }

    /**
     * 删除表情（将光标位置向前移动一位，并删除当前的一位）
     **/
    public void backspaceEmoji(EditText editText) {
        // Dispatches a synthetic key-down of the delete key, so the widget's own delete handling
        // removes the character before the cursor.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }


    /**
     * 将捕捉到的表情代码替换成emoji
     * @param content 待替换的文字
     * @return 替换后的文字
     */
    public String stringToEmoji(String content) {
        for (Map.Entry<String, Emoji> entry : CyhConstants.EMOJI_MAP.entrySet()) {
            content = content.replace("" + entry.getKey(), entry.getValue().getEmoji());
        }

        return content;
    }

    /**
     *  发表评论后需要刷新评论列表
     */
    public abstract void reloadCommentList();

    /**
     * Empty hook called after a successful appraisal; subclasses override it to refresh their
     * content.
     */
    public void reloadParent() {
    }

    /**
     * 发送匹配百度事件的数据包，完成数据分析
     *
     */
    public void sendBaiduEvent() {
        // Waits until a real item is loaded (id above zero) and fires only once.
        if (mItem.getId() > 0 && !mIsBaiduEventSent) {
            // Matches by substring of the runtime class name, so any class whose name contains
            // DetailJingPaiActivity sends one of two auction events, chosen by isAuctionStarted.
            if (getClass().getName().contains("DetailJingPaiActivity")) {
                if (mItem.isAuctionStarted()) {
                    StatService.onEvent(ApplicationContext.getActivity(), "竞拍预告", "pass", 1);
                } else {
                    StatService.onEvent(ApplicationContext.getActivity(), "竞拍已开始", "pass", 1);
                }
            }
            //分类统计
            StatService.onEvent(ApplicationContext.getActivity(), mItem.getCategory() + "藏品", "pass", 1);
            // Set after the category event, whose name is the item category followed by 藏品, so
            // later calls send nothing.
            mIsBaiduEventSent = true;
        }
    }

}

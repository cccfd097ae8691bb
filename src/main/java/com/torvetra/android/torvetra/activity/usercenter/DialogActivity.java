/*
 * Runs a one-to-one chat with a partner whose id comes from the "userId" extra or, failing that,
 * from CyhModel.getIntParam. History loads in pages of `pager` messages through
 * SFAPIMessage.chatwithjiaren into mListItems, which MyDialogAdapter shows in a pull-to-refresh
 * grid. Pulling down steps `offset` back to older pages while `hasmore` holds, and pulling up
 * clears the list and restarts at offset 0. Text from the input toolbox has its emoji turned into
 * codes, is sent, and is appended locally. A photo picked through the toolbox is scaled and
 * uploaded, and the returned data is sent as a message.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.adapter.MyDialogAdapter;
import com.torvetra.android.torvetra.api.SFAPIImageUpload;
import com.torvetra.android.torvetra.api.SFAPIMessage;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseCommentActivity;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.model.ChatMessageModel;
import com.torvetra.android.torvetra.model.ChatModel;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torvetra.android.torvetra.chat.Emoji;
import com.torvetra.android.torvetra.chat.EmojiEditText;
import com.torvetra.android.torvetra.chat.MessageInputToolBox;
import com.torvetra.android.torvetra.chat.OnOperationListener;
import com.torvetra.android.torvetra.chat.Option;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.ImageUtil;
import com.pritavan.util.LogUtil;
import com.pritavan.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.core.Arrays;

import nl.changer.polypicker.ImagePickerActivity;

public class DialogActivity extends BaseCommentActivity{

	@Bind(R.id.duihua_list_view)
	PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;

	private UserModel currentUser;
	private UserModel chatUser;

	private MyDialogAdapter mAdapter;

	protected final int INTENT_REQUEST_GET_IMAGES = 8412;
	private List<ChatMessageModel> mListItems = new ArrayList<ChatMessageModel>();

	private int mChatUserId = 0;
	/**
	 * Starts one page below zero so that the first refresh adds `pager` and requests offset 0;
	 * later pull-downs request 10, 20 and so on.
	 */
	protected int offset = -10;
	protected int pager = 10;
	/**
	 * Cleared when a page comes back shorter than `pager`; after that, pull-downs stop advancing
	 * offset and their results are ignored until a pull-up resets it.
	 */
	protected boolean hasmore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_duihua);
		ButterKnife.bind(this);

		currentUser = UserModel.currentUser();
		int userId = getIntent().getIntExtra("userId", 0);
		if (userId <= 0){
			userId = CyhModel.getIntParam();
		}
		mChatUserId = userId;

		setPageTitle("对话");

		initComponent();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Unbinding nulls mPullRefreshGridView, and callbacks that arrive later return early on
		// that null.
		ButterKnife.unbind(this);
	}

	@Override
	public void reloadCommentList() {

	}

	private void initComponent() {

		initMessageInputToolBox(false);

		initGridViewRefresh();

		if (ApplicationContext.get() != null) {
			mAdapter = new MyDialogAdapter(ApplicationContext.get(), 0, mListItems);
		}
		mGridView.setAdapter(mAdapter);

		// The automatic refresh starts 500 ms after setup, and the pull-event listener below turns
		// it into the first page load.
		mPullRefreshGridView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPullRefreshGridView != null)
					mPullRefreshGridView.setRefreshing();
			}
		}, 500);

		// initMessageInputToolBox(false) disabled the more-type button, so it is re-enabled here
		// to make the photo option reachable.
		mChatbox.enableMoreTypeButton();
	}

	public void initGridViewRefresh(){

		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Once hasmore is false, offset stays put, and the repeated request is dropped in
				// loadDataDelayed's hasmore check.
				if (hasmore)
					offset += pager;
				loadDataDelayed();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

				// Pull-up discards every loaded page and restarts paging from the newest messages.
				offset = 0;
				mListItems.clear();
				hasmore = true;
				loadDataDelayed();
			}
		});
		// setRefreshing() only changes the state in this library: the pull-down's load starts here then.
		mPullRefreshGridView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<GridView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<GridView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// This is the same offset step as a manual pull-down, so the initial setRefreshing
				// with offset -10 loads offset 0.
				if (state == PullToRefreshBase.State.MANUAL_REFRESHING) {
					if (hasmore)
						offset += pager;
					loadDataDelayed();
				}
			}
		});
	}

	public void loadDataDelayed(){

		SFAPIMessage.chatwithjiaren(mChatUserId, pager, offset, new SFCallBack<SRModel<ChatModel>>() {

			@Override
			public void onSuccess(SRModel<ChatModel> chatModel) {

				if (mPullRefreshGridView == null)
					return;

				// The refresh indicator is stopped before any early return below, so it never
				// stays spinning.
				mPullRefreshGridView.onRefreshComplete();

				if (hasmore) {
					// A short page, such as 7 of 10, marks the end of history but is still shown.
					if (chatModel.data.Messages.length < pager)
						hasmore = false;

					if (chatModel.data.Messages.length == 0)
						return;

					// The partner's user model is taken from the first response that has messages
					// and kept afterwards.
					if (chatUser == null)
						chatUser = chatModel.data.ChatUser;
					if (currentUser == null || chatUser == null)
						return;

					ArrayList<ChatMessageModel> chats = new ArrayList<ChatMessageModel>(Arrays.asList(chatModel.data.Messages));
					for (int i = 0; i < chats.size(); i++) {
						ChatMessageModel tmp = chats.get(i);
						// Each message gets its sender and receiver models by comparing FromUserID
						// with the current user's id.
						tmp.fromUser = currentUser.getId() == tmp.FromUserID ? currentUser : chatUser;
						tmp.toUser = currentUser.getId() == tmp.FromUserID ? chatUser : currentUser;
						chats.set(i, tmp);
					}

					// older messages go in front of the ones already shown
					Collections.reverse(mListItems);
					// Example: with mListItems [c,d] and chats [a,b], the reversals give [d,c],
					// then [d,c,b,a], then [a,b,c,d], so the page ends up before the existing
					// items in its own order.
					Collections.reverse(chats);
					mListItems.addAll(chats);
					Collections.reverse(mListItems);

					mAdapter.setItems(mListItems);
					reloadView();
				}
			}
		});
	}

	public void setEmptyView(String text) {

		mListItems.clear();

		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.el_list_empty_note, null);
		TextView tv = (TextView) view.findViewById(R.id.note_text);
		tv.setText(text);
		mPullRefreshGridView.setEmptyView(view);
	}

	public void setEmptyView() {
		setEmptyView("没有结果...");
	}

	public void reloadView() {
		// An empty list gets the "no results" note as the grid's empty view before the adapter
		// refreshes.
		if (mListItems.size() < 1) {
			setEmptyView();
		}
		mAdapter.notifyDataSetChanged();
		// The scroll to the end happens only while offset is below 1 (the first page, or -10
		// before any load), so loading older pages does not jump the view.
		if (offset < 1)
			mGridView.setSelection(mGridView.getBottom());
	}

	@Override
	public void initMessageInputToolBox(boolean enableMoreButton) {

		mChatbox = (MessageInputToolBox) findViewById(R.id.messageInputToolBox);

		if (!enableMoreButton) {
			mChatbox.disableMoreTypeButton();
		}

		mChatbox.setOnOperationListener(new OnOperationListener() {

			@Override
			public void send(String content) {

				// Each emoji character sequence is swapped for its map key before sending, which
				// is the reverse of stringToEmoji.
				for (Map.Entry<String, Emoji> entry: CyhConstants.EMOJI_MAP.entrySet()) {
					content = content.replace("" + entry.getValue().getEmoji(), entry.getKey());
				}
				LogUtil.p("----- comment body: " + content);
				submitMessage(content);
			}

			@Override
			public void selectedFace(String content) {
				EmojiEditText input = (EmojiEditText) findViewById(R.id.messageEditText);
				// The face code is mapped to its Emoji and inserted at the cursor through
				// inputEmoji.
				inputEmoji(input, CyhConstants.EMOJI_RES_MAP.get(content));
			}

			@Override
			public void selectedFunction(int index) {

				switch (index) {
					case 0:
						// Index 0 is the photo option added first to functionData below, and it
						// opens the picker limited to one image.
						Intent intent = new Intent(getBaseContext(), ImagePickerActivity.class);
						intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 1);
						startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
						break;
					default:
						break;
				}
				ToastUtil.show("Do some thing here, index :" + index);
			}
			@Override
			public void sendJianDingResult(int jdresult, String content) {

			}
		});

		// A LinkedHashMap keeps the face tabs in insertion order; only one emoji tab is
		// registered.
		Map<Integer, ArrayList<String>> faceData = new LinkedHashMap<Integer, ArrayList<String>>();
		faceData.put(R.drawable.icon_emotion, CyhConstants.getEmojiCodeList());
		mChatbox.setFaceData(faceData);

		List<Option> functionData = new ArrayList<Option>();
		functionData.add(new Option(getBaseContext(), "照片", R.drawable.icon_choose_album));

		mChatbox.setFunctionData(functionData);
	}

	/**
	 * Sends a text, or the URL of an uploaded picture, to the chat partner and lists it at the end.
	 */
	public void submitMessage(String content){
		// No callback is passed here, so the local copy is listed at once without waiting for the
		// server.
		SFAPIMessage.sendchat(mChatUserId, content);

		ChatMessageModel message = new ChatMessageModel();
		message.FromUserID = currentUser.getId();
		message.ToUserID = mChatUserId;
		message.Content = content;
		message.CreatedDate = new Date();
		message.fromUser = currentUser;
		// chatUser is still null if no history page with messages has arrived yet.
		message.toUser = chatUser;
		mListItems.add(message);
		mAdapter.setItems(mListItems);
		reloadView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the picker request is handled, and an empty selection is reported
		// and ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
			Parcelable[] parcelableUris = data.getParcelableArrayExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris");

			if (parcelableUris == null || parcelableUris.length < 1) {
				ToastUtil.show("没有选择图片");
				return;
			}

			Uri[] uris = new Uri[parcelableUris.length];
			System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);

			if (uris != null) {

				mChatbox.hide();

				// Only the first picked URI is used, which matches the picker limit of 1.
				SFAPIImageUpload.upload( false, ImageUtil.bitmapToInputStream(
								ImageUtil.scaleImageBySameRatio(BitmapFactory.decodeFile(uris[0].toString()), CyhConstants.UPLOAD_MAX_WIDTH, CyhConstants.UPLOAD_MAX_HEIGHT), 90
						), new SFCallBack<SRModel<String>>() {
							@Override
							public void onSuccess(SRModel<String> response) {

								// A negative code means the upload was refused and its message is
								// shown; otherwise the returned data becomes the chat message.
								if (response.code < 0) {
									ToastUtil.show(response.message);
								} else {
									Log.v("--- uploaded:", response.data);
									submitMessage(response.data);
								}
							}

							@Override
							public void onFailure(String errorMsg) {
								ToastUtil.show("图片上传失败: " + errorMsg);
							}
				});
			}
		}
	}

	@Override
	public void inputEmoji(EditText editText, Emoji icon) {
		if (editText == null || icon == null) {
			return;
		}
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// A negative selection start means there is no cursor, so the emoji is appended. Otherwise
		// the selected range is replaced, with min and max ordering a reversed selection; for
		// example, start 5 and end 2 replace characters 2 to 5.
		if (start < 0) {
			editText.append(icon.getEmoji());
		} else {
			editText.getText().replace(Math.min(start, end),
					Math.max(start, end), icon.getEmoji(), 0,
					icon.getEmoji().length());
		}
	}

	@Override
	public void backspaceEmoji(EditText editText) {
		// Action 0 is ACTION_DOWN, so dispatching this DEL event makes the EditText delete as if
		// the key had been pressed.
		KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
				KeyEvent.KEYCODE_ENDCALL);
		editText.dispatchKeyEvent(event);
	}

	@Override
	public String stringToEmoji(String string) {
		// Each stored code is turned back into its emoji text, undoing the conversion done in
		// send.
		for (Map.Entry<String, Emoji> entry: CyhConstants.EMOJI_MAP.entrySet()) {
			string = string.replace("" + entry.getKey(), entry.getValue().getEmoji());
		}
		return string;
	}
}

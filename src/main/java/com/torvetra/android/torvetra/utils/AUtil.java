/*
 * Static helpers that bind list-row views to like toggles and to management popup menus for items,
 * comments and ZenLife entries. Each one reads login and admin state from UserModel, changes the
 * view or model locally, and sends an SFAPI request whose onSuccess callback is empty or only
 * checks the reply. The list is refreshed through AfterListOperation.RefreshList right after the
 * request is issued, not from its callback, except on the ban path, which refreshes only after a
 * "true" reply.
 */
package com.torvetra.android.torvetra.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;

import com.torvetra.android.torvetra.activity.NewItemActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.YaJiCategoryActivity;
import com.torvetra.android.torvetra.api.SFAPIComment;
import com.torvetra.android.torvetra.api.SFAPICommon;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.ToastUtil;

public class AUtil {
	/**
	 * Shows the heart count and a filled or outlined icon, and stores itemModel in the view's tag
	 * so the click handler always acts on the model currently bound to the view. Clicks do nothing
	 * when no user is logged in. The view and model change before the request is sent, and the
	 * empty callback leaves that local change in place whatever the server returns.
	 */
	public static void InitialLikeIcon(final Context context, TextView likeiconview, ItemModel itemModel, final int type){
		likeiconview.setText("" + itemModel.getHearts());
		likeiconview.setTag(itemModel);
		
		if (itemModel.getIsLiked()){
			likeiconview.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_heart_gold), null, null, null);
		}else
			likeiconview.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_heart_yellow_line), null, null, null);
		
		likeiconview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserModel.isLogIn()){
					TextView tv = (TextView)v;
					// Read from the tag rather than the captured parameter, so a view rebound to
					// another item toggles the new item.
					final ItemModel itemModel = (ItemModel)v.getTag();
					if (itemModel.getIsLiked()){
						tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_heart_yellow_line), null, null, null);
						itemModel.setIsLiked(false);
						// Clamped at zero: 3 hearts becomes 2, but 0 stays 0 rather than going
						// negative.
						itemModel.setHearts((itemModel.getHearts() == 0 ? 0 : (itemModel.getHearts() - 1)));
						tv.setText("" + itemModel.getHearts());
						SFAPICommon.deletelike(type, itemModel.getId(), 
								 new SFCallBack<SRModel<String>>(){
											public void onSuccess(SRModel<String> model){
											}
											
										});
					}else{
						tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_heart_gold), null, null, null);
						itemModel.setIsLiked(true);
						itemModel.setHearts((itemModel.getHearts() + 1));
						tv.setText("" + itemModel.getHearts());
						SFAPICommon.addlike(type, itemModel.getId(), 
								 new SFCallBack<SRModel<String>>(){
											public void onSuccess(SRModel<String> model){
											}
										});
					}
				}
			}
		});
	}
	
	/**
	 * Hides the manage icon unless the logged-in user is an admin or owns the item. On click it
	 * builds a popup in which the owner sees positions 0 and 11 and an admin sees positions 0
	 * through 10, so an admin who also owns the item sees all twelve.
	 */
	public static void InitalItemMRGIcon(final Context context, View mrgiocn, final ItemModel itemModel, final AfterListOperation afterListOperation){
		mrgiocn.setVisibility(View.GONE);
		
		if (UserModel.isLogIn() && (UserModel.currentUser().isAdmin() || itemModel.getUserID() == UserModel.currentUser().getId())){
			mrgiocn.setVisibility(View.VISIBLE);
			
			mrgiocn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(context, v);
			        popup.inflate(R.menu.itemmrg_menu);
			        
			        // Visibility is set by position, while the click handler matches by id. The
			        // entry order in itemmrg_menu must therefore line up with these indices for
			        // the right entries to show.
			        popup.getMenu().getItem(0).setVisible(false);
			        popup.getMenu().getItem(1).setVisible(false);
			        popup.getMenu().getItem(2).setVisible(false);
			        popup.getMenu().getItem(3).setVisible(false);
			        popup.getMenu().getItem(4).setVisible(false);
			        popup.getMenu().getItem(5).setVisible(false);
			        popup.getMenu().getItem(6).setVisible(false);
			        popup.getMenu().getItem(7).setVisible(false);
			        popup.getMenu().getItem(8).setVisible(false);
			        popup.getMenu().getItem(9).setVisible(false);
			        popup.getMenu().getItem(10).setVisible(false);
			        popup.getMenu().getItem(11).setVisible(false);
			        if (itemModel.getUserID() == UserModel.currentUser().getId()){
			        	popup.getMenu().getItem(0).setVisible(true);
			        	popup.getMenu().getItem(11).setVisible(true);
			        }
			        if (UserModel.currentUser().isAdmin()){
			        	popup.getMenu().getItem(0).setVisible(true);
			        	popup.getMenu().getItem(1).setVisible(true);
			        	popup.getMenu().getItem(2).setVisible(true);
			        	popup.getMenu().getItem(3).setVisible(true);
			        	popup.getMenu().getItem(4).setVisible(true);
			        	popup.getMenu().getItem(5).setVisible(true);
			        	popup.getMenu().getItem(6).setVisible(true);
			        	popup.getMenu().getItem(7).setVisible(true);
			        	popup.getMenu().getItem(8).setVisible(true);
			        	popup.getMenu().getItem(9).setVisible(true);
			        	popup.getMenu().getItem(10).setVisible(true);
			        }
			        
			        popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Deletes with type 0 and refreshes at once, without waiting for the
							// delete to finish.
							if (item.getItemId() == R.id.itemmrg_menu_0){//删除商思
								SFAPIItem.deleteitem(itemModel.getId(), 0, new SFCallBack<SRModel<String>>(){
			 						public void onSuccess(SRModel<String> model){
			 						}
			 					});
								afterListOperation.RefreshList();
							}else if (item.getItemId() == R.id.itemmrg_menu_11){//编辑商思
								// Passes the item to the editor through CyhModel's static slot
								// before starting NewItemActivity. No refresh follows.
								CyhModel.setItem(itemModel);
								ActivityUtil.start(context, NewItemActivity.class);
							}else{
								// The switch maps menus 1 to 7 to ranks 1 to 7, and menus 8, 9 and
								// 10 to a ban with days "2", "7" and "1000". Any other id leaves
								// rank 0 and banType 0, so setrank is then called with 0.
								int rank = 0;
								int banType = 0;
								String days = "";
								switch (item.getItemId()) {
								case R.id.itemmrg_menu_1:
									rank = 1;
									break;
								case R.id.itemmrg_menu_2:
									rank = 2;
									break;
								case R.id.itemmrg_menu_3:
									rank = 3;
									break;
								case R.id.itemmrg_menu_4:
									rank = 4;
									break;
								case R.id.itemmrg_menu_5:
									rank = 5;
									break;
								case R.id.itemmrg_menu_6:
									rank = 6;
									break;
								case R.id.itemmrg_menu_7:
									rank = 7;
									break;
								case R.id.itemmrg_menu_8:
									banType = 3;
									days = "2";
									break;
								case R.id.itemmrg_menu_9:
									banType = 3;
									days = "7";
									break;
								case R.id.itemmrg_menu_10:
									banType = 3;
									days = "1000";
									break;
								}
								if (banType == 3) {//封禁用户
									// days is assigned more than once, so it is copied into a
									// final local that the anonymous dialog listener can capture.
									final String finaldays = days;
									// Builds the dialog on the static
									// YaJiCategoryActivity.instance rather than on context, so
									// that activity must exist when a ban is chosen.
									final EditText editText = new EditText(YaJiCategoryActivity.instance);
									editText.setPadding(20, 100, 200, 20);
									DialogUtil.show(YaJiCategoryActivity.instance, "请输入封禁理由:",
											editText, "确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Sends the item owner's id, action 1, the chosen
													// day count and the typed reason.
													SFAPIUser.manageuser(itemModel.getUserID(), 1, finaldays, editText.getText().toString(), new SFCallBack<SRModel<String>>(){
								 						public void onSuccess(SRModel<String> model){
								 							// Only a reply whose data is exactly "true" shows
								 							// the toast and refreshes; a null or other reply
								 							// does nothing.
								 							if (model.data != null && model.data.equals("true")){
								 								ToastUtil.show("封禁" + model.message);
								 								afterListOperation.RefreshList();
								 							}
								 						}
								 					});
												}
											}, "取消", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
								}else{
									SFAPIItem.setrank(rank, itemModel.getId(), 0, new SFCallBack<SRModel<String>>(){
				 						public void onSuccess(SRModel<String> model){
				 						}
				 					});
									afterListOperation.RefreshList();
								}
							}
							// Returning true marks every click as handled, including ids the
							// handler ignores.
							return true;
						}
					});
			        popup.show();
				}
			});
		}
	}
	
	/**
	 * Only admins see this icon. Menu entries 1 and 2 become comment operations 1 and 2, and type
	 * is passed through to the request unchanged.
	 */
	public static void InitialCommentMRGIcon(final Context context, final View mrgiocn, final int commentid, final int type, final AfterListOperation afterListOperation){
		mrgiocn.setVisibility(View.GONE);
		
		if (UserModel.isLogIn() && UserModel.currentUser().isAdmin()){
			mrgiocn.setVisibility(View.VISIBLE);
			
			mrgiocn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Anchors on mrgiocn, the same view as v, which is why that parameter is
					// final.
					PopupMenu popup = new PopupMenu(context, mrgiocn);
			        popup.inflate(R.menu.commentmrg_menu);
			        popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							int optype = 0;
							switch (item.getItemId()) {
							case R.id.commentmrg_menu_1:
								optype = 1;
								break;
							case R.id.commentmrg_menu_2:
								optype = 2;
								break;
							}
							// Any other menu id leaves optype 0, which skips both the request and
							// the refresh.
							if (optype != 0){
								SFAPIComment.managecomment(commentid, optype, type, new SFCallBack<SRModel<String>>(){
			 						public void onSuccess(SRModel<String> model){
			 						}
			 					});
								afterListOperation.RefreshList();
							}
							return true;
						}
					});
			        popup.show();
				}
			});
		}
	}
	
	/**
	 * Works like the item version but uses zenlifemrg_menu and sends type 7 to deleteitem and
	 * setrank. The owner sees position 0 only, and an admin sees positions 0 and 1.
	 */
	public static void InitalZenLifeMRGIcon(final Context context, View mrgiocn, final ItemModel itemModel, final AfterListOperation afterListOperation){
		mrgiocn.setVisibility(View.GONE);
		
		if (UserModel.isLogIn() && (UserModel.currentUser().isAdmin() || itemModel.getUserID() == UserModel.currentUser().getId())){
			mrgiocn.setVisibility(View.VISIBLE);
			
			mrgiocn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(context, v);
			        popup.inflate(R.menu.zenlifemrg_menu);
			        
			        popup.getMenu().getItem(0).setVisible(false);
			        popup.getMenu().getItem(1).setVisible(false);
			        if (itemModel.getUserID() == UserModel.currentUser().getId()){
			        	popup.getMenu().getItem(0).setVisible(true);
			        }
			        if (UserModel.currentUser().isAdmin()){
			        	popup.getMenu().getItem(0).setVisible(true);
			        	popup.getMenu().getItem(1).setVisible(true);
			        }
			        
			        popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Matches the ids itemmrg_menu_0 and itemmrg_menu_6, so
							// zenlifemrg_menu's entries must carry those ids to reach these
							// branches.
							if (item.getItemId() == R.id.itemmrg_menu_0){//删除
								SFAPIItem.deleteitem(itemModel.getId(), 7, new SFCallBack<SRModel<String>>(){
			 						public void onSuccess(SRModel<String> model){
			 						}
			 					});
								afterListOperation.RefreshList();
							}else{
								// Any id other than itemmrg_menu_6 leaves rank 0, and setrank is
								// still called with it.
								int rank = 0;
								switch (item.getItemId()) {
								case R.id.itemmrg_menu_6:
									rank = 6;
									break;
								}
								SFAPIItem.setrank(rank, itemModel.getId(), 7, new SFCallBack<SRModel<String>>(){
			 						public void onSuccess(SRModel<String> model){
			 						}
			 					});
								afterListOperation.RefreshList();
							}
							return true;
						}
					});
			        popup.show();
				}
			});
		}
	}
}

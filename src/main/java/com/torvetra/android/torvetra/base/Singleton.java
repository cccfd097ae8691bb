/*
 * Holds app-wide state in one lazily created instance: a synchronized key-object map, the admin
 * flag, the update manager, the money font, the selected order address and the chat SDK helper.
 * Cart items and saved addresses are not kept in fields. They are read from CacheUtil under
 * "CartProducts" and "MyAddress", changed, and put back, so each cart or address call works on the
 * cached list. The chat getters and setters only forward to hxSDKHelper, so setHxSDKHelper must
 * run before any of them.
 */
package com.torvetra.android.torvetra.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.torvetra.android.torvetra.libraries.UpdateManager;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.OrderAddressModel;
import com.easemob.EMCallBack;
import com.torvetra.android.torvetra.easemob.chatui.MyHXSDKHelper;
import com.torvetra.android.torvetra.easemob.chatui.domain.User;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.CacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Singleton {
	private boolean isAdmin = false;
	private UpdateManager updateManager;
	private final HashMap<String, Object> objMap = new HashMap<String, Object>();
	private Typeface moneyFont;
	
	public static Singleton getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The holder class is initialized only on the first getInstance call. JVM class initialization
	 * runs once and is thread-safe, so the instance is created lazily without explicit locking.
	 */
	private static class SingletonHolder {
		private static Singleton instance = new Singleton();
	}
	
	private Singleton() {
		
	}
	
	/**
	 * The three map accessors share the instance lock and treat a null or empty key as absent:
	 * getObj returns null, while setObj and delObj do nothing.
	 */
	public synchronized void delObj(String key) {
		if (null == key || key.length() == 0)
			return;
		objMap.remove(key);
	}
	
	public synchronized Object getObj(String key) {
		if (null == key || key.length() == 0)
			return null;
		return objMap.get(key);
	}
	
	public synchronized void setObj(String key, Object obj) {
		if (null == key || key.length() == 0)
			return;
		objMap.put(key, obj);
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList<ItemModel> getCartItems() {
		CacheUtil cache = CacheUtil.get();
		ArrayList<ItemModel> items = (ArrayList<ItemModel>) cache.getAsObject("CartProducts");
		// A missing cart is replaced by an empty list that is also stored, so the next read finds
		// it. 24*60*60 is 86400, one day counted in seconds, the same value every cart write
		// passes.
		if (null == items) {
			items = new ArrayList<ItemModel>();
			cache.put("CartProducts", items, 24 * 60 * 60);
		}
		return items;
	}

	@SuppressWarnings("unchecked")
	public static void addItemToCart(ItemModel item)
	{
		CacheUtil cache = CacheUtil.get();
		ArrayList<ItemModel> items = (ArrayList<ItemModel>) cache.getAsObject("CartProducts");
		if (null == items)
		{
			items = new ArrayList<ItemModel>();
		}
		else// Check if Repeat		
		{
			// The duplicate check is by id: an item whose id is already in the cart is dropped,
			// and the cache is not rewritten.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getId() == item.getId()) {
					return;
				}
			}			
		}
		items.add(item);
		cache.put("CartProducts", items, 24 * 60 * 60);
	}
	
	@SuppressWarnings("unchecked")
	public static void removeItemsFromCart(ArrayList<Integer> del_item_ids) {
		if (null == del_item_ids || del_item_ids.size() == 0)
			return;
		CacheUtil cache = CacheUtil.get();
		ArrayList<ItemModel> items = (ArrayList<ItemModel>) cache.getAsObject("CartProducts");
		if (null == items || items.size() == 0)
			return;
		int did;
		// Each id removes every matching row. After a removal, i steps back because the next row
		// has shifted into slot i. For cart ids [5,7,7,9] and del_item_ids [7], i=1 removes the
		// first 7, i returns to 1, the second 7 is removed, and [5,9] remains.
		for (did = 0; did < del_item_ids.size(); did++) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getId() == del_item_ids.get(did)) {
					items.remove(i);
					i--;
				}
			}			
		}
		cache.put("CartProducts", items, 24 * 60 * 60);
	}

	@SuppressWarnings("unchecked")
	protected static Typeface getMoneyFont() {
		if (null == getInstance().moneyFont) {
			Context ctx = ApplicationContext.get();
			AssetManager assertMgr = ctx.getAssets();
			getInstance().moneyFont = Typeface.createFromAsset(assertMgr, "money.otf");
		}
		return getInstance().moneyFont;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<OrderAddressModel> getAddress() {
		CacheUtil cache = CacheUtil.get();
		ArrayList<OrderAddressModel> address = (ArrayList<OrderAddressModel>) cache.getAsObject("MyAddress");
		if (null == address) {
			address = new ArrayList<OrderAddressModel>();
			cache.put("MyAddress", address);
		}
		return address;
	}
	
	private OrderAddressModel curSelAddressForOrder;

	public void setAddress(OrderAddressModel[] address) {
		CacheUtil cache = CacheUtil.get();
		ArrayList<OrderAddressModel> al_address = null;
		if (null != address) {
			al_address = new ArrayList<OrderAddressModel>();
			for (int i = 0; i < address.length; i++) {
				al_address.add(address[i]);
			}
		}
		// A null array stores null, so the next getAddress replaces it with a new empty list.
		cache.put("MyAddress", al_address);
	}
	
	protected OrderAddressModel getDefaultAddress() {
		ArrayList<OrderAddressModel> address = this.getAddress();
		if (null == address || address.size() == 0)
			return null;
		OrderAddressModel model = address.get(0);
		int count = address.size();
		// Returns the first address whose Type is 0, else the first one. For Types [2,0,1] the
		// second address is returned; for [2,1] the first.
		for (int i = 0; i < count; i++) {
			OrderAddressModel tmp = address.get(i);
			if (tmp.Type == 0)
				return tmp;
		}
		return model;
	}
	
	public OrderAddressModel getCurSelAddressForOrder() {
		// The default is looked up only while nothing is selected. After that the choice stays
		// until setCurSelAddressForOrder changes it, and setting null makes the next call
		// recompute the default.
		if (null == curSelAddressForOrder) {
			curSelAddressForOrder = this.getDefaultAddress();
		}
		return curSelAddressForOrder;
	}

	public void setCurSelAddressForOrder(OrderAddressModel address) {
		curSelAddressForOrder = address;
	}
	
	public UpdateManager getUpdateManager(Context context) {
		// Only the first context passed creates the manager; later contexts are ignored.
		if (null == this.updateManager) {
			this.updateManager = new UpdateManager(context);
		}		
		return this.updateManager;
	}
	
	public static void checkUpdate(Context context) {
		UpdateManager um = Singleton.getInstance().getUpdateManager(context);
		um.check();
	}
	
	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	
	private MyHXSDKHelper hxSDKHelper;

	public MyHXSDKHelper getHxSDKHelper() {
		return hxSDKHelper;
	}

	public void setHxSDKHelper(MyHXSDKHelper hxSDKHelper) {
		this.hxSDKHelper = hxSDKHelper;
	}
	
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}
	
	public void logout(final EMCallBack emCallBack) {
	    hxSDKHelper.logout(emCallBack);
	}
}

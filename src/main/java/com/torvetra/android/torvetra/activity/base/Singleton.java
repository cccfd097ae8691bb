/*
 * Process-wide state holder with one lazily created instance. It keeps a synchronized string-keyed
 * object map, an admin flag, a cached font, and the chat SDK helper whose contacts and credentials
 * it forwards. Static cart helpers keep a list of ItemModel in CacheUtil under "CartProducts",
 * writing it back with lifetime value 86400 (60*60*24) after each change. setHxSDKHelper must be
 * called before any forwarding method, since those dereference the helper directly.
 */
package com.torvetra.android.torvetra.activity.base;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.easemob.chatui.MyHXSDKHelper;
import com.torvetra.android.torvetra.easemob.chatui.domain.User;
import com.torvetra.android.torvetra.model.ItemModel;
import com.pritavan.util.CacheUtil;
import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Singleton {

    private Singleton() {
    }

    /**
     * The holder class is initialized by the JVM on the first getInstance call, which creates the
     * instance once without explicit locking.
     */
    private static class SingletonHolder {
        private static Singleton instance = new Singleton();
    }

    public static Singleton getInstance() {
        return SingletonHolder.instance;
    }

    private final HashMap<String, Object> objMap = new HashMap<>();

    /**
     * All three map methods ignore null or empty keys and lock on the singleton, so concurrent
     * callers do not interleave map changes.
     */
    public synchronized void delObj(String key) {
        if (key == null || key.length() == 0)
            return;

        objMap.remove(key);
    }

    public synchronized Object getObj(String key) {
        if (key == null || key.length() == 0)
            return null;

        return objMap.get(key);
    }

    public synchronized void setObj(String key, Object obj) {
        if (key == null || key.length() == 0)
            return;

        objMap.put(key, obj);
    }

    /**
     * When nothing is cached, an empty list is stored, so later calls find the same key.
     */
    public static ArrayList<ItemModel> getCartItems() {
        CacheUtil cacheUtil = CacheUtil.get();
        ArrayList<ItemModel> models = (ArrayList<ItemModel>) cacheUtil.getAsObject("CartProducts");
        if (models == null) {
            models = new ArrayList<>();
            cacheUtil.put("CartProducts", models, 60 * 60 * 24);
        }
        return models;
    }

    /**
     * An item whose id is already in the list is skipped and the cache is not rewritten; otherwise
     * the grown list is written back under the same key.
     */
    public static void addItemToCart(ItemModel item) {
        CacheUtil cacheUtil = CacheUtil.get();
        ArrayList<ItemModel> models = (ArrayList<ItemModel>) cacheUtil.getAsObject("CartProducts");
        if (models == null) models = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getId() == item.getId()) {
                return;
            }
        }
        models.add(item);
        cacheUtil.put("CartProducts", models, 60 * 60 * 24);
    }

    /**
     * Does nothing for a null or empty id list or an empty cart; otherwise removes every item
     * matching any id and stores the result.
     */
    public static void removeItemsFromCart(ArrayList<Integer> ids) {
        if (ids != null && ids.size() != 0) {
            CacheUtil cacheUtil = CacheUtil.get();
            ArrayList<ItemModel> models = (ArrayList<ItemModel>) cacheUtil.getAsObject("CartProducts");
            if (models != null && models.size() != 0) {
                for (int i = 0; i < ids.size(); ++i) {
                    for (int j = 0; j < models.size(); ++j) {
                        if (models.get(j).getId() == (int) ids.get(i)) {
                            models.remove(j);
                            // Stepping back re-checks the element that shifted into slot j; with
                            // cart ids [5,5,7] and ids [5], both 5s go and [7] remains.
                            j--;
                        }
                    }
                }
                cacheUtil.put("CartProducts", models, 60 * 60 * 24);
            }
        }
    }

    /**
     * Loads money.otf from assets on the first call and keeps it on the singleton for later calls.
     */
    protected static Typeface getMoneyFont() {

        if (getInstance().moneyFont == null) {
            AssetManager assets = CyhApplication.get().getAssets();
            getInstance().moneyFont = Typeface.createFromAsset(assets, "money.otf");
        }
        return getInstance().moneyFont;
    }

    private boolean isAdmin = false;

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    private Typeface moneyFont;

    private MyHXSDKHelper hxSDKHelper;

    public MyHXSDKHelper getHxSDKHelper() {
        return hxSDKHelper;
    }

    public void setHxSDKHelper(MyHXSDKHelper hxSDKHelper) {
        this.hxSDKHelper = hxSDKHelper;
    }

    /**
     * This and the credential methods below pass straight through to the SDK helper, which must
     * already be set.
     */
    public Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public void setContactList(Map<String, User> contactList) {
        this.hxSDKHelper.setContactList(contactList);
    }

    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        this.hxSDKHelper.setHXId(username);
    }

    public void setPassword(String pwd) {
        this.hxSDKHelper.setPassword(pwd);
    }

    public void logout(final EMCallBack emCallBack) {
        hxSDKHelper.logout(emCallBack);
    }
}

/*
 * Base callback for the afinal HTTP client that can show a loading HUD when a request starts and
 * dismisses it on success or failure; every failure also shows a network toast. Subclasses that
 * override onSuccess or onFailure must call super for the HUD to close.
 */
package com.torvetra.android.torvetra.api;

import com.pritavan.base.ApplicationContext;
import com.pritavan.util.ToastUtil;

import info.wangchen.simplehud.SimpleHUD;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class SFCallBackWrapper<T> extends AjaxCallBack<T> {
    private boolean showHUD = false;

    public SFCallBackWrapper() {
    }

    public SFCallBackWrapper(boolean showHUD) {
        this.showHUD = showHUD;
    }

    @Override
    public void onLoading(long count, long current) {

    }

    @Override
    public void onStart() {
        if (showHUD) {
            SimpleHUD.showLoadingMessage(ApplicationContext.getActivity(),
                    "正在提交...", true);
        }
    }

    @Override
    public void onSuccess(T t) {
        if (showHUD) {
            SimpleHUD.dismiss();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        if (showHUD) {
            SimpleHUD.dismiss();
        }
        ToastUtil.show("网络不给力");

    }
}

/*
 * Building this event shows a SweetAlertDialog at once on CyhApplication's current activity, with
 * the given type, title and message. The constructor must therefore run on the main thread.
 */
package com.torvetra.android.torvetra.event;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvetra.android.torvetra.CyhApplication;

public class PopupDialogEvent {

    public int type = 0;
    public String message = "";
    public String title = "";
    public PopupDialogEvent(int _type, String _message, String _title) {
        type = _type;
        message = _message;
        title = _title;

        new SweetAlertDialog(CyhApplication.getActivity(), type)
                .setTitleText(title + "")
                .setContentText(message + "")
                .setConfirmText("确定")
                .show();
    }
}

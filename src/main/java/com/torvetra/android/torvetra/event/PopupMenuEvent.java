/*
 * Builds and shows a dialog menu from a JSON array whose entries are [label, url] pairs, with a
 * cancel row appended. Tapping a row calls the admin API with that row's URL. The reply then
 * either opens a WebActivity with a returned link or is shown as a PopupDialogEvent. The dialog is
 * kept in mAlertDialog so the row listeners and API callbacks can dismiss it. Construction touches
 * the UI, so it must happen on the main thread.
 */
package com.torvetra.android.torvetra.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.WebActivity;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.data.api.SFCallBack;
import com.torvetra.android.torvetra.model.AdminCallbackModel;
import com.torvetra.android.torvetra.model.SRModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 弹窗事件
 */
public class PopupMenuEvent {

    public AlertDialog mAlertDialog;
    public JSONArray menuactions;
    public PopupMenuEvent(JSONArray _menuactions) {
        menuactions = _menuactions;
        // Labels come from index 0 of each entry. An entry that fails to parse leaves a null label
        // at that position.
        String[] menulabels = new String[_menuactions.length()];
        for(int i=0;i<_menuactions.length();i++){
            try {
                menulabels[i] = _menuactions.getJSONArray(i).getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The dialog's own click listener does nothing; each row view handles its own taps in
        // getView.
        mAlertDialog =  new AlertDialog.Builder(CyhApplication.getActivity())
                .setAdapter(new MyListAdapter(CyhApplication.getActivity(), menulabels, menuactions), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create();
        mAlertDialog.show();

    }
    /**
     * Adapter over the labels plus a trailing cancel row. getView never reuses a row view, and all
     * taps go to listeners set on each row.
     */
    private class MyListAdapter implements ListAdapter {
        private String[] menuLabels;
        private LayoutInflater mInflater;
        private JSONArray items;
        private Context context;
        public MyListAdapter(Context _context, String[] _menuLabels,JSONArray _items) {

            mInflater = LayoutInflater.from(_context);
            context = _context;
            // Copies the labels and adds the cancel row last. For example, 3 actions give 4 rows
            // with cancel at index 3, and row i maps to action i.
            menuLabels = new String[_menuLabels.length+1];
            for(int i=0;i<_menuLabels.length;i++){
                menuLabels[i] = _menuLabels[i];
            }
            menuLabels[_menuLabels.length] = "取   消";
            items = _items;
        }
        /**
         * Observers are ignored because the rows never change after construction.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public int getCount() {
            return menuLabels.length;
        }
        @Override
        public Object getItem(int i) {
            return menuLabels[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View convertView = mInflater.inflate(R.layout.admin_list_item, null);
            final TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_item_admin);
            tvTitle.setText(menuLabels[i]);
            // The last row is the cancel row, drawn with a gray background and bold text.
            if(i==menuLabels.length-1){
                convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_5));
                tvTitle.getPaint().setFakeBoldText(true);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(i==menuLabels.length-1){
                        if (mAlertDialog!=null){
                            mAlertDialog.dismiss();
                        }
                    }else{
                        try {
                            // The URL is index 1 of the matching entry. An empty one returns with
                            // the dialog still open.
                            String url = items.getJSONArray(i).getString(1);
                            if (url == null || url.equals(""))
                                return;

                            // Row taps go through the admin endpoint, and the reply decides
                            // whether to open a page or show a message.
                            CyhAPIProvider.Instance().admin(url, new SFCallBack<SRModel<AdminCallbackModel>>() {
                                @Override
                                public void onSuccess(SRModel<AdminCallbackModel> model) {
                                    // With no URL in the reply, its type, message and title get
                                    // defaults before the dialog is shown. Any type above 2
                                    // becomes 0, an empty message becomes "请稍后处理" and an empty
                                    // title becomes "提示".
                                    if(model.data.url == null || model.data.url.equals("")){
                                        if(model.data.type > 2)
                                            model.data.type = 0;
                                        if(model.data.message == null || model.data.message.equals(""))
                                            model.data.message = "请稍后处理";
                                        if(model.data.title == null || model.data.title.equals(""))
                                            model.data.title = "提示";
                                        // PopupDialogEvent builds its dialog, so it is posted on the
                                        // main thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAlertDialog.dismiss();
                                                EventBus.getDefault().post(new PopupDialogEvent(model.data.type, "" + model.data.message, "" + model.data.title));
                                            }
                                        });
                                    }else{//返回了链接，打开网页
                                        // Here the menu is dismissed directly, not posted to the
                                        // main thread as in the other branches.
                                        WebActivity.startActivity(context, model.data.url);
                                        mAlertDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    // A failure dismisses the menu and shows the error text in a
                                    // dialog of type 3, posted to the main thread for the same
                                    // reason as the success path.
                                    super.onFailure(msg);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAlertDialog.dismiss();
                                            EventBus.getDefault().post(new PopupDialogEvent(3, "" + msg, "提示"));
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Each position is its own view type and the type count equals the row count, so the list
         * never hands one row's view to another.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        /**
         * Never empty, since the cancel row is always present.
         */
        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Rows report disabled so the list runs no item click of its own; taps reach the listener
         * set on each row view.
         */
        @Override
        public boolean isEnabled(int i) {
            return false;
        }
    }
}

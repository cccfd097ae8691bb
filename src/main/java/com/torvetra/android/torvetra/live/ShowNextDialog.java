/*
 * Builds a custom dialog that shows an avatar, a picture, a nickname, a message and one button.
 * The nested Builder collects these values through chained setters. create() inflates
 * R.layout.live_shownextdialog, sizes the window relative to the screen and fills the views.
 * Setters only store values, so they can run in any order, but each must run before create(),
 * which reads them once. Images load asynchronously through Ion with a placeholder, and the button
 * listener receives the built dialog itself.
 */
package com.torvetra.android.torvetra.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.pritavan.ui.RoundedImageView;
import com.koushikdutta.ion.Ion;

/**
 * The two constructors are the only additions to Dialog; all layout and sizing work happens in
 * Builder.create().
 */
public class ShowNextDialog extends Dialog
{

    public ShowNextDialog(Context context)
    {
        super(context);
    }

	public ShowNextDialog(Context context, int theme)
    {
        super(context, theme);
    }

    /**
     * Most fields stay null until their setters run, and create() skips, hides or replaces the
     * matching view when a value is null or empty.
     */
    public static class Builder
    {
        private Context context;

        private String title;
        private String message;

        private String avatarUrl;

        private String name;
        private String goodsUrl;

        private String positiveButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context)
        {
            this.context = context;

        }

        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public Builder setName(String name)
        {
            this.name = name;
            return this;
        }

        public Builder setGoodsUrl(String goodsUrl)
        {
            this.goodsUrl = goodsUrl;
            return this;
        }
        public Builder setAvatarUrl(String avatarUrl)
        {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public Builder setMessage(int message)
        {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title)
        {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v)
        {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener)
        {
            // The label is looked up from the resource id at call time, using the builder's
            // context.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);

            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener)
        {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }


        public ShowNextDialog create()
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is final so that the button's anonymous listener can pass this same
            // instance to the callback.
            final ShowNextDialog dialog = new ShowNextDialog(context);
            View layout = inflater.inflate(R.layout.live_shownextdialog, null);

            dialog.addContentView(layout, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); //获取屏幕的宽度
            int width = wm.getDefaultDisplay().getWidth(); //宽度为当前屏幕的0.85
            int height = wm.getDefaultDisplay().getHeight();
            Window dialogWindow = dialog.getWindow();
            // The window size comes from the screen size. On a 1080x1920 screen the width becomes
            // (int)(1080*0.85)=918 and the height (int)(1920*0.65)=1248. Only a height of exactly
            // 2392 uses 0.55, which gives 1315.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 屏幕高度为2392时使用较小的高度比例
            if(height == 2392){
                lp.height = (int) (height * 0.55);
            }else{
                lp.height = (int) (height * 0.65);
            }
            lp.width = (int) (width * 0.85);

            dialogWindow.setAttributes(lp);

            // The avatar is loaded only for a non-empty URL; otherwise the layout's own image
            // stays. The goods picture below is requested on every call.
            if (avatarUrl != null && !"".equals(avatarUrl)) {
                Ion.with(((RoundedImageView) layout.findViewById(R.id.live_next_avatar))).placeholder(R.mipmap.bg_placeholder).load(avatarUrl);
            }
            Ion.with(((ImageView) layout.findViewById(R.id.live_next_pic))).placeholder(R.mipmap.bg_placeholder).load(goodsUrl);
            if (name != null && !"".equals(name)) {
                ((TextView) layout.findViewById(R.id.live_next_nickname)).setText(name);
            }

            // With no button text the button is set to GONE and takes no space. With text but no
            // listener, the button is shown but this code sets no click handler on it.
            if (positiveButtonText != null)
            {
                ((Button) layout.findViewById(R.id.btn_live_next_positivebutton))
                        .setText(positiveButtonText);
                if (positiveButtonClickListener != null)
                {
                    ((Button) layout.findViewById(R.id.btn_live_next_positivebutton))
                            .setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View view)
                                {
                                    // The callback gets the dialog and BUTTON_POSITIVE, like a
                                    // standard dialog button. Nothing here dismisses the dialog,
                                    // so the listener must do that if it is needed.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else
            {
                layout.findViewById(R.id.btn_live_next_positivebutton).setVisibility(View.GONE);
            }


            // A non-empty message takes priority: it goes into the message text and contentView is
            // ignored. Only when the message is null or empty does contentView replace every child
            // of the R.id.content container and fill it.
            if (message != null && !"".equals(message))
            {
                ((TextView) layout.findViewById(R.id.live_next_content)).setText(message);
            } else if (contentView != null)
            {
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT));
            }
            // Every view is filled on the inflated layout before the layout becomes the dialog's
            // content. The window attributes were already applied above.
            dialog.setContentView(layout);
            // The title is applied whenever it was set, and an empty string still counts as set.
            if (title != null)
            {
                dialog.setTitle(title);
            }
            return dialog;
        }
    }
}

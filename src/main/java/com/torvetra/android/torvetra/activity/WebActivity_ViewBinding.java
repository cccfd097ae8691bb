/*
 * Butter Knife binding for WebActivity. The two-argument constructor resolves sixteen views by id
 * under the source view and writes each one into the matching WebActivity field. unbind clears the
 * same sixteen fields and drops its reference to the activity, so it can succeed only once per
 * binding.
 */
package com.torvetra.android.torvetra.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.chat.MessageInputToolBox;
import com.torvetra.android.torvetra.widget.CyhWebView;
import com.joanzapata.iconify.widget.IconTextView;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // With no source view given, the whole decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    // mWebView is looked up under the id swipe_target, not under an id matching the field name;
    // renaming that layout id breaks this lookup.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mWebView'", CyhWebView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // The view must be a MessageInputToolBox; a layout view of any other class fails the type
    // check and throws here.
    target.messageInputToolBox = Utils.findRequiredViewAsType(source, R.id.messageInputToolBox, "field 'messageInputToolBox'", MessageInputToolBox.class);
    target.box_background = Utils.findRequiredViewAsType(source, R.id.box_background, "field 'box_background'", RelativeLayout.class);
    target.fenlei = Utils.findRequiredViewAsType(source, R.id.fenlei, "field 'fenlei'", LinearLayout.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", LinearLayout.class);
    // The nav_right_* icons are IconTextView, except nav_right_text, which is bound as a plain
    // TextView.
    target.nav_right_cam = Utils.findRequiredViewAsType(source, R.id.nav_right_cam, "field 'nav_right_cam'", IconTextView.class);
    target.title_navigation = Utils.findRequiredViewAsType(source, R.id.title_navigation, "field 'title_navigation'", RelativeLayout.class);
    target.nav_right_other = Utils.findRequiredViewAsType(source, R.id.nav_right_other, "field 'nav_right_other'", IconTextView.class);
    target.nav_right_cart = Utils.findRequiredViewAsType(source, R.id.nav_right_cart, "field 'nav_right_cart'", IconTextView.class);
    target.nav_right_share = Utils.findRequiredViewAsType(source, R.id.nav_right_share, "field 'nav_right_share'", IconTextView.class);
    target.nav_right_chat = Utils.findRequiredViewAsType(source, R.id.nav_right_chat, "field 'nav_right_chat'", IconTextView.class);
    target.nav_right_text = Utils.findRequiredViewAsType(source, R.id.nav_right_text, "field 'nav_right_text'", TextView.class);
    target.rl_right_tip = Utils.findRequiredViewAsType(source, R.id.rl_right_tip, "field 'rl_right_tip'", RelativeLayout.class);
    // Every lookup is required, so a layout missing any of these ids fails at bind time instead of
    // leaving a field null.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // Guards against a second unbind, since target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbind.
    target.mWebView = null;
    target.tv_title = null;
    target.iv_back = null;
    target.messageInputToolBox = null;
    target.box_background = null;
    target.fenlei = null;
    target.tab = null;
    target.nav_right_cam = null;
    target.title_navigation = null;
    target.nav_right_other = null;
    target.nav_right_cart = null;
    target.nav_right_share = null;
    target.nav_right_chat = null;
    target.nav_right_text = null;
    target.rl_right_tip = null;
    target.scrollView = null;
  }
}

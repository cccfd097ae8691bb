/*
 * Gives screens title-bar helpers and lifecycle bookkeeping. onCreate and onStart register the
 * activity with ApplicationContext, and onStart also registers it with CyhApplication, so they
 * hold whichever screen started most recently. onDestroy ends every subscription added through
 * addSubscription. The title helpers look views up by id, so they work only after setContentView
 * with a layout that contains them.
 */
package com.torvetra.android.torvetra.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.pritavan.base.ApplicationContext;
import com.torvetra.android.torvetra.CyhApplication;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the old single screens: a title bar (title_navigation_text, nav_left), the current
 * activity kept in ApplicationContext, and Rx subscriptions ended with the screen.
 */
public class BaseActivity extends Activity {

    protected Activity mContext;
    public ImageButton btnLeft;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ApplicationContext.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationContext.getInstance().init(this);
        CyhApplication.GetInstance().init(this); // the activity ActivityUtil starts from
    }

    @Override
    protected void onDestroy() {
        // Once the composite is unsubscribed, RxJava unsubscribes any subscription added to it
        // later straight away.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    protected void addSubscription(Subscription s) {
        subscriptions.add(s);
    }

    public void setPageTitle(String title) {
        ((TextView) findViewById(R.id.title_navigation_text)).setText(title);
    }

    public void setLeftButImageResourceId(int resource) {
        // The left button is made visible and acts like the Back key.
        btnLeft = (ImageButton) findViewById(R.id.nav_left);
        btnLeft.setImageResource(resource);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Its single View parameter lets a layout's android:onClick bind to it; it finishes directly
     * without going through onBackPressed.
     */
    public void goBack(View v) {
        finish();
    }
}

// Stand-in for com.androidex.activity.ExActivity (androidex helper framework), the base of the app's newer
// activities. setContentView binds the ButterKnife views (unbound in onDestroy); while the activity is started
// it is registered on the org.greenrobot EventBus when isNeedEventBusRegister() says so (registered in onStart,
// so a sticky event posted meanwhile reaches the activity that comes back to the front); the RxJava
// subscriptions handed to addSubscription are unsubscribed in onDestroy.
package com.androidex.activity;

import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ExActivity extends FragmentActivity {
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Unbinder mUnbinder;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mUnbinder = ButterKnife.bind(this);
    }

    protected boolean isNeedEventBusRegister() {
        return false;
    }

    protected void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /** This stand-in starts no file observer (nothing in the app reacts to one), so there is nothing to stop. */
    protected void stopFileChangedObserer() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isNeedEventBusRegister() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.unsubscribe();
        if (mUnbinder != null) mUnbinder.unbind();
        mUnbinder = null;
        super.onDestroy();
    }
}

// Stand-in for com.androidex.activity.ExFragment (androidex helper framework), the base of the app's tab
// fragments: the view is inflated from setFragmentContentView() and its ButterKnife fields bound (unbound in
// onDestroyView); while started the fragment is on the org.greenrobot EventBus when isNeedEventBusRegister()
// says so; the RxJava subscriptions handed to addSubscription end with the view and are unsubscribed in onDestroy.
package com.androidex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class ExFragment extends Fragment {
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Unbinder mUnbinder;

    protected abstract int setFragmentContentView();

    protected boolean isNeedEventBusRegister() {
        return false;
    }

    protected void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setFragmentContentView(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isNeedEventBusRegister() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mSubscriptions.clear();
        if (mUnbinder != null) mUnbinder.unbind();
        mUnbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }
}

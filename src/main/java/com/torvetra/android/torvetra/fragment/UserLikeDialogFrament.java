package com.torvetra.android.torvetra.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The argument constructor needs this suppression. The framework recreates the dialog through the
 * empty constructor; the items then come from the saved state and the host is the listener.
 */
@SuppressLint("ValidFragment")
public class UserLikeDialogFrament extends DialogFragment {
	private String[] items = null;
	private DialogInterface.OnClickListener onClickListener = null;

	public UserLikeDialogFrament() {
	}

	public UserLikeDialogFrament(String[] item, DialogInterface.OnClickListener onClickListener) {
		this.items = item;
		this.onClickListener = onClickListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null && items == null) {
			items = savedInstanceState.getStringArray("items");
			onClickListener = (DialogInterface.OnClickListener) getActivity();
		}
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("主题").setItems(items, onClickListener);
		return builder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("items", items);
	}
}

/*
 * Offers a choice after an external sign-in: bind the identity to an existing account, or register
 * a new one. Each handler copies the incoming identity extras into an intent for
 * ExternalLoginActivity, adds the matching "action" value and then finishes, so Back does not
 * return here.
 */
package com.torvetra.android.torvetra.activity.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseActivity;

public class ExternalRegAActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_externalrega);
    }

    public void bindcyhacount(View view) {
        Intent fromIntent = getIntent();
        Intent intent = new Intent(this, ExternalLoginActivity.class);
        intent.putExtra("externalidentifier", fromIntent.getStringExtra("externalidentifier"));
        // Binding forwards username but not nickname; regasnew does the reverse.
        intent.putExtra("userid", fromIntent.getIntExtra("userid", 0));
        intent.putExtra("username", fromIntent.getStringExtra("username"));
        intent.putExtra("providersystemname", fromIntent.getStringExtra("providersystemname"));

        // This string must match the literals that ExternalLoginActivity compares action against,
        // or no mode branch applies there.
        intent.putExtra("action", "bindcyhacount");

        startActivity(intent);
        finish();
    }

    public void regasnew(View view) {
        Intent fromIntent = getIntent();
        Intent intent = new Intent(this, ExternalLoginActivity.class);
        intent.putExtra("externalidentifier", fromIntent.getStringExtra("externalidentifier"));
        intent.putExtra("userid", fromIntent.getIntExtra("userid", 0));
        intent.putExtra("nickname", fromIntent.getStringExtra("nickname"));
        intent.putExtra("providersystemname", fromIntent.getStringExtra("providersystemname"));

        intent.putExtra("action", "regasnew");

        startActivity(intent);
        finish();
    }
}

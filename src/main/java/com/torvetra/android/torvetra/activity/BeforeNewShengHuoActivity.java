/*
 * Chooser shown before publishing a life post: the caller says whether video posting is allowed
 * and, if not, gives the reason to show. Tapping photo opens NewShengHuoActivity with type 0.
 * Tapping video opens NewShengHuoVideoActivity when allowed, or a warning dialog with the reason
 * otherwise. Each launch finishes this screen.
 */
package com.torvetra.android.torvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.activity.ExActivity;
import com.torvetra.android.torvetra.R;

/**
 * 功能：发布生活前选择图片或视频
 */
public class BeforeNewShengHuoActivity extends ExActivity {
    Unbinder unbinder;
    @BindView(R.id.photo_rel)
    RelativeLayout photo_rel;
    @BindView(R.id.video_rel)
    RelativeLayout video_rel;

    /**
     * Stays empty unless the caller sends a non-empty "reason" extra; a null or "" extra keeps
     * this default.
     */
    private String reason = "";
    private boolean couldpubvideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_new_shenghuo);
        // A missing extra defaults to false, so video stays locked unless the caller allows it.
        couldpubvideo = getIntent().getBooleanExtra("couldpubvideo", false);

        if (getIntent().getStringExtra("reason") != null && !getIntent().getStringExtra("reason").equals("")) {
            reason = getIntent().getStringExtra("reason");
        }
        initView();
    }


    /**
     * photo_rel and video_rel are used here, so the view binding must have filled them after
     * setContentView and before initView runs.
     */
    private void initView() {

        photo_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeforeNewShengHuoActivity.this, NewShengHuoActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                finish();
            }
        });

        video_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (couldpubvideo == true) {
                    Intent intent = new Intent(BeforeNewShengHuoActivity.this, NewShengHuoVideoActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // When video is not allowed the screen stays open and the dialog only shows
                    // the reason; an empty reason gives an empty message.
                    new SweetAlertDialog(BeforeNewShengHuoActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("提示")
                            .setContentText(reason + "")
                            .setConfirmText("确定")
                            .show();
                }


            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

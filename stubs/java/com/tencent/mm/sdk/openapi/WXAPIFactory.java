// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): there is no WeChat
// client, so it is reported as not installed and no request is ever sent (sign-in and share).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean registerApp(String appId) {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}

/*
 * Stand-in for the WeChat SDK (not served by any registry).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(appId);
    }

    /** No WeChat app is on this device: registration is kept, but no request reaches WeChat. */
    private static class StandInApi implements IWXAPI {
        private String appId;

        StandInApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
            return false;
        }
    }
}

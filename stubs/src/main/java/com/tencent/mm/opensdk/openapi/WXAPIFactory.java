// Stand-in for the WeChat open SDK together with the WeChat app's sign-in service: a SendAuth.Req is
// answered by a SendAuth.Resp (ERR_OK, a new one-time code, the same state) sent to the calling app's
// <package>.wxapi.WXEntryActivity. The phone has one WeChat user, kept in the stand-in's own
// preferences; each code carries that user before its first ".".
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context) {
        return new WXApi(context.getApplicationContext());
    }

    private static int answers;

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req) || !isWXAppInstalled()) return false;
            SendAuth.Req auth = (SendAuth.Req) req;
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            SharedPreferences prefs = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
            if (!prefs.contains("user")) {
                prefs.edit().putString("user", UUID.randomUUID().toString().replace("-", "")).apply();
            }
            resp.code = prefs.getString("user", "") + "." + Long.toHexString(System.currentTimeMillis()) + "_" + (++answers);
            resp.state = auth.state;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = context.getPackageName();
            Intent intent = new Intent()
                    .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                    .putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
            if (intent == null || intent.getIntExtra(BaseResp.KEY_TYPE, 0) != SendAuth.COMMAND) return false;
            eventHandler.onResp(new SendAuth.Resp(intent.getExtras()));
            return true;
        }
    }
}

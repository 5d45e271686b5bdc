/*
 * Shows a cancelable dialog with a code field, a close mark and a confirm button. Confirm trims
 * the text, rejects empty input with a toast, and otherwise sends the code through
 * LoaderOrchard.bindMaster. The reply is handled by a ResponseObserver that overrides only
 * onSuccess.
 */
package com.bravatro.huankuaizou.views.overlay.common;

import android.text.TextUtils;
import android.widget.EditText;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Toast;
import com.android.base.utils.Call;
import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderOrchard;
import com.bravatro.huankuaizou.remote.model.VmResultString;

/**
 * Dialog for entering an invite code. The code is bound to the inviter through
 * LoaderOrchard.bindMaster; on success the dialog closes and call (may be null) runs. A failure
 * shows the server's message and keeps the dialog open.
 */
public class OverlayBindMaster {

    public static void showInsertInviteCode(BaseFragment fragment, Call call) {
        Overlay.on(R.layout.overlay_bind_master).setCancelable(true).onShowCall((overlay, view) -> {
            EditText vCode = view.findViewById(R.id.overlay_bind_master_code);
            view.findViewById(R.id.overlay_bind_master_close).setOnClickListener(v -> HOverlay.dismiss(overlay));
            view.findViewById(R.id.overlay_bind_master_btn).setOnClickListener(v -> {
                // Trimming makes a code of only spaces count as empty; " AB12 " is sent as "AB12".
                String code = vCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.show("请输入邀请码");
                    return;
                }
                // The subscription is handed the fragment's disposable container, and each
                // confirmed tap sends a new request.
                LoaderOrchard.getInstance().bindMaster(code)
                        .subscribe(new ResponseObserver<VmResultString>(fragment.getDisposable()) {
                            @Override
                            public void onSuccess(VmResultString vmResultString) {
                                Toast.show("绑定成功！");
                                // The dialog closes before call runs, so call sees it already
                                // dismissed.
                                HOverlay.dismiss(overlay);
                                if (call != null) {
                                    call.back();
                                }
                            }
                        });
            });
        }).show(fragment.activity());
    }
}

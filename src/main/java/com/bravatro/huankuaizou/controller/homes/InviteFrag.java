/*
 * A form for entering an invite code and binding it through LoaderOrchard.bindMaster. A clear
 * button empties the field, and the submit button sends any non-empty code. On success it shows a
 * toast and runs the callback passed to nevv; on failure it shows the server's display message.
 */
package com.bravatro.huankuaizou.controller.homes;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Toast;
import com.android.base.net.exception.ApiException;
import com.android.base.utils.Call;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderOrchard;
import com.bravatro.huankuaizou.remote.model.VmResultString;

public class InviteFrag extends BaseFragment {
    public RelativeLayout vLoading;
    public ImageView vPostMasterId;
    public EditText vInputCode;
    public Call mBindCall;
    /**
     * The callback may be null; it is only invoked after a successful bind.
     */
    public static InviteFrag nevv(Call bindCall) {
        InviteFrag inviteFrag = new InviteFrag();
        inviteFrag.mBindCall = bindCall;
        return inviteFrag;
    }

    @Override
    public int viewId() {
        return R.id.rl_invite;
    }

    @Override
    public int layoutId() {
        return R.layout.input_invite_code_layout;
    }

    @Override
    public void onInit() {
        vLoading = findView(R.id.rl_loading);
        // The loading overlay starts hidden and is never shown by this fragment.
        vLoading.setVisibility(View.GONE);

        ImageView back = findView(R.id.iv_back);
        // The layout may have no back button, so the listener is attached only when one is found.
        if(back != null){
            back.setOnClickListener(v -> {
                close();
            });
        }
        TextView clearIcon = findView(R.id.clear);
        vPostMasterId = findView(R.id.iv_post_right_now);
        vInputCode = findView(R.id.et_input_code);

        // The hint text is sized at 12 through an AbsoluteSizeSpan whose second argument true
        // means density-independent pixels. The text size of the input itself is not changed.
        SpannableString spannableString = new SpannableString("请输入邀请码");
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12,true);
        spannableString.setSpan(absoluteSizeSpan,0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString = new SpannedString(spannableString);
        vInputCode.setHint(spannedString);
        // Clearing is skipped when the field is already empty.
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  inputCode = vInputCode.getText().toString();
                if(!TextUtils.isEmpty(inputCode)){
                    vInputCode.setText("");
                }
            }
        });

        vPostMasterId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputCode = vInputCode.getText().toString();
                // An empty code sends no request and gives no feedback; whitespace-only input
                // still counts as non-empty and is sent.
                if(!TextUtils.isEmpty(inputCode)){
                    LoaderOrchard.getInstance().bindMaster(inputCode)
                            .subscribe(new ResponseObserver<VmResultString>(disposable) {
                                @Override
                                public void onFailure(ApiException e) {
                                    super.onFailure(e);
                                    Toast.show(e.getDisplayMessage());
                                }

                                @Override
                                public void onSuccess(VmResultString vmResultString) {
                                    Toast.show("绑定成功！");
                                    // The callback runs after the success toast, letting the
                                    // caller react to the new binding.
                                    if (mBindCall != null) {
                                        mBindCall.back();
                                    }
                                }
                            });
                }
            }
        });
    }
}

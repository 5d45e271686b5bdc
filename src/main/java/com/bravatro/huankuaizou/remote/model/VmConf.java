package com.bravatro.huankuaizou.remote.model;

import com.android.base.helper.Pref;
import com.bravatro.huankuaizou.model.BaseVmAndRemember;

/**
 * App switches from the server, kept in Pref so they are at hand without a request.
 */
public class VmConf extends BaseVmAndRemember {

    public boolean remote;
    public boolean newUser;
    public int multiAdDistance;
    public int adSkipTimes;

    public static VmConf rememberedNN() {
        VmConf rememberedVM = Pref.remembered(VmConf.class);
        return rememberedVM == null ? new VmConf() : rememberedVM;
    }
}

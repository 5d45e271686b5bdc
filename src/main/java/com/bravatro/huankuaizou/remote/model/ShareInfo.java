package com.bravatro.huankuaizou.remote.model;

import com.bravatro.huankuaizou.model.BaseVm;

/**
 * What the share card shows; bgimage empty means the bundled background is used.
 */
public class ShareInfo extends BaseVm {

    public String userHeadImg;
    public String userId;
    public String shareH5;
    public String nickName;
    public String bgimage;
}

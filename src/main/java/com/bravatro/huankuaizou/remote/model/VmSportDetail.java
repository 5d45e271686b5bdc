/*
 * Holds the picture and the content text of one sport item.
 */
package com.bravatro.huankuaizou.remote.model;

import com.bravatro.huankuaizou.model.BaseVm;

public class VmSportDetail extends BaseVm {

    public String picture;
    public String content;
}

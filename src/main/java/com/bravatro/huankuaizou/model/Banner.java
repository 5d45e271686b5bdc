/*
 * Plain data holder for one banner: id, image URL, redirect target, sequence, title and type.
 */
package com.bravatro.huankuaizou.model;

public class Banner extends BaseVm {

    public int id;
    public String picUrl;
    public String redirect;
    public int sequence;
    public String title;
    public int type;
}

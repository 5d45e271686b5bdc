/*
 * Plain data holder for an invite entry's text content and its URL.
 */
package com.bravatro.huankuaizou.model;

public class InviteItem extends BaseVm {


    public String content;
    public String url;
}

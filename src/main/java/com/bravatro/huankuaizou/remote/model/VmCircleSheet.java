/*
 * Plain data for one circle entry: images, nick, a long time, a description and a city.
 */
package com.bravatro.huankuaizou.remote.model;

import com.bravatro.huankuaizou.model.BaseVm;

public class VmCircleSheet extends BaseVm {

    public String image;
    public String picture;
    public String nick;
    public long time;
    public String descrip;
    public String city;
}

/*
 * One row of the sport list: id, title, time as text, and picture.
 */
package com.bravatro.huankuaizou.remote.model;

import com.bravatro.huankuaizou.model.BaseVm;

public class VmSportList extends BaseVm {

    public String id;
    public String title;
    public String time;
    public String picture;
}

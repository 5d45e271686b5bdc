/*
 * Answer model holding one reward amount as a whole number.
 */
package com.bravatro.huankuaizou.remote.model;

import com.bravatro.huankuaizou.model.BaseVm;

public class VmBubbleGold extends BaseVm {

    public int reward;
}

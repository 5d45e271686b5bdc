/*
 * Plain data holder for one history record; the amounts arrive as strings and direction as an int.
 */
package com.bravatro.huankuaizou.model;

public class VmCoalHistory extends BaseVm {

    public String trans_type;
    public String coal_num;
    /**
     * 创建时间
     */
    public String created;
    public int direction;
    public String frag_num;
}

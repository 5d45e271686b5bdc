/*
 * Maps reward task codes to constants, each a parent and child code pair, and getCredit finds a
 * constant by its child code alone.
 */
package com.bravatro.huankuaizou.support_buss.ad.utils;

/**
 * 积分
 */
public enum Credit {
    /**错误*/
    ERROR(3,0),
    /**提现*/
    AD_TASK_WITHDRAW(3,1),
    /**签到*/
    AD_TASK_START_SIGN(3,2),
          /**刮刮卡*/
    AD_TASK_SCRAPING_CARD(3, 3),
    AD_TASK_ZHIKE_ADVERTISING(3, 4),
          /**解锁10个宠物 */
    AD_TASK_UNLOCK_TEN_PET(3, 7),
          /**解锁20个宠物*/
    AD_TASK_UNLOCK_TWENTY_PET(3, 8),
          /**解锁30个宠物*/
    AD_UNLOCK_THIRTY_PET(3,9),
          /**自动签到*/
    AD_TASK_AUTO_SIGN(3, 10);

    /**
     * Every constant here has parent 3, and getCredit does not read it.
     */
    public int parent; // 一级子类
    public int child; // 二级子类

    Credit(int parent, int child) {
        this.parent = parent;
        this.child = child;
    }

    /**
     * Returns the first constant whose child equals the argument and ignores parent. For example,
     * 7 gives AD_TASK_UNLOCK_TEN_PET, while 5, 6 or any other unlisted code falls back to ERROR,
     * and so does 0, since ERROR's child is 0.
     */
    public static Credit getCredit(int child) {
        for (Credit credit : Credit.values()) {
            if (child == credit.child) {
                return credit;
            }
        }
        return ERROR;
    }

}

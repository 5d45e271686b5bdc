/*
 * Account answer wrapping UserData: user id, nick name, photo url, an invite flag, and the gold
 * amount as a whole number.
 */
package com.bravatro.huankuaizou.song.model;

import com.bravatro.huankuaizou.model.BaseVm;

public class VmAccountInfo extends BaseVm {

    public UserData userData;

    public static class UserData extends BaseVm {

        public String userId;
        public String nickName;
        public String photoUrl;
        public boolean showInvite;
        public int goldAmount;
    }
}

package com.bravatro.huankuaizou.song.model;

import com.bravatro.huankuaizou.model.BaseVm;

public class KingKong extends BaseVm {
}

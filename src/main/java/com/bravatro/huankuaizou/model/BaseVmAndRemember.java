/*
 * Gives a BaseVm model local persistence: remember and forget hand the object to Pref, keyed by
 * the runtime class name, so each subclass gets its own key.
 */
package com.bravatro.huankuaizou.model;

import com.android.base.helper.Pref;

/**
 * 接口对应一个模型，并且需要缓存到本地
 */
public class BaseVmAndRemember extends BaseVm implements Pref.Rememberable {

    @Override
    public Pref.Rememberable forget() {
        return Pref.forget(this);
    }

    @Override
    public String rememberKey() {
        return getClass().getName();
    }

    @Override
    public Pref.Rememberable remember() {
        return Pref.remember(this);
    }
}

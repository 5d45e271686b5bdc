package com.bravatro.huankuaizou.model;

import com.android.base.helper.Json;
import com.android.base.proguard.Keep;
import com.android.base.utils.Arr;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for view models; toString renders the object as JSON through the shared Json helper.
 */
public abstract class BaseVm implements Keep {

    public static final int PAGE_FIRST = 0; //第 1 页
    public static final int PAGE_END = -1;  //此次加载最后一页

    public interface ToModelCall<VM, M> {

        M toModel(VM vm);
    }

    /**
     * A null call or list yields an empty list. The capacity is taken from the input size, and
     * order is kept one to one.
     */
    public static <VM, M> List<M> toModels(List<VM> list, ToModelCall<VM, M> call) {
        List<M> models = new ArrayList<>(Arr.size(list));
        if (call != null && list != null) {
            for (VM vm : list) {
                models.add(call.toModel(vm));
            }
        }
        return models;
    }

    @Override
    public String toString() {
        return Json.gson().toJson(this);
    }
}

/*
 * Adds no fields or methods to BaseVm and carries only what BaseVm holds.
 */
package com.bravatro.huankuaizou.remote.model;

import com.bravatro.huankuaizou.model.BaseVm;

public class VmIncomeItem extends BaseVm {
}

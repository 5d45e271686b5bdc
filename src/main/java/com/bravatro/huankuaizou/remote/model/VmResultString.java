package com.bravatro.huankuaizou.remote.model;

import com.android.base.net.BaseResponse;

/**
 * A whole answer {"code", "message", "result"} read without unwrapping; a code other than 0
 * still fails the request, since the converter checks every BaseResponse.
 */
public class VmResultString extends BaseResponse<String> {
}

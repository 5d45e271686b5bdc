// Stand-in for the maker's ad aggregator SDK: the user's "not interested" choice on an ad.
package com.coohua.adsdkgroup.callback;

public interface DislikeListener {
    void onSelected(int position, String value);

    void onCancel();
}

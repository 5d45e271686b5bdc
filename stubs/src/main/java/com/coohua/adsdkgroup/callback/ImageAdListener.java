// Stand-in for the maker's ad aggregator SDK: image ad load result.
package com.coohua.adsdkgroup.callback;

import com.coohua.adsdkgroup.model.CAdImage;

public interface ImageAdListener {
    void onAdLoad(CAdImage ad);

    void onError(String msg);
}

package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.Pref;
import com.android.base.helper.RxUtil;
import com.android.base.net.ApiServiceManager;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.manager.helper.HApi;
import com.bravatro.huankuaizou.model.VmNews;
import com.bravatro.huankuaizou.remote.base.Headers;

import d.a.l;

import j.r.d_2;
import j.r.e_2;
import j.r.i_2;
import j.r.j_2;
import j.r.n;
import j.r.w;

import java.util.List;
import java.util.Map;

public class LoaderNews extends BaseLoader {

    private LoaderNews() {
    }

    public static class LoaderNewsHolder {
        public static final LoaderNews INSTANCE = new LoaderNews();
    }

    public static LoaderNews getInstance() {
        return LoaderNewsHolder.INSTANCE;
    }


    /**
     * This counter lives only in memory and starts at 0 in each process. It holds the stored count
     * read before the latest increment.
     */
    public int requestTimes;

    public l<List<VmNews.NewsKH>> news(String typeId) {
        // counts requests in preferences until ten have been made
        if (requestTimes < 10) {
            // Example: with 9 stored, requestTimes becomes 9 and 10 is stored. The next call reads
            // 10 and stores 11, and after that the check fails. After a restart the field is 0
            // again, so the first call adds one more.
            requestTimes = Pref.getInt("request_news_times", 0);
            Pref.edit().putInt("request_news_times", requestTimes + 1).apply();
        }

        // HApi.getBaskKey() is passed as "base-key". App.userId() is sent as "userId" alongside
        // typeId.
        return ApiServiceManager.instance()
                .getApiService(NewsService.class)
                .news(apiRecommend("api/news/"), Headers.headers(), HApi.getBaskKey(), Params.instance()
                        .put("typeId", typeId)
                        .put("userId", App.userId())
                        .params())
                .flatMap(new DataFunction<List<VmNews.NewsKH>>())
                .compose(RxUtil.schedulerHelper());
    }

    public interface NewsService {
        @n
        @e_2
        l<BaseResponse<List<VmNews.NewsKH>>> news(@w String url, @j_2 Map<String, Object> headers, @i_2("base-key") String baseKey, @d_2 Map<String, Object> params);
    }
}

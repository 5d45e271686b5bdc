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

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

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
     * read by the latest call.
     */
    public int requestTimes;

    public Observable<List<VmNews.NewsKH>> news(String typeId) {
        // counts requests in preferences until ten have been made
        // Example: with 9 stored, requestTimes becomes 9 and 10 is stored. The next call reads 10
        // and stores nothing, in this run and after a restart.
        requestTimes = Pref.getInt("request_news_times", 0);
        if (requestTimes < 10) {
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
        @POST
        @FormUrlEncoded
        Observable<BaseResponse<List<VmNews.NewsKH>>> news(@Url String url, @HeaderMap Map<String, Object> headers, @Header("base-key") String baseKey, @FieldMap Map<String, Object> params);
    }
}

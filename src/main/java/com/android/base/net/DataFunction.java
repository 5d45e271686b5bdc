package com.android.base.net;

import com.android.base.net.exception.ServerException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Unwraps the envelope: its result on code 0, else a ServerException with the code and message.
 */
public class DataFunction<T> implements Function<BaseResponse<T>, ObservableSource<T>> {

    @Override
    public ObservableSource<T> apply(BaseResponse<T> response) {
        if (response.code == 0) {
            return Observable.just(response.result);
        }
        return Observable.error(new ServerException(response.code, response.message));
    }
}

package com.bravatro.huankuaizou.remote.base;

import com.android.base.helper.Toast;
import com.android.base.net.exception.ApiException;
import com.android.base.net.exception.ExceptionEngine;
import com.android.base.utils.Str;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Hands the answer to onSuccess and any error, turned into an ApiException, to onFailure. The
 * subscription joins the given disposable (may be null) so it ends with the page.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    private final CompositeDisposable disposable;

    public ResponseObserver(CompositeDisposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (disposable != null) {
            disposable.add(d);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(ExceptionEngine.handleException(e));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public void onFailure(ApiException e) {
        if (Str.notEmpty(e.getDisplayMessage())) {
            Toast.show(e.getDisplayMessage());
        }
    }
}

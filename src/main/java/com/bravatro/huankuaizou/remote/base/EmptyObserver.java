package com.bravatro.huankuaizou.remote.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes for the side effect of the request only: the answer and any error are dropped.
 */
public class EmptyObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}

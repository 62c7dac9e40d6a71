/*
 * Subscribes observables on the IO scheduler and delivers on the main thread. The cached variant
 * also saves each result as JSON under a key and replays that JSON when the source fails.
 */
package com.lordalio.content.util;

import com.google.gson.Gson;
import com.ixneren.gluepudding.core.BaseApp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 在IO线程执行、主线程回调地订阅
 */
public class RxUtil {

	private static final Gson GSON = new Gson();

	/**
	 * 返回传入的 observer，以便之后取消订阅
	 */
	public static <T, O extends DisposableObserver<T>> O applySchedulers(Observable<T> observable, O observer) {
		return observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(observer);
	}

	/**
	 * 同上，并把结果以JSON存入应用的URL缓存（键为 cacheKey）；请求失败时改为交付缓存的结果，没有缓存时交付错误。
	 * 结果的类型取自 observer 的泛型参数（如 new SampleProgressObserver&lt;ChannelList&gt;(){…}）。
	 */
	public static <T, O extends DisposableObserver<T>> O applySchedulers(Observable<T> observable, O observer,
			final String cacheKey) {
		// Reads T from the observer class's generic superclass, so the observer must be a subclass
		// with a concrete type argument.
		final Type type = ((ParameterizedType) observer.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		Observable<T> cached = observable.doOnNext(new Consumer<T>() {
			@Override
			public void accept(T value) {
				// Each emitted value overwrites the cache entry, so the cache holds the latest
				// result.
				BaseApp.getApp().setUrlCache(GSON.toJson(value), cacheKey);
			}
		}).onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
			@Override
			public ObservableSource<T> apply(Throwable error) {
				// A null or empty cache passes the original error on. Otherwise the cached JSON is
				// decoded with the captured type and emitted in place of the error, followed by
				// completion.
				String json = BaseApp.getApp().getUrlCache(cacheKey);
				if (json == null || json.length() == 0) {
					return Observable.error(error);
				}
				return Observable.just(GSON.<T>fromJson(json, type));
			}
		});
		// The caching steps are attached before subscribeOn and observeOn, so they run on the IO
		// thread.
		return applySchedulers(cached, observer);
	}
}

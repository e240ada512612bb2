// Stand-in for LiveEventBus (com.jeremyliao.liveeventbus): one LiveData per event key; a post is
// delivered on the main thread to the observers registered before it (later observers do not get
// earlier events), lifecycle-bound observers only while their owner is active.
package com.jeremyliao.liveeventbus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {
    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Observable<?>> bus = new HashMap<>();

    public static LiveEventBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> with(String key, Class<T> type) {
        Observable<?> observable = bus.get(key);
        if (observable == null) {
            observable = new Observable<T>();
            bus.put(key, observable);
        }
        return (Observable<T>) observable;
    }

    public static class Observable<T> {
        private final MutableLiveData<T> liveData = new MutableLiveData<>();
        private final Map<Observer<T>, Observer<T>> wrappers = new HashMap<>();
        private int version;

        public void post(final T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                version++;
                liveData.setValue(value);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        post(value);
                    }
                });
            }
        }

        public void observe(LifecycleOwner owner, Observer<T> observer) {
            liveData.observe(owner, wrap(observer));
        }

        public void observeForever(Observer<T> observer) {
            liveData.observeForever(wrap(observer));
        }

        public void removeObserver(Observer<T> observer) {
            Observer<T> wrapper = wrappers.remove(observer);
            if (wrapper != null) {
                liveData.removeObserver(wrapper);
            }
        }

        private Observer<T> wrap(final Observer<T> observer) {
            final int startVersion = version;
            Observer<T> wrapper = new Observer<T>() {
                @Override
                public void onChanged(T t) {
                    if (version > startVersion) {
                        observer.onChanged(t);
                    }
                }
            };
            wrappers.put(observer, wrapper);
            return wrapper;
        }
    }
}

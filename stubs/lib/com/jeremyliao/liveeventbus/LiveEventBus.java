// Stand-in for com.jeremyliao.liveeventbus.LiveEventBus (the served 1.8 has another API): one
// androidx LiveData per key. post delivers to the observers whose owner is started (the others get
// it when they start again); an observer does not get what was posted before it observed.
package com.jeremyliao.liveeventbus;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {
    private static final LiveEventBus BUS = new LiveEventBus();

    private final Map<String, Observable<?>> channels = new HashMap<>();

    public static LiveEventBus get() {
        return BUS;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> with(String key, Class<T> type) {
        Observable<?> channel = channels.get(key);
        if (channel == null) {
            channel = new Observable<T>();
            channels.put(key, channel);
        }
        return (Observable<T>) channel;
    }

    public static final class Observable<T> {
        private final MutableLiveData<T> data = new MutableLiveData<T>() {
            @Override
            public void setValue(T value) {
                version++;
                super.setValue(value);
            }
        };
        private int version;

        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) data.setValue(value);
            else data.postValue(value);
        }

        public void observe(LifecycleOwner owner, final Observer<T> observer) {
            final int since = version;
            data.observe(owner, new Observer<T>() {
                @Override
                public void onChanged(T value) {
                    if (version > since) observer.onChanged(value);
                }
            });
        }
    }
}

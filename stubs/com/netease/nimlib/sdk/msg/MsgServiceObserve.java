// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): the observers the app registers for
// received messages and for status changes of messages. Events reach them on the main thread.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.remove(observer);
        if (register) {
            receiveObservers.add(observer);
        }
    }

    public synchronized void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        statusObservers.remove(observer);
        if (register) {
            statusObservers.add(observer);
        }
    }

    void notifyReceive(final List<IMMessage> messages) {
        final List<Observer<List<IMMessage>>> observers;
        synchronized (this) {
            observers = new ArrayList<>(receiveObservers);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<IMMessage>> observer : observers) {
                    observer.onEvent(messages);
                }
            }
        });
    }

    void notifyStatus(final IMMessage message) {
        final List<Observer<IMMessage>> observers;
        synchronized (this) {
            observers = new ArrayList<>(statusObservers);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<IMMessage> observer : observers) {
                    observer.onEvent(message);
                }
            }
        });
    }

    private void onMain(Runnable event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.run();
        } else {
            mainHandler.post(event);
        }
    }
}

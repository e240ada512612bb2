/*
 * Uploads a list of Person objects through BirthdayApi.importPages in pages of 300, one request at
 * a time. setListener starts the chain, and each page's result goes to the listener. The next page
 * is then sent from inside the callback until the list is used up. An error ends the chain without
 * calling onComplete.
 */
package com.talnedor.app.utils;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ItemMapHolder;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Person;

import java.util.ArrayList;

public class PageLoader {

    private final int pageSize = 300;
    ArrayList<Person> items;
    Listener listener;
    /**
     * pageStart and pageEnd mark the current page as a half-open range; pageEnd may lie past the
     * end of the list.
     */
    private int pageEnd = pageSize;
    private int pageStart = 0;

    public PageLoader(ArrayList<Person> items) {
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onStart();
        }
        loadNextPage();
    }

    private void loadNextPage() {
        ArrayList<Person> pages = new ArrayList<>();
        // Clamps the end to the list size, so an empty list still sends one empty page and then
        // completes.
        int end = pageEnd > items.size() ? items.size() :pageEnd;
        for (int i = pageStart; i < end; i++) {
            pages.add(items.get(i));
        }

        BirthdayApi.importPages(pages, "", new ResultCallback<ItemMapHolder>() {
            @Override
            public void onResult(int code, ItemMapHolder data) {
                if (listener != null) {
                    listener.onData(data);
                }
                // Example with 650 items: pages 0-299, 300-599 and 600-649 are sent. After the
                // last one pageEnd is 900, which is not below 650, so onComplete fires.
                if (hasReachedEnd()) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                } else {
                    pageStart = pageEnd;
                    pageEnd += pageSize;
                    loadNextPage();
                }
            }

            @Override
            public void onError(ApiException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    private boolean hasReachedEnd() {
        return pageEnd >= items.size();
    }

    public static interface Listener {
        public void onStart();

        public void onError(ApiException e);

        public void onData(ItemMapHolder data);

        public void onComplete();
    }
}

package com.pelveren.android.base.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * HTTP client over OkHttp. {@code get(url).toObservable()} sends one GET per subscription and
 * emits its Response; disposing cancels the request.
 */
public class XHttp {
    private final OkHttpClient client;

    private XHttp(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Prepares a GET of the given URL; nothing is sent until the observable is subscribed.
     */
    public Call get(String url) {
        return new Call(url);
    }

    /**
     * One GET request, sent on subscription through the client's dispatcher.
     */
    public class Call {
        private final String url;

        Call(String url) {
            this.url = url;
        }

        public Observable<Response> toObservable() {
            return Observable.create(emitter -> {
                okhttp3.Call call = client.newCall(new Request.Builder().url(url).build());
                emitter.setCancellable(call::cancel);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(okhttp3.Call failed, IOException e) {
                        emitter.tryOnError(e);
                    }

                    @Override
                    public void onResponse(okhttp3.Call done, okhttp3.Response response) {
                        if (emitter.isDisposed()) {
                            response.close();
                            return;
                        }
                        emitter.onNext(new Response(response));
                        emitter.onComplete();
                    }
                });
            });
        }
    }

    public static class Builder {
        private int maxRequests = 64;
        private long connectTimeout = 10L;

        /**
         * Most requests running at once; further ones wait in the dispatcher's queue.
         */
        public Builder maxRequests(int maxRequests) {
            this.maxRequests = maxRequests;
            return this;
        }

        /**
         * Connect timeout in seconds.
         */
        public Builder connectTimeout(long seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public XHttp build() {
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(maxRequests);
            dispatcher.setMaxRequestsPerHost(maxRequests);
            return new XHttp(new OkHttpClient.Builder()
                    .dispatcher(dispatcher)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .build());
        }
    }
}

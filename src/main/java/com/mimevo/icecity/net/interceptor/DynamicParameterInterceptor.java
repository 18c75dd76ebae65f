/*
 * An OkHttp interceptor that rebuilds each request with the parameters before passing it down the
 * chain. The map is kept by reference and read on every request, so changes to it show up in later
 * requests.
 */
package com.mimevo.icecity.net.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the given parameters to every request: to the form of a form POST, else to the query.
 */
public class DynamicParameterInterceptor implements Interceptor {

    private final Map<String, String> params;

    public DynamicParameterInterceptor(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only a FormBody takes the parameters in its body. Other bodies, and requests without
        // one, get them in the URL query instead.
        if (request.body() instanceof FormBody) {
            FormBody old = (FormBody) request.body();
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < old.size(); i++) {
                // Old fields are copied already encoded with addEncoded so they aren't encoded
                // twice. The new ones go through add, which encodes them.
                form.addEncoded(old.encodedName(i), old.encodedValue(i));
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            request = request.newBuilder().method(request.method(), form.build()).build();
        } else {
            HttpUrl.Builder url = request.url().newBuilder();
            // addQueryParameter appends, so a key already in the URL ends up twice rather than
            // replaced.
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
            request = request.newBuilder().url(url.build()).build();
        }
        return chain.proceed(request);
    }
}

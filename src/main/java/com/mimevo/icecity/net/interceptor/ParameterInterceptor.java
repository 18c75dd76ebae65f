package com.mimevo.icecity.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Default parameters of every request. The app has none beyond what each UserApi call sends itself
 * (its token included), so requests pass unchanged.
 */
public class ParameterInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}

/*
 * Builds a Retrofit instance for the backend. NetworkApiBuilder sets up shared static OkHttp and
 * Retrofit builders with 30-second timeouts and collects options, and build fills in defaults.
 * getRetrofit then adds interceptors, the converter and the call adapter before building. Because
 * the two builders are static, each new NetworkApiBuilder replaces the ones every existing Novate
 * uses. Call order is NetworkApiBuilder, its add methods, build, then getRetrofit.
 */
package com.mimevo.icecity.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mimevo.icecity.net.interceptor.DynamicParameterInterceptor;
import com.mimevo.icecity.net.interceptor.LogInterceptor;
import com.mimevo.icecity.net.interceptor.ParameterInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Novate {

	private final String baseUrl;//请求url
	private final CallAdapter.Factory callFactory;
	private final Map<String, String> dynamicParameterMap;//动态参数
	private final Converter.Factory converterFactory;//gson转换
	private final boolean isAddParameter;//是否添加参数

	/**
	 * Shared by all instances. getRetrofit appends interceptors to it on every call, so two calls
	 * after one NetworkApiBuilder yield a client with each interceptor added twice.
	 */
	private static OkHttpClient.Builder okhttpBuilder;

	private static Retrofit.Builder retrofitBuilder;

	Novate(String baseUrl,
		   CallAdapter.Factory callFactory,
		   Map<String, String> dynamicParameterMap,
		   Converter.Factory factory,
		   boolean isAddParameter) {
		this.baseUrl = baseUrl;
		this.callFactory = callFactory;
		this.dynamicParameterMap = dynamicParameterMap;
		this.converterFactory = factory;
		this.isAddParameter = isAddParameter;
	}
	public static class NetworkApiBuilder {

		private String baseUrl = null;
		private Converter.Factory convertFactory = null;
		private CallAdapter.Factory callFactory = null;
		private HashMap addDynamicParameterMap = null;
		private boolean isAddParameter = true;
		private Context context = null;

		public NetworkApiBuilder(Context activity) {
			okhttpBuilder = new OkHttpClient.Builder();
			okhttpBuilder.connectTimeout(30L, TimeUnit.SECONDS)
					.readTimeout(30L, TimeUnit.SECONDS)
					.writeTimeout(30L, TimeUnit.SECONDS);
			retrofitBuilder = new Retrofit.Builder();
			// An Activity is replaced by its application context so the builder does not hold a
			// reference to a screen.
			if (activity instanceof Activity)
				context = activity.getApplicationContext();
			else
				context = activity;
		}

		public NetworkApiBuilder addBaseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
			return this;
		}

		public NetworkApiBuilder addConvertFactory(Converter.Factory convertFactory) {
			this.convertFactory = convertFactory;
			return this;
		}

		public NetworkApiBuilder addParameter(boolean isAdd) {
			isAddParameter = isAdd;
			return this;
		}

		public NetworkApiBuilder addDynamicParameter(HashMap hashMap) {
			addDynamicParameterMap = hashMap;
			return this;
		}

		public Novate build() {
			// An empty or null base URL falls back to ApiConstants.BASE_URL; a missing converter
			// defaults to Gson.
			if (TextUtils.isEmpty(baseUrl))
				baseUrl = ApiConstants.BASE_URL;
			// No builder method sets callFactory, so this branch always runs and calls are adapted
			// to RxJava 1 Observables.
			if (callFactory == null) {
				callFactory = RxJavaCallAdapterFactory.create();
			}
			if (convertFactory == null) {
				convertFactory = GsonConverterFactory.create();
			}
			return new Novate(baseUrl, callFactory, addDynamicParameterMap, convertFactory, isAddParameter);
		}
	}

	/**
	 * 获取Retrofit
	 * @return
	 */
	public Retrofit getRetrofit() {
		retrofitBuilder.baseUrl(baseUrl);
		//是否是默认参数
		if (isAddParameter) {
			okhttpBuilder.addInterceptor(new ParameterInterceptor());
		}
		//动态参数
		if (null != dynamicParameterMap)
			okhttpBuilder.addInterceptor(new DynamicParameterInterceptor(dynamicParameterMap));
		// OkHttp runs application interceptors in the order they are added, so the logger runs
		// after the parameter interceptors and sees the request they produced.
		okhttpBuilder.addInterceptor(new LogInterceptor());
		retrofitBuilder.addConverterFactory(converterFactory);
		retrofitBuilder.addCallAdapterFactory(callFactory)
				.client(okhttpBuilder.build());
		return retrofitBuilder.build();
	}
}

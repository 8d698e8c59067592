package com.solrodor.network;

import com.solrodor.network.listener.OnSubscriberListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscription;

/**
 * A Retrofit + RxJava 1 request. The task fills {@link #getUrlParams()} (query) and
 * {@link #getFormParams()} (form fields); {@link #createService(String)} builds its Retrofit service
 * interface {@code S}, read from the task class's type argument, over OkHttp with the task's cookie
 * store; {@link #doRequestData} sends the request and delivers the reply to a listener.
 */
public abstract class BaseTask<S> {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Map<String, String> urlParams = new HashMap<>();
    private final Map<String, String> formParams = new HashMap<>();

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    /** Cookie store of the task's requests; none by default. */
    protected CookieJar createCookieStore() {
        return CookieJar.NO_COOKIES;
    }

    /** The task's service interface on the given host. */
    public S createService(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(CLIENT.newBuilder().cookieJar(createCookieStore()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass());
    }

    /** Sends the request; the listener gets the reply on the main thread. */
    public abstract Subscription doRequestData(OnSubscriberListener<?> listener);

    /** The request as an Observable, for tasks that offer one; null otherwise. */
    public Observable<?> doRequestObservable() {
        return null;
    }

    @SuppressWarnings("unchecked")
    private Class<S> serviceClass() {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> current = getClass();
        while (current != BaseTask.class) {
            Type superType = current.getGenericSuperclass();
            Class<?> raw = (Class<?>) (superType instanceof ParameterizedType
                    ? ((ParameterizedType) superType).getRawType() : superType);
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    bindings.put(vars[i], arg instanceof TypeVariable ? bindings.get(arg) : arg);
                }
            }
            current = raw;
        }
        Type service = bindings.get(BaseTask.class.getTypeParameters()[0]);
        if (service instanceof ParameterizedType) service = ((ParameterizedType) service).getRawType();
        return (Class<S>) service;
    }
}

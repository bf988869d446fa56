/*
 * Builds one shared Retrofit client for the SDK and hands out cached service proxies from it. The
 * holder class creates the single HttpManager on the first getInstance call. The constructor wires
 * an OkHttp client whose form interceptor signs outgoing form posts, whose authenticator refreshes
 * the token when authentication fails, and which logs and caches responses. The context, log flag
 * and base URL are read once, during construction, so they must be set before the first
 * getInstance call, and later changes are not picked up.
 */
package com.ixlalor.accountsdk.https;

import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.https.interceptor.FormInterceptor;
import com.ixlalor.accountsdk.https.interceptor.OauthInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpManager {

    public static final int CONNECT_TIME_OUT = 20;
    public static final int READ_TIME_OUT = 20;
    public static final int WRITE_TIME_OUT = 20;

    public Retrofit mRetrofit;
    public Map<Class<?>,Object> mMap;

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, only when
     * INSTANCE is first read, and class initialization stops two threads from building it twice.
     */
    public static class SingletonInstance{
        public static final HttpManager INSTANCE = new HttpManager();
    }

    private Cache getCache(){
        File file = new File(OPAccountConfigProxy.context().getCacheDir(), "response");
        // Disk cache of 10 * 1024 * 1024 bytes (10 MiB) in a "response" folder under the app cache
        // directory.
        Cache cache = new Cache(file, 10 * 1024 * 1024);
        return cache;
    }
    public static HttpManager getInstance(){
        return SingletonInstance.INSTANCE;
    }

    /**
     * Each interface gets its proxy built once; later calls return the stored object, cast back to
     * T.
     */
    public <T> T create(final Class<T> service){
        if(!mMap.containsKey(service)){
            T t = mRetrofit.create(service);
            mMap.put(service,t);
        }
        return (T)mMap.get(service);
    }
    private HttpManager(){

        HttpLoggingInterceptor.Level level;

        if (OPAccountConfigProxy.openLog()) {
            level = HttpLoggingInterceptor.Level.BODY;
        } else {
            level = HttpLoggingInterceptor.Level.NONE;
        }
        HttpLoggingInterceptor httpLoggingInterceptor
                = new HttpLoggingInterceptor();

        httpLoggingInterceptor.setLevel(level);

        // Logging runs as a network interceptor, so at BODY level it records the request after
        // FormInterceptor has added the token and signature; each timeout is 20 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(httpLoggingInterceptor)
                .addInterceptor(new FormInterceptor())
                .authenticator(new OauthInterceptor())
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
                .cache(getCache()).build();

        // The scalars converter is registered first, so String and primitive bodies pass through
        // raw and every other type falls to Gson.
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(OPAccountConfigProxy.baseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mMap = new HashMap<>();
    }

}

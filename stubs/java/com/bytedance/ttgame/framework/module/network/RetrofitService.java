package com.bytedance.ttgame.framework.module.network;

import com.bytedance.retrofit2.Retrofit;

/**
 * Stand-in for the host game SDK's network service, registered for ServiceManager.
 */
public class RetrofitService implements IRetrofitService {
    @Override
    public Retrofit createNewRetrofit(String baseUrl) {
        return new Retrofit(baseUrl);
    }
}

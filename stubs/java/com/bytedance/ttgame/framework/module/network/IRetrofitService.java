package com.bytedance.ttgame.framework.module.network;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * Stand-in for the host game SDK's network service, which builds HTTP clients for a base URL.
 */
public interface IRetrofitService extends IService {
    Retrofit createNewRetrofit(String baseUrl);
}

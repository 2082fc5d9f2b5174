package com.bytedance.retrofit2;

import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttnet.http.RequestContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host SDK's HTTP client. create() builds an API interface whose methods return a
 * GET Call on the base URL, the @Url path and the URL-encoded @Query parameters, with the timeouts
 * of the RequestContext passed as @ExtraInfo.
 */
public class Retrofit {
    private final String baseUrl;

    public Retrofit(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            String path = "";
            StringBuilder query = new StringBuilder();
            RequestContext context = null;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < args.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Url) {
                        path = String.valueOf(args[i]);
                    } else if (annotation instanceof Query && args[i] != null) {
                        query.append(query.length() == 0 ? '?' : '&').append(((Query) annotation).value()).append('=')
                                .append(URLEncoder.encode(String.valueOf(args[i]), StandardCharsets.UTF_8));
                    } else if (annotation instanceof ExtraInfo && args[i] instanceof RequestContext) {
                        context = (RequestContext) args[i];
                    }
                }
            }
            return new Call<>(baseUrl + path + query,
                    ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0], context);
        });
    }
}

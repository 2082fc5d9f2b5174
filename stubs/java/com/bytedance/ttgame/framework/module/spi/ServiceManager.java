package com.bytedance.ttgame.framework.module.spi;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Stand-in for the host game SDK's service registry. It finds the implementation registered for a
 * type under META-INF/services and hands out the same instance each time.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceManager get() {
        return INSTANCE;
    }

    public synchronized <T> T getService(Class<T> type) {
        return type.cast(services.computeIfAbsent(type,
                key -> ServiceLoader.load(type, type.getClassLoader()).findFirst().orElse(null)));
    }
}

package com.bytedance.ttgame.framework.module.spi;

/**
 * Stand-in for the host game SDK's service marker: every service that ServiceManager hands out is one.
 */
public interface IService {
}

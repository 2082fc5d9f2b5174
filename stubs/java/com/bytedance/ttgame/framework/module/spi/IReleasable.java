package com.bytedance.ttgame.framework.module.spi;

/**
 * Stand-in for the host game SDK's hook that lets a service drop what it holds.
 */
public interface IReleasable {
    void onRelease();
}

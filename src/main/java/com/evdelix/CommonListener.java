/*
 * Single-method callback that hands one result of type T back to the caller.
 */
package com.evdelix;

/**
 * 通用结果回调
 */
public interface CommonListener<T> {
    void result(T t);
}

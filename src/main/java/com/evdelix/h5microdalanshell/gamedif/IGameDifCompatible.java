package com.evdelix.h5microdalanshell.gamedif;

import android.app.Activity;

import com.evdelix.h5microdalanshell.webview.impl.GameWebViewClient;

/**
 * GameDifCreator picks one implementation. AbsBaseGame holds the pass-through defaults each
 * subclass overrides.
 */
public interface IGameDifCompatible {

    /**
     * 转化游戏地址
     *
     * @param originalUrl 待转化的游戏地址
     */
    String transferGameUrl(Activity activity, String originalUrl);

    /**
     * 标记当前游戏是否可以使用本地资源
     */
    boolean canLoadLocal();

    /**
     * 根据原始url获取本地目标文件路径
     * @param targetUrl 游戏入口地址
     * @param originalUrl 原始 url
     *
     */
    String getLocalResourcePath(String targetUrl, String originalUrl);

    /**
     * 根据原始 url 从本地取资源，无法匹配时返回 null
     */
    GameWebViewClient.ResourceResponse getLocalResResponse(String targetUrl, String originalUrl);
}

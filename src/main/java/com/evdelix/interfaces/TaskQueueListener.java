/*
 * Holds listeners that wait for a JSONObject. Once a non-null object arrives it is cached and
 * passed to each waiting listener. Listeners added after that are answered at once from the cache.
 */
package com.evdelix.interfaces;

import com.evdelix.CommonListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaskQueueListener {
    private JSONObject jsonObject = null;
    // 任务队列
    private List<CommonListener<JSONObject>> taskQueue = new ArrayList<>();

    /**
     * 添加任务进队列
     */
    public void addTask(CommonListener<JSONObject> task) {
        // A cached object means a result has already arrived, so the task runs synchronously
        // inside addTask instead of being queued.
        if (jsonObject != null) {
            //已经获取到最新的配置
            task.result(jsonObject);
        } else {
            taskQueue.add(task);
        }
    }

    public void result(JSONObject jsonObject) {
        // A null result is ignored, so queued tasks keep waiting. A later non-null result replaces
        // the cache and is delivered only to tasks queued since.
        if (jsonObject != null){
            this.jsonObject = jsonObject;
            for (CommonListener task : taskQueue){
                task.result(jsonObject);
            }
            taskQueue.clear();
        }
    }
}

/*
 * Worker loop: calls beforeRun once, then blocks on the queue and passes each item to execute;
 * quit ends the loop and calls onDestroy.
 */
package com.evdelix.net_retry.http.impl;

import java.util.concurrent.BlockingQueue;

public abstract class BaseThread<T> extends Thread {

    private boolean mQuit;
    public BlockingQueue<T> mQueue;

    public BaseThread(BlockingQueue<T> queue) {
        mQueue = queue;
    }

    /**
     * 退出线程
     */
    public final void quit(){
        // Set before interrupt so the interrupted take sees it and run returns; any other
        // interrupt is ignored and the loop keeps waiting.
        mQuit = true;
        interrupt();
        onDestroy();
    }

    /**
     * 销毁动作
     */
    public abstract void onDestroy();

    @Override
    public void run() {
        beforeRun();
        T t = null;
        while (true){
            try {
                t = mQueue.take();
            } catch (InterruptedException ignored) {
                if (mQuit){
                    return;
                }
                continue;
            }
            execute(t);
        }
    }

    protected abstract void execute(T t);

    /**
     * 开始执行的前一步
     */
    protected abstract void beforeRun();
}

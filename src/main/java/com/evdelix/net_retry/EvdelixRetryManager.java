/*
 * Single entry point for retrying requests. The first init opens the retry database, starts the
 * HttpImpl worker threads and re-queues every stored model. push then hands new models to
 * HttpImpl's retry queue, optionally saving them first. The two listeners are only held here for
 * other code to read through the getters.
 */
package com.evdelix.net_retry;

import android.content.Context;

import com.evdelix.net_retry.callback.IRetryBeforeListener;
import com.evdelix.net_retry.callback.IRetryListener;
import com.evdelix.net_retry.http.HttpImpl;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class EvdelixRetryManager {
    /**
     * The lock makes lazy creation of the single instance atomic across threads.
     */
    private static final ReentrantLock mLock = new ReentrantLock();
    private static EvdelixRetryManager INSTANCE;
    public static EvdelixRetryManager getInstance() {
        try {
            mLock.lock();
            if (INSTANCE == null) {
                INSTANCE = new EvdelixRetryManager();
            }
            return INSTANCE;
        } finally {
            mLock.unlock();
        }
    }
    private EvdelixRetryDb mEvdelixRetryDb;

    private IRetryListener mRetryListener;
    private IRetryBeforeListener mRetryBeforeListener;

    public IRetryBeforeListener getRetryBeforeListener() {
        return mRetryBeforeListener;
    }

    public IRetryListener getRetryListener() {
        return mRetryListener;
    }

    public void init(Context mContext) {
        init(mContext, null);
    }

    /**
     * The before-listener is replaced on every call, even with null. The database and worker
     * threads are created only on the first call, because mEvdelixRetryDb is null only then.
     */
    public void init(Context mContext, IRetryBeforeListener mRetryBeforeListener) {
        this.mRetryBeforeListener = mRetryBeforeListener;
        if (mEvdelixRetryDb == null) {
            mEvdelixRetryDb = new EvdelixRetryDb(mContext);
            start();
        }
    }

    /**
     * Threads start before stored models are queued. Loaded models keep their dbId, so their rows
     * can later be removed with deleteTask.
     */
    private void start() {
        HttpImpl.start();

        List<EvdelixRetryModel> evdelixRetryModelList = mEvdelixRetryDb.getAll();
        for (EvdelixRetryModel evdelixRetryModel : evdelixRetryModelList) {
            HttpImpl.addRetryModel(evdelixRetryModel);
        }
    }

    public void push(EvdelixRetryModel evdelixRetryModel) {
        push(evdelixRetryModel,false);
    }

    /**
     * Models marked destroyed are dropped before being saved or queued. With isSave, the row is
     * inserted first so the model carries its dbId when queued.
     */
    public void push(EvdelixRetryModel evdelixRetryModel, boolean isSave) {
        checkNull();

        if (evdelixRetryModel.isDestroy()){
            //取消重试
            return;
        }

        if (isSave) {
            mEvdelixRetryDb.add(evdelixRetryModel);
        }
        HttpImpl.addRetryModel(evdelixRetryModel);
    }

    /**
     * Guards push against use before init.
     */
    private void checkNull() {
        if (mEvdelixRetryDb == null) throw new NullPointerException("未调用init");
    }

    private EvdelixRetryManager() {
    }

    public void setRetryBeforeListener(IRetryBeforeListener mRetryBeforeListener) {
        this.mRetryBeforeListener = mRetryBeforeListener;
    }

    public void setRetryListener(IRetryListener mRetryListener) {
        this.mRetryListener = mRetryListener;
    }

    /**
     * 删除任务
     * @param id
     */
    public void deleteTask(long id){
        // Only removes the stored row; a model already handed to HttpImpl stays queued.
        mEvdelixRetryDb.delete(id);
    }
}

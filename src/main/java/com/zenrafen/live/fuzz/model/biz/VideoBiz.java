/*
 * Contract for story videos keyed by selfName and uuid: save one with its story and length, list
 * them, play one and remove one.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.StoryResultBean;

import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.IVideoBiz}.
 */
public interface VideoBiz {

    /**
     * videoTime is an int, matching StoryBean's time in seconds.
     */
    Observable<CommonBean> saveVideo(String selfName, String uuid, String story, int videoTime);

    Observable<StoryResultBean> listVideo(String selfName);

    Observable<CommonBean> playVideo(String selfName, String uuid);

    Observable<CommonBean> removeVideo(String selfname, String uuid);
}

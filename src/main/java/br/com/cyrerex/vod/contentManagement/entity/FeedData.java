/*
 * One feed entry wrapping a single FeedVideoData; Serializable so a Feed holding it can be
 * serialized.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;

public class FeedData implements Serializable {
    private FeedVideoData data;

    public FeedVideoData getData() {
        return data;
    }

    public void setData(FeedVideoData data) {
        this.data = data;
    }
}

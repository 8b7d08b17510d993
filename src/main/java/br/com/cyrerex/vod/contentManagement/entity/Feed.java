/*
 * Top-level feed container holding a list of FeedData entries, each wrapping one FeedVideoData.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Feed implements Serializable {

    private ArrayList<FeedData> data;

    public ArrayList<FeedData> getData() {
        return data;
    }

    public void setData(ArrayList<FeedData> data) {
        this.data = data;
    }
}

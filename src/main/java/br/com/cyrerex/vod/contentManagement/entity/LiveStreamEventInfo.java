/*
 * Describes a live stream event: the same three playback URLs as FeedVideoData at top level, plus
 * a Feed and a StreamInfo. A URL inside the feed is reached through two data wrappers, as in
 * getFeed().getData().get(0).getData().getSecure_m3u8_url(). Each getter returns null until its
 * field is set, and get(0) throws on an empty list. For Java serialization to succeed, the Feed
 * and StreamInfo values held here must be serializable too.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;

public class LiveStreamEventInfo implements Serializable {

    private String secure_progressive_url_hd;

    private String secure_progressive_url;

    private String secure_m3u8_url;

    private Feed feed;

    private StreamInfo stream_info;

    public String getSecure_progressive_url_hd() {
        return secure_progressive_url_hd;
    }

    public void setSecure_progressive_url_hd(String secure_progressive_url_hd) {
        this.secure_progressive_url_hd = secure_progressive_url_hd;
    }

    public String getSecure_progressive_url() {
        return secure_progressive_url;
    }

    public void setSecure_progressive_url(String secure_progressive_url) {
        this.secure_progressive_url = secure_progressive_url;
    }

    public String getSecure_m3u8_url() {
        return secure_m3u8_url;
    }

    public void setSecure_m3u8_url(String secure_m3u8_url) {
        this.secure_m3u8_url = secure_m3u8_url;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public StreamInfo getStream_info() {
        return stream_info;
    }

    public void setStream_info(StreamInfo stream_info) {
        this.stream_info = stream_info;
    }

}

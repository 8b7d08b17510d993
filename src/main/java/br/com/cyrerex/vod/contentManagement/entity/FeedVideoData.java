/*
 * Holds the playback URLs for one video: a progressive stream, its HD variant, and an m3u8
 * playlist for HLS. All are plain strings, set without validation, and null until assigned.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;

public class FeedVideoData implements Serializable {

    private String secure_progressive_url;
    private String secure_progressive_url_hd;
    /**
     * An HLS playlist URL (.m3u8), as opposed to the two progressive download URLs above; accessor
     * names keep the underscores, as in getSecure_m3u8_url.
     */
    private String secure_m3u8_url;

    public String getSecure_progressive_url() {
        return secure_progressive_url;
    }

    public void setSecure_progressive_url(String secure_progressive_url) {
        this.secure_progressive_url = secure_progressive_url;
    }

    public String getSecure_progressive_url_hd() {
        return secure_progressive_url_hd;
    }

    public void setSecure_progressive_url_hd(String secure_progressive_url_hd) {
        this.secure_progressive_url_hd = secure_progressive_url_hd;
    }

    public String getSecure_m3u8_url() {
        return secure_m3u8_url;
    }

    public void setSecure_m3u8_url(String secure_m3u8_url) {
        this.secure_m3u8_url = secure_m3u8_url;
    }
}

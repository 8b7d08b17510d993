/*
 * Three stream choices, HLS, HD progressive or progressive, plus a string constant equal to
 * LIVE_CLASS_VIDEO_QUALITY.
 */
package br.com.cyrerex.vod.contentManagement.entity;

public enum LiveClassVideoQuality {

    HLS,
    URL_HD,
    URL;

    public static final String LIVE_CLASS_VIDEO_QUALITY = "LIVE_CLASS_VIDEO_QUALITY";

}

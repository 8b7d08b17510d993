package br.com.cyrerex.vod.contentManagement.entity;

/**
 * The lesson videos' quality setting, stored by ordinal under MODULE_VIDEO_QUALITY.
 */
public enum ModuleVideoQuality {

    HLS,
    MP4;

    public static final String MODULE_VIDEO_QUALITY = "MODULE_VIDEO_QUALITY";

}

package br.com.cyrerex.vod.userManagement.entity;

/**
 * Which networks may be used to download or play videos; stored by ordinal.
 */
public enum NetworkAccess {

    NEVER,
    WIFI,
    WIFI_CEL

}

/*
 * Three connectivity states: disconnected, Wi-Fi and mobile.
 */
package br.com.cyrerex.vod.contentManagement.entity;

public enum ConnectivityType {
    DISCONNECTED, WI_FI, MOBILE
}

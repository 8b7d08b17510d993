/*
 * Contract for reporting a push message, identified by its hash, as read.
 */
package br.com.cyrerex.vod.gcmManagement.controller;

public interface IGCMController {

    int SOURCE_PUSH = 1;

    void fireMessageRead(String pushHash);
}

package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.ILivePlayerUI;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;

/**
 * All variants take the account id and live-stream event id; the Video variants also take a
 * video id.
 */
public interface ILivePlayerController {

    void setLivePlayerUI(ILivePlayerUI livePlayerUI);

    void getLiveStreamEventInfoHLS(String accountId, String eventId);
    void getLiveStreamEventInfoURL(String accountId, String eventId);

    void getLiveStreamEventInfoURL_HD(String accountId, String eventId);

    void getLiveStreamVideoInfoHLS(String accountId, String eventId, String videoId);
    void getLiveStreamVideoInfoURL(String accountId, String eventId, String videoId);
    void getLiveStreamVideoInfoURL_HD(String accountId, String eventId, String videoId);

    void updateLiveClassProgressOnLocalDatabase(LiveClassChimera liveClass);
}

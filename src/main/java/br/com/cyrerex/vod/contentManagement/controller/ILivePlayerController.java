package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.ILivePlayerUI;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;

/**
 * HLS methods take a manifest URL and URL methods a stream key. The Video variants also take a
 * slug.
 */
public interface ILivePlayerController {

    void setLivePlayerUI(ILivePlayerUI livePlayerUI);

    void getLiveStreamEventInfoHLS(String liveStreamManifestUrl, String authToken);
    void getLiveStreamEventInfoURL(String liveStreamKey, String authToken);

    void getLiveStreamEventInfoURL_HD(String liveStreamKey, String authToken);

    void getLiveStreamVideoInfoHLS(String liveStreamManifestUrl, String slug, String authToken);
    void getLiveStreamVideoInfoURL(String liveStreamKey, String slug, String authToken);
    void getLiveStreamVideoInfoURL_HD(String liveStreamKey, String slug, String authToken);

    void updateLiveClassProgressOnLocalDatabase(LiveClassChimera liveClass);
}

package br.com.cyrerex.vod.userManagement.controller;

import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.boundary.IMyVideosTab;

/**
 * Reads the favourite and downloaded lessons for the "my videos" tab.
 */
public class MyVideosTabController implements IMyVideosTabController {

    @Override
    public void getFavoritedLessons(Long userId) {
    }

    @Override
    public void getDownloadedLessons(Long userId) {
    }

    @Override
    public void setMyVideosTabUI(IMyVideosTab iMyVideosTab) {
    }

    @Override
    public void setLocalDatabase(LocalDatabase localDatabase) {
    }
}

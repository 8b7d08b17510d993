/*
 * Contract for loading a user's favorited and downloaded lessons by id, with setters for the tab
 * UI and a LocalDatabase.
 */
package br.com.cyrerex.vod.userManagement.controller;

import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.boundary.IMyVideosTab;

public interface IMyVideosTabController {

    void getFavoritedLessons(Long userId);

    void getDownloadedLessons(Long userId);

    void setMyVideosTabUI(IMyVideosTab iMyVideosTab);

    void setLocalDatabase(LocalDatabase localDatabase);

}

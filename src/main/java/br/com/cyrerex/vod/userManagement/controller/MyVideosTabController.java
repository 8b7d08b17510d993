/*
 * Each query starts a new thread, reads lessons for the given user id from the local database and
 * passes the list to the attached tab. Both collaborators come in through setters.
 * setLocalDatabase must run before either query, because the worker reads localDatabase without a
 * check.
 */
package br.com.cyrerex.vod.userManagement.controller;

import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.boundary.IMyVideosTab;

/**
 * Reads the favourite and downloaded lessons for the "my videos" tab on a worker thread and hands
 * them to the tab, when one is attached.
 */
public class MyVideosTabController implements IMyVideosTabController {

    private IMyVideosTab myVideosTab;
    private LocalDatabase localDatabase;

    @Override
    public void getFavoritedLessons(final Long userId) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The tab is checked on the worker thread, so a tab detached before the thread
                // runs gets nothing. The show methods are called on that worker thread, not the
                // main one.
                if (myVideosTab != null) {
                    myVideosTab.showFavoritedLessons(localDatabase.getLessonsFavorited(userId));
                }
            }
        });
        t.start();
    }

    @Override
    public void getDownloadedLessons(final Long userId) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (myVideosTab != null) {
                    myVideosTab.showDownloadedLessons(localDatabase.getLessonsDownloaded(userId));
                }
            }
        });
        t.start();
    }

    @Override
    public void setMyVideosTabUI(IMyVideosTab iMyVideosTab) {
        this.myVideosTab = iMyVideosTab;
    }

    @Override
    public void setLocalDatabase(LocalDatabase localDatabase) {
        this.localDatabase = localDatabase;
    }
}

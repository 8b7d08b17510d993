/*
 * Declares the callbacks a search result list uses to open a lesson, show more on it, count its
 * downloaded videos and refresh rows after a module changes. SEARCH_RESULT is the argument key for
 * the stored result.
 */
package br.com.cyrerex.vod.contentManagement.boundary.fragments;

import android.widget.RelativeLayout;

import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;

public interface ISearchResultFragment {

    String SEARCH_RESULT = "SEARCH_RESULT";

    void openLessonVOD(ModuleChimera module, int position, RelativeLayout lesson_info_rl);

    void moreOnLessonVOD(ModuleChimera module, int position);

    int getNumberOfDownloadedVideosFromModule(ModuleChimera module);

    void refreshUILessonVOD(ModuleChimera module);

    void refreshUILessonVODChanged(String moduleId);

    void updateLessonVODOpened(ModuleChimera moduleOpened);
}

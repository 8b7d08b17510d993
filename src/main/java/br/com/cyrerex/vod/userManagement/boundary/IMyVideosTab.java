package br.com.cyrerex.vod.userManagement.boundary;

import android.widget.RelativeLayout;

import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;

import java.util.ArrayList;

/**
 * The "my videos" tab, as MyVideosTabAdapter calls it.
 */
public interface IMyVideosTab {

    void openLessonVOD(ModuleChimera module, int position, RelativeLayout clickedRL);

    void moreOnLessonVOD(ModuleChimera module, int position);

    int getNumberOfDownloadedVideosFromModule(ModuleChimera module);

    /**
     * The favourite lessons (null when none). Called from a worker thread.
     */
    void showFavoritedLessons(ArrayList<WeekPlanAssignment> lessons);

    /**
     * The lessons with downloaded videos (null or empty when none). Called from a worker thread.
     */
    void showDownloadedLessons(ArrayList<WeekPlanAssignment> lessons);

}

package br.com.cyrerex.vod.userManagement.boundary;

import android.widget.RelativeLayout;

import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;

/**
 * The "my videos" tab, as MyVideosTabAdapter calls it.
 */
public interface IMyVideosTab {

    void openLessonVOD(ModuleChimera module, int position, RelativeLayout clickedRL);

    void moreOnLessonVOD(ModuleChimera module, int position);

    int getNumberOfDownloadedVideosFromModule(ModuleChimera module);

}

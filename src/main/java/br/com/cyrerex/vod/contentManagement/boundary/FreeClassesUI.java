package br.com.cyrerex.vod.contentManagement.boundary;

import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import java.util.ArrayList;

/**
 * The free classes screen.
 */
public class FreeClassesUI extends AppCompatActivity implements IFreeClassesUI {

    @Override
    public void showLoading() {
    }

    @Override
    public void showMessage(String errorMessage) {
    }

    @Override
    public void showFreeClasses(ArrayList<Object> freeClasses, boolean scrollToTop) {
    }

    @Override
    public void openLessonVOD(LiveClassChimera liveClassChimera, RelativeLayout parallaxRelativeLayout) {
    }

    @Override
    public void refreshUILessonVOD(String moduleId) {
    }

    @Override
    public void moreOnLessonVOD(LiveClassChimera liveClassChimera) {
    }

    @Override
    public int getNumberOfDownloadedVideosFromModule(LiveClassChimera liveClassChimera) {
        return 0;
    }

    @Override
    public void moreOnLiveClass(LiveClassChimera liveClassChimera) {
    }

    @Override
    public void toggleAlarmStatus(LiveClassChimera liveClass, boolean showWarning) {
    }

    @Override
    public void playPendingFreeClassIfAny() {
    }
}

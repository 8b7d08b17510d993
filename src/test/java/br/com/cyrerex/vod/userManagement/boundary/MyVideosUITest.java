/*
 * Checks that the "my videos" fragment fills its favourites list and its downloads list from the
 * app's LocalDatabase. The first test stores two modules in a week plan, flags one as favourite
 * and records a downloaded file for a video of the other. It then expects one row in each list and
 * both empty-state texts hidden. The second test stores nothing and waits for both empty-state
 * texts to show. show hosts the fragment in a bare activity, and title forces a layout so that row
 * 0 can be read.
 */
package br.com.cyrerex.vod.userManagement.boundary;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.User;

/**
 * The "my videos" tab over the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideosUITest {

    @Test
    public void myVideosListsTheFavouriteAndTheDownloadedLesson() {
        User ana = TestBackend.logAna();
        LocalDatabase db = ((VOD) RuntimeEnvironment.getApplication()).getLocalDatabaseController();
        ModuleChimera favourite = module("m-fav", "Funções do 1º grau");
        ModuleChimera downloaded = module("m-down", "Citologia");
        // Both modules are stored as assignments of week 1 of the "enem" plan before either is
        // flagged or given a video.
        db.addOrUpdateWeekPlanAssignments("enem", 1, new ArrayList<WeekPlanAssignment>(Arrays.asList(favourite, downloaded)));
        favourite.setFavorite(true);
        db.updateModuleFavorite(favourite);
        VideoChimera video = new VideoChimera();
        video.set_id("v-1");
        video.setName("A célula");
        // The video belongs to the downloaded module, and it only counts as downloaded once a file
        // name is recorded for it.
        db.addOrUpdateVideos(new ArrayList<>(Arrays.asList(video)), downloaded);
        db.updateVideoOnLocalDatabaseWithDowloadedFileName("v-1", "v-1.mp4");

        View tab = show(ana);
        RecyclerView favourites = (RecyclerView) tab.findViewById(R.id.favorites_rv);
        RecyclerView downloads = (RecyclerView) tab.findViewById(R.id.downloads_rv);
        // The lists fill after show returns, so this polls until both adapters have rows; counting
        // them straight away could find them empty.
        TestBackend.waitFor(() -> favourites.getAdapter().getItemCount() > 0 && downloads.getAdapter().getItemCount() > 0);

        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Funções do 1º grau", title(favourites));
        assertEquals(1, downloads.getAdapter().getItemCount());
        // The download row shows the module's name, not the video's name.
        assertEquals("Citologia", title(downloads));
        assertEquals(View.GONE, tab.findViewById(R.id.no_favorites_tv).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.no_downloads_tv).getVisibility());
    }

    @Test
    public void withNothingStoredBothListsSayTheyAreEmpty() {
        // With nothing stored, the waitFor condition is the only check in this test.
        View tab = show(TestBackend.logAna());
        TestBackend.waitFor(() -> tab.findViewById(R.id.no_favorites_tv).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.no_downloads_tv).getVisibility() == View.VISIBLE);
    }

    private static View show(User user) {
        // setup() takes the host through create, start and resume, and commitNow adds the fragment
        // at once, so its views exist when the content view is returned.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MyVideosUI.newInstance(user)).commitNow();
        return host.findViewById(android.R.id.content);
    }

    /**
     * Only the id and the name are set, and these are all the tests read back.
     */
    private static ModuleChimera module(String id, String name) {
        ModuleChimera module = new ModuleChimera();
        module.set_id(id);
        module.setName(name);
        return module;
    }

    private static String title(RecyclerView recycler) {
        // A RecyclerView has no row views until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null. A fixed exact size of 1080 by 2000
        // is enough for the first row, which is the only one read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 2000);
        return ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lesson_title)).getText().toString();
    }
}

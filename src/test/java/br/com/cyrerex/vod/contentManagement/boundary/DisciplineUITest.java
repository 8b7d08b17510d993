/*
 * Drives the discipline screen through Robolectric against a local server that each test starts
 * before it runs and stops after it, with a logged-in user fetched per test. One test reads the
 * topic list that arrives in the background, taps a topic, builds the lesson screen from the
 * captured intent and taps a lesson there. The other test checks the empty state, a refused query
 * and an unreachable host. Every screen is opened by openDiscipline from an intent that carries a
 * discipline, a course and the user.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.server.StubServer;
import br.com.cyrerex.vod.userManagement.entity.User;

/**
 * DisciplineUI against the stand-in: a discipline's topics grouped by subject (DisciplineController),
 * a topic's lessons (TrackUI, TrackController) and a lesson opening ModuleUI; the errors shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DisciplineUITest {

    private StubServer server;
    private User ana;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; tearDown stops it, so no state served by one test reaches
        // the next.
        server = TestBackend.start();
        ana = TestBackend.logAna();
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    /**
     * Only the slug varies between calls; name and menu colours are fixed, so the slug alone
     * decides what the server answers.
     */
    static DisciplineChimera discipline(String slug) {
        DisciplineChimera discipline = new DisciplineChimera();
        discipline.setSlug(slug);
        discipline.setName("Biologia");
        discipline.setMobileMenuBgColor("#2E7D32");
        discipline.setMobileMenuTextColor("#FFFFFF");
        discipline.setMobileMenuDarkTextColor("#1B5E20");
        return discipline;
    }

    /**
     * The course extra carries only its slug.
     */
    static CourseChimera enem() {
        CourseChimera course = new CourseChimera();
        course.setSlug("enem");
        return course;
    }

    private DisciplineUI openDiscipline(String slug) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisciplineUI.class)
                .putExtra(IContentUI.DISCIPLINE, discipline(slug))
                .putExtra(IBottomNavigationUI.COURSE, enem())
                .putExtra(IBottomNavigationUI.USER, ana);
        // setup() runs the activity through create, start and resume to visible, so the request
        // for topics is already under way when this returns, but its answer is not yet shown.
        return Robolectric.buildActivity(DisciplineUI.class, intent).setup().get();
    }

    /**
     * A host the test hosts file lacks, so its look-up fails at once ("Unable to resolve host");
     * a new name each time, as the JVM answers a repeated failed look-up with another message.
     */
    static String unreachableUrl() {
        return "http://unreachable-" + System.nanoTime() + ".invalid/";
    }

    /**
     * Returns null while no snackbar is in the window, which lets callers poll for one.
     */
    static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void topicsGroupedBySubjectLeadToATopicsLessonsAndALesson() {
        DisciplineUI disciplineUI = openDiscipline("biologia");
        RecyclerView topics = disciplineUI.findViewById(R.id.recycler_view);
        // The list fills after a background load; without this wait the count is zero and the loop
        // below reads no rows.
        TestBackend.waitFor(() -> topics.getAdapter().getItemCount() > 0);

        // Ecologia has no topics and gets no header.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < topics.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a position with no bound holder,
            // so this relies on all five rows being laid out.
            View row = topics.findViewHolderForAdapterPosition(i).itemView;
            // Headers and topics share one loop: a row that has a subject title is a header, else
            // its topic title is read. Row 0 gives "CITOLOGIA", row 1 "Membrana plasmática".
            TextView title = row.findViewById(row.findViewById(R.id.subject_title) != null ? R.id.subject_title : R.id.topic_title);
            rows.add(title.getText().toString());
        }
        // Two headers, in upper case, and three topics make the five rows.
        assertEquals(List.of("CITOLOGIA", "Membrana plasmática", "Organelas", "GENÉTICA", "Leis de Mendel"), rows);

        // Position 4 is "Leis de Mendel", the only topic under GENÉTICA.
        topics.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The topic is opened for a result, so the shadow records the intent instead of starting
        // the screen.
        ShadowActivity.IntentForResult openTrack = shadowOf(disciplineUI).getNextStartedActivityForResult();
        assertEquals(IDisciplineUI.OPEN_TRACK, openTrack.requestCode);
        TopicChimera topic = (TopicChimera) openTrack.intent.getSerializableExtra(IDisciplineUI.TOPIC);
        assertEquals("leis-de-mendel", topic.getSlug());
        assertEquals("genetica", topic.getSubject().getSlug());

        // The lesson screen is built from the very intent the discipline screen started, so it
        // sees exactly the extras that screen passed on.
        TrackUI trackUI = Robolectric.buildActivity(TrackUI.class, openTrack.intent).setup().get();
        RecyclerView lessons = trackUI.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> lessons.getAdapter().getItemCount() == 2);
        // The lesson, then the live class without videos (left blank).
        TextView lessonTitle = lessons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lesson_title);
        assertEquals("Primeira lei de Mendel", lessonTitle.getText().toString());
        // The second row, the live class, has view type -1.
        assertEquals(-1, lessons.getAdapter().getItemViewType(1));

        // The click goes to the info area inside the row, not to the row itself.
        lessons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lesson_info_rl).performClick();
        ShadowActivity.IntentForResult openLesson = shadowOf(trackUI).getNextStartedActivityForResult();
        assertEquals(ITrackUI.TOPIC_OPENED, openLesson.requestCode);
        assertEquals(ModuleUI.class.getName(), openLesson.intent.getComponent().getClassName());
        assertEquals("les-bio-004", ((ModuleChimera) openLesson.intent.getSerializableExtra(ITrackUI.MODULE)).get_id());
        // Order 0, as the lesson is the first row of the list.
        assertEquals(0, openLesson.intent.getIntExtra(ITrackUI.ORDER, -1));
        assertEquals(ana.getId(), ((User) openLesson.intent.getSerializableExtra(IBottomNavigationUI.USER)).getId());
    }

    @Test
    public void unknownDisciplineServerErrorAndUnreachableServerAreShown() {
        DisciplineUI unknown = openDiscipline("astronomia");
        // An unknown slug ends in the no-content view, not a snackbar.
        TestBackend.waitFor(() -> unknown.findViewById(R.id.no_content_tv).getVisibility() == View.VISIBLE);

        // A quote in the slug breaks the query: the server refuses it.
        DisciplineUI refused = openDiscipline("bio\"logia");
        TestBackend.waitFor(() -> snackbarText(refused) != null);
        assertEquals(refused.getString(R.string.server_error), snackbarText(refused));

        // Set only after the first two screens are open, as from here on every request goes to
        // this host.
        System.setProperty(VOD.API_URL_PROPERTY, unreachableUrl());
        DisciplineUI unreachable = openDiscipline("biologia");
        TestBackend.waitFor(() -> snackbarText(unreachable) != null);
        assertEquals(unreachable.getString(R.string.no_internet), snackbarText(unreachable));
    }
}

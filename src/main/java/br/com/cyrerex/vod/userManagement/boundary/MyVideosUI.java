/*
 * Shows two lists for the user passed in at creation: favourite lessons and lessons with
 * downloaded videos, each in its own MyVideosTabAdapter. onCreateView builds a fresh controller
 * tied to this tab and the local database. showContent asks that controller for both lists, and it
 * answers from a worker thread through showFavoritedLessons and showDownloadedLessons. Those post
 * to a Handler that fills the adapter and toggles the empty label. Lists reload on start, when the
 * tab is displayed and on every lesson or live-class change callback; onDestroy detaches the
 * controller and the adapters.
 */
package br.com.cyrerex.vod.userManagement.boundary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.boundary.BottomNavigationUI;
import br.com.cyrerex.vod.contentManagement.boundary.IBottomNavigationUI;
import br.com.cyrerex.vod.contentManagement.boundary.MainFragment;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;
import br.com.cyrerex.vod.userManagement.boundary.adapters.MyVideosTabAdapter;
import br.com.cyrerex.vod.userManagement.controller.IMyVideosTabController;
import br.com.cyrerex.vod.userManagement.controller.MyVideosTabController;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

/**
 * The "my videos" tab: the user's favourite lessons and the lessons with downloaded videos, read
 * from the local store each time the tab is shown or a lesson changes.
 */
public class MyVideosUI extends MainFragment implements IMyVideosTab {

    /**
     * Read from the arguments in onCreateView; while it is null, showContent asks for nothing and
     * both lists keep whatever they show.
     */
    private User user;
    /**
     * Saved in onAttach and used for fonts, layout managers and adapters, so initUI must run after
     * attachment.
     */
    private Context context;
    /**
     * Kept across onCreateView calls so that a failed inflation can fall back to the previous
     * view.
     */
    private View rootView;
    /**
     * Recreated in each onCreateView on the main thread; answers from the worker thread reach the
     * views only through it.
     */
    private Handler handler;
    private IMyVideosTabController myVideosTabController;
    /**
     * Both adapters call back into this tab for clicks and download counts.
     */
    private MyVideosTabAdapter favoritesAdapter;
    private MyVideosTabAdapter downloadsAdapter;
    private TextView no_favorites_tv;
    private TextView no_downloads_tv;

    /**
     * The user goes into the arguments under the key "user", which onCreateView reads back.
     */
    public static MainFragment newInstance(User user) {
        MainFragment fragment = new MyVideosUI();
        Bundle b = new Bundle();
        b.putSerializable("user", user);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a kept rootView is removed from its old container
        // before being returned again; otherwise adding it would throw IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_my_videos_ui, container, false);
        } catch (InflateException e) {
            /* the previous view is kept */
        }

        // A missing or null "user" leaves any earlier user in place.
        if (getArguments().getSerializable("user") != null)
            this.user = (User) getArguments().getSerializable("user");

        handler = new Handler();

        // A new controller is made for each view creation and wired to this tab and the database
        // before initUI runs and before onStart first calls showContent.
        myVideosTabController = new MyVideosTabController();
        myVideosTabController.setMyVideosTabUI(this);
        myVideosTabController.setLocalDatabase(((VOD) getActivity().getApplication()).getLocalDatabaseController());

        initUI();

        return rootView;
    }

    private void initUI() {
        Typeface circularStdBold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface circularStdBook = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");

        ((TextView) rootView.findViewById(R.id.favorites_tv)).setTypeface(circularStdBold);
        ((TextView) rootView.findViewById(R.id.downloads_tv)).setTypeface(circularStdBold);
        no_favorites_tv = (TextView) rootView.findViewById(R.id.no_favorites_tv);
        no_favorites_tv.setTypeface(circularStdBook);
        no_downloads_tv = (TextView) rootView.findViewById(R.id.no_downloads_tv);
        no_downloads_tv.setTypeface(circularStdBook);

        RecyclerView favorites_rv = (RecyclerView) rootView.findViewById(R.id.favorites_rv);
        favorites_rv.setLayoutManager(new LinearLayoutManager(context));
        favoritesAdapter = new MyVideosTabAdapter(context, this);
        favorites_rv.setAdapter(favoritesAdapter);

        RecyclerView downloads_rv = (RecyclerView) rootView.findViewById(R.id.downloads_rv);
        downloads_rv.setLayoutManager(new LinearLayoutManager(context));
        downloadsAdapter = new MyVideosTabAdapter(context, this);
        downloads_rv.setAdapter(downloadsAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads both lists each time the fragment starts, so changes made on other screens show
        // on return.
        showContent();
    }

    @Override
    public void onDestroy() {
        // Each check covers a fragment destroyed before onCreateView ran, when these fields are
        // still null.
        if (myVideosTabController != null)
            myVideosTabController.setMyVideosTabUI(null);
        if (favoritesAdapter != null)
            favoritesAdapter.setUICallbacksNull();
        if (downloadsAdapter != null)
            downloadsAdapter.setUICallbacksNull();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showContent() {
        if (myVideosTabController != null && user != null) {
            // These are two independent requests; their answers may arrive in either order, and
            // each touches only its own adapter and empty label.
            myVideosTabController.getFavoritedLessons(user.getId());
            myVideosTabController.getDownloadedLessons(user.getId());
        }
    }

    @Override
    public void showFavoritedLessons(final ArrayList<WeekPlanAssignment> lessons) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable may run after the fragment has left its activity, and then
                // the answer is dropped.
                if (getActivity() != null) {
                    favoritesAdapter.setLessons(lessons);
                    // The empty label shows exactly when the adapter reports no rows after
                    // setLessons, for example when there are zero favourites.
                    no_favorites_tv.setVisibility(favoritesAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void showDownloadedLessons(final ArrayList<WeekPlanAssignment> lessons) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    downloadsAdapter.setLessons(lessons);
                    no_downloads_tv.setVisibility(downloadsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void openLessonVOD(ModuleChimera module, int position, RelativeLayout clickedRL) {
        // bottomNavigationUI comes from MainFragment; without an activity or that reference, the
        // click is ignored.
        if (getActivity() != null && bottomNavigationUI != null)
            bottomNavigationUI.openLessonVOD(module, position, clickedRL);
    }

    @Override
    public void moreOnLessonVOD(ModuleChimera module, int position) {
        if (getActivity() != null && bottomNavigationUI != null)
            bottomNavigationUI.moreOnLessonVOD(module, position);
    }

    @Override
    public int getNumberOfDownloadedVideosFromModule(ModuleChimera module) {
        // Defaults to 0, so a detached fragment reports zero downloads for any module.
        int numberOfDownloadedVideos = 0;
        if (getActivity() != null && bottomNavigationUI != null)
            numberOfDownloadedVideos = bottomNavigationUI.getNumberOfDownloadedVideosFromModule(module);
        return numberOfDownloadedVideos;
    }

    @Override
    public void willBeDisplayed() {
        // A white toolbar with black text and a status bar colour derived from white, tagged with
        // this tab's position.
        if (bottomNavigationUI != null)
            bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                    Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.MY_VIDEOS_POSITION);
        // Reloads both lists each time the tab becomes visible.
        showContent();
    }

    @Override
    public void willBeHidden() {
    }

    @Override
    protected void refresh() {
    }

    @Override
    public void updateLessonVODListOpened(ArrayList<ModuleChimera> modules) {
        // Ignores its argument and reloads both lists whatever changed; the four change callbacks
        // below do the same.
        showContent();
    }

    @Override
    public void updateLessonVODOpened(ModuleChimera module) {
        showContent();
    }

    @Override
    public void refreshUILessonVOD(ModuleChimera module) {
        showContent();
    }

    @Override
    public void refreshUILessonVODChanged(String moduleId) {
        showContent();
    }

    @Override
    public void refreshUILiveClass(LiveClassChimera liveClass) {
        showContent();
    }

    @Override
    public int fragmentPositionInBottomNavigation() {
        return IBottomNavigationUI.MY_VIDEOS_POSITION;
    }

    /**
     * Favourites and downloads belong to the user, not to a course or week.
     */
    @Override
    public void setCourseWeekContext(CourseChimera course, Integer courseIndex, WeekPlanningChimera weekPlanning, int weekIndex) {
    }

    @Override
    public void showLoading() {
    }

    /**
     * The stored lessons stay available when the user has no course to show.
     */
    @Override
    public void showNoContent() {
    }
}

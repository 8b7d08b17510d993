/*
 * Shows a search result as a vertical list. newInstance serializes the SearchResult into the
 * arguments, onCreate reads it back, and onCreateView builds the RecyclerView and hands the
 * result's week plan assignments to the adapter. The adapter calls back through
 * ISearchResultFragment. Open, more and download-count calls go to the host set by
 * setBottomNavigationUI and do nothing, or return 0, while no host is set. The three refresh
 * methods find the row whose id matches a module, ignoring case, and redraw it; two of them also
 * swap in the given module.
 */
package br.com.cyrerex.vod.contentManagement.boundary.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.IBottomNavigationUI;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.SearchResultRecyclerViewAdapter;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.SearchResult;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class SearchResultFragment extends Fragment implements ISearchResultFragment {

    private SearchResult searchResult;
    private RecyclerView recycler_view;
    private SearchResultRecyclerViewAdapter searchResultRecyclerViewAdapter;
    /**
     * Set from outside after creation and possibly null, so every use below is null-checked.
     */
    private IBottomNavigationUI bottomNavigationUI;


    public static SearchResultFragment newInstance(SearchResult searchResult) {
        Bundle args = new Bundle();
        // putSerializable requires SearchResult to be Serializable; keeping it in the arguments
        // lets it come back when the fragment is re-created.
        args.putSerializable(SEARCH_RESULT, searchResult);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchResult = (SearchResult) getArguments().getSerializable(SEARCH_RESULT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);

        recycler_view = rootView.findViewById(R.id.recycler_view);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // re-measuring itself.
        recycler_view.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(linearLayoutManager);
        // Rows added later slide in from below with an overshoot, taking 1000 ms each as set on
        // the next line.
        recycler_view.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        recycler_view.getItemAnimator().setAddDuration(1000);
        searchResultRecyclerViewAdapter = new SearchResultRecyclerViewAdapter(getContext(), this);
        recycler_view.setAdapter(searchResultRecyclerViewAdapter);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any non-idle state, dragging or settling, asks the host to clear focus; idle is
                // ignored.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && bottomNavigationUI != null)
                    bottomNavigationUI.clearFocus();
            }
        });

        // When the arguments held no result, no assignments are handed to the adapter.
        if (searchResult != null) {
            searchResultRecyclerViewAdapter.setWeekPlanAssignments(searchResult.getWeekPlanAssignments());
            searchResultRecyclerViewAdapter.notifyDataSetChanged();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the adapter's reference to this fragment once it is destroyed; the adapter is null
        // if onCreateView never ran.
        if (searchResultRecyclerViewAdapter != null)
            searchResultRecyclerViewAdapter.setSearchResultFragment(null);
        super.onDestroy();
    }

    public void setBottomNavigationUI(IBottomNavigationUI bottomNavigationUI) {
        this.bottomNavigationUI = bottomNavigationUI;
    }

    @Override
    public void openLessonVOD(ModuleChimera module, int position, RelativeLayout lesson_info_rl) {
        if (bottomNavigationUI != null)
            bottomNavigationUI.openLessonVOD(module, position, lesson_info_rl);
    }

    @Override
    public void moreOnLessonVOD(ModuleChimera module, int position) {
        if (bottomNavigationUI != null)
            bottomNavigationUI.moreOnLessonVOD(module, position);
    }

    @Override
    public int getNumberOfDownloadedVideosFromModule(ModuleChimera module) {
        // Stays 0 while no host is set.
        int numberOfDownloadedVideosFromModule = 0;
        if (bottomNavigationUI != null)
            numberOfDownloadedVideosFromModule = bottomNavigationUI.getNumberOfDownloadedVideosFromModule(module);
        return numberOfDownloadedVideosFromModule;
    }

    @Override
    public void refreshUILessonVODChanged(String moduleId) {
        // Redraws the first row whose assignment id matches moduleId without touching the data;
        // any exception inside is caught and ignored.
        try {
            if (searchResultRecyclerViewAdapter != null) {
                ArrayList<WeekPlanAssignment> weekPlanAssignments = searchResultRecyclerViewAdapter.getWeekPlanAssignments();
                // Returns before searching when there is no id or no rows to match.
                if (moduleId == null || weekPlanAssignments == null || weekPlanAssignments.size() <= 0) return;
                for (int i = 0; i < weekPlanAssignments.size(); i++) {
                    WeekPlanAssignment weekPlanAssignment = weekPlanAssignments.get(i);
                    if (weekPlanAssignment.get_id().equalsIgnoreCase(moduleId)) {
                        searchResultRecyclerViewAdapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Like refreshUILessonVODChanged, but also replaces the matching item with the module, which
     * can be stored in the WeekPlanAssignment list because it is one. The row then draws from the
     * new object.
     */
    @Override
    public void refreshUILessonVOD(ModuleChimera module) {
        try {
            if (searchResultRecyclerViewAdapter != null) {
                ArrayList<WeekPlanAssignment> weekPlanAssignments = searchResultRecyclerViewAdapter.getWeekPlanAssignments();
                // Returns before the loop when there is nothing to match.
                if (module == null || module.get_id() == null || weekPlanAssignments == null || weekPlanAssignments.size() <= 0)
                    return;
                for (int i = 0; i < weekPlanAssignments.size(); i++) {
                    WeekPlanAssignment weekPlanAssignment = weekPlanAssignments.get(i);
                    if (weekPlanAssignment.get_id().equalsIgnoreCase(module.get_id())) {
                        // Replaces the list held by the adapter in place, so notifyItemChanged
                        // rebinds the row from the new module.
                        weekPlanAssignments.set(i, module);
                        searchResultRecyclerViewAdapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the matching row only when progress or favorite differ. Because the new value must
     * be non-null, a change to null does not count: stored progress present and opened progress
     * absent leaves the row unchanged, while stored progress absent and opened progress present
     * replaces it. Exceptions are caught and ignored.
     */
    @Override
    public void updateLessonVODOpened(ModuleChimera moduleOpened) {
        try {
            if (searchResultRecyclerViewAdapter != null) {
                ArrayList<WeekPlanAssignment> weekPlanAssignments = searchResultRecyclerViewAdapter.getWeekPlanAssignments();
                if (moduleOpened == null || weekPlanAssignments == null || weekPlanAssignments.size() <= 0)
                    return;
                for (int i = 0; i < weekPlanAssignments.size(); i++) {
                    WeekPlanAssignment weekPlanAssignment = weekPlanAssignments.get(i);
                    if (weekPlanAssignment.get_id().equalsIgnoreCase(moduleOpened.get_id())) {
                        // Only refresh the row when progress or favorite state actually changed
                        if ((weekPlanAssignment.getProgress() == null && moduleOpened.getProgress() != null) ||
                                weekPlanAssignment.getProgress() != null && moduleOpened.getProgress() != null &&
                                        !weekPlanAssignment.getProgress().equals(moduleOpened.getProgress()) ||
                                weekPlanAssignment.getFavorite() == null && moduleOpened.getFavorite() != null ||
                                weekPlanAssignment.getFavorite() != null && moduleOpened.getFavorite() != null &&
                                        !weekPlanAssignment.getFavorite().equals(moduleOpened.getFavorite())) {
                            weekPlanAssignments.set(i, moduleOpened);
                            searchResultRecyclerViewAdapter.notifyItemChanged(i);
                        }
                        // Returns after the first id match whether or not the row changed, so
                        // later rows with the same id are never examined.
                        return;
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}

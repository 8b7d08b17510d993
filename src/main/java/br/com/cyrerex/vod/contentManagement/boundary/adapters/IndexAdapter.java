/*
 * Drives a side index for a sectioned list: each row stands for one DisciplineSectionInfo, the row
 * at currentSelected is highlighted, and tapping a row scrolls the supplied LinearLayoutManager to
 * a section mapped to that row. sectionMap links section positions (keys) to index rows (values),
 * so setSelectedSection moves the highlight forward through the map while the tap handler searches
 * it in reverse. Highlight moves redraw only the old and new rows through notifyItemChanged.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineSectionInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<DisciplineSectionInfo> disciplineSectionInfo;
    private Context context;
    /**
     * Keys are positions passed to scrollToPositionWithOffset; values are row positions in this
     * adapter.
     */
    private HashMap<Integer, Integer> sectionMap = new HashMap<>();
    private LinearLayoutManager linearLayoutManager;
    private Integer previousSelected = null;
    /**
     * Row 0 starts highlighted, with no earlier row to redraw.
     */
    private Integer currentSelected = 0;
    /**
     * In weekday mode every row shows its slug followed by the ª ordinal sign; otherwise the
     * selected row shows the full name and the rest only a start letter.
     */
    private boolean isOrganizedByWeekDay = false;

    public IndexAdapter(Context context, LinearLayoutManager linearLayoutManager, boolean isOrganizedByWeekDay) {

        this.context = context;
        this.linearLayoutManager = linearLayoutManager;
        this.isOrganizedByWeekDay = isOrganizedByWeekDay;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discipline_index_row, parent, false);
        return new ViewHolderDiscipline(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Typeface circularStdBold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");

        final ViewHolderDiscipline viewHolderDiscipline = (ViewHolderDiscipline) holder;
        final DisciplineSectionInfo disciplineSectionInfo = this.disciplineSectionInfo.get(position);

        viewHolderDiscipline.tv_discipline.setTypeface(circularStdBold);

        if(isOrganizedByWeekDay){

            viewHolderDiscipline.tv_discipline.setText(disciplineSectionInfo.getDisciplineSlug() + "\u00aa");
        }

        // The Integer field is unboxed for this comparison.
        if (position == currentSelected) {

            viewHolderDiscipline.tv_discipline.setTextColor(disciplineSectionInfo.getDisciplineDarkTextColor());

            if(!isOrganizedByWeekDay){

                viewHolderDiscipline.tv_discipline.setText(disciplineSectionInfo.getDisciplineName());
            }

        } else {

            // Unselected rows take a half-opacity title colour resource, using the getColor
            // overload with a theme from API 23.
            int black_video_title_fifty_opacity;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                black_video_title_fifty_opacity = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                black_video_title_fifty_opacity = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }
            viewHolderDiscipline.tv_discipline.setTextColor(black_video_title_fifty_opacity);

            if(!isOrganizedByWeekDay){

                viewHolderDiscipline.tv_discipline.setText(disciplineSectionInfo.getDisciplineStartLetter());
            }
        }

        viewHolderDiscipline.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sectionMap != null) {

                    // HashMap order is unspecified, so if several sections map to this row, which
                    // one is scrolled to is not fixed; a row with no mapping does nothing.
                    for (int section : sectionMap.keySet()) {
                        if (sectionMap.get(section) == position) {

                            // Offset 0 puts the section's item at the top edge of the list.
                            if (linearLayoutManager != null)
                                linearLayoutManager.scrollToPositionWithOffset(section, 0);
                            break;
                        }
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return disciplineSectionInfo != null ? disciplineSectionInfo.size() : 0;
    }

    /**
     * Moves the highlight up one row and never below row 0; from row 2 it highlights row 1 and
     * redraws rows 2 and 1.
     */
    public void selectPreviousIndex() {
        if (currentSelected > 0) {
            previousSelected = currentSelected;
            currentSelected = currentSelected - 1;

            if (previousSelected != null) {
                notifyItemChanged(previousSelected);
            }
            if (currentSelected != null) {
                notifyItemChanged(currentSelected);
            }
        }
    }

    /**
     * A section with no mapping leaves the highlight unchanged; with the map {10→3}, passing 10
     * highlights row 3 and redraws the row highlighted before.
     */
    public void setSelectedSection(int selectedSection) {
        if (sectionMap != null && sectionMap.get(selectedSection) != null) {
            previousSelected = currentSelected;
            currentSelected = sectionMap.get(selectedSection);

            if (previousSelected != null) {
                notifyItemChanged(previousSelected);
            }
            if (currentSelected != null) {
                notifyItemChanged(currentSelected);
            }
        }
    }

    /**
     * Returns the highlighted row of this adapter, which is a map value, not a section key.
     */
    public int getSelectedSection() {
        return currentSelected;
    }

    public HashMap<Integer, Integer> getSectionMap() {
        return sectionMap;
    }

    public ArrayList<DisciplineSectionInfo> getDisciplineSectionInfo() {
        return disciplineSectionInfo;
    }

    public void setDisciplineSectionInfo(ArrayList<DisciplineSectionInfo> disciplineSectionInfo) {
        this.disciplineSectionInfo = disciplineSectionInfo;
    }

    /**
     * Replacing the map neither redraws rows nor resets currentSelected.
     */
    public void setSectionMap(HashMap<Integer, Integer> sectionMap) {
        this.sectionMap = sectionMap;
    }

    /**
     * Holds one index row and its text view, found once when the row is created.
     */
    public class ViewHolderDiscipline extends RecyclerView.ViewHolder {

        public View row;
        public TextView tv_discipline;

        public ViewHolderDiscipline(View v) {
            super(v);

            this.row = v;
            this.tv_discipline = v.findViewById(R.id.tv_discipline);
        }
    }
}

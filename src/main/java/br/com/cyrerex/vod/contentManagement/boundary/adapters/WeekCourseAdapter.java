/*
 * Shows the week plannings of one course as clickable rows, each with a week label, an optional
 * date range and a highlight when it is the selected week of the selected course. setCourseChimera
 * must be called before rows can appear, because getItemCount reports zero until a course with a
 * week list is set. Each click is handed to the IWeekCourseFragment together with the course, its
 * index and the row position. The setters only store values; rows already on screen keep their
 * look until they are bound again.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.IWeekCourseFragment;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WeekCourseAdapter extends RecyclerView.Adapter<WeekCourseAdapter.ViewHolder> {
    private Context context;
    private IWeekCourseFragment weekCourseFragment;
    private CourseChimera courseChimera;
    /**
     * Index of this course among the caller's courses; it is passed back on click and compared
     * with selectedCourseIndex. While it is null, no row is highlighted.
     */
    private Integer courseIndex;
    /**
     * The -1 defaults match no course or row, so nothing is highlighted until real indexes arrive
     * through the constructor or the setters.
     */
    private int selectedCourseIndex = -1;
    private int selectedWeekIndex = -1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View row;

        public RelativeLayout rl_week_course;
        public TextView tv_week_name;
        public TextView tv_week_date;
        public ProgressBar circle_progress_bar;
        public ImageView iv_finished_week;

        public ViewHolder(View row) {
            super(row);
            this.row = row;

            // The whole row area that receives the click, not just the text views.
            this.rl_week_course = (RelativeLayout) row.findViewById(R.id.rl_week_course);

            this.tv_week_name = (TextView) row.findViewById(R.id.tv_week_name);
            this.tv_week_date = (TextView) row.findViewById(R.id.tv_week_date);

            this.circle_progress_bar = (ProgressBar) row.findViewById(R.id.circle_progress_bar);
            this.iv_finished_week = (ImageView) row.findViewById(R.id.iv_finished_week);
        }
    }


    /**
     * The course is not taken here; setCourseChimera supplies it before the list is shown.
     */
    public WeekCourseAdapter(Context context, IWeekCourseFragment weekCourseFragment, int selectedCourseIndex, int selectedWeekIndex) {
        this.context = context;
        this.weekCourseFragment = weekCourseFragment;

        this.selectedCourseIndex = selectedCourseIndex;
        this.selectedWeekIndex = selectedWeekIndex;
    }


    @Override
    public WeekCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.week_course_row, parent, false);

        return new WeekCourseAdapter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position is safe to index with because getItemCount returns the size of this same
        // list.
        final WeekPlanningChimera weekPlanningChimera = courseChimera.getWeekPlannings().get(position);
        final Typeface circularStdBold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");
        final Typeface circularStdBook = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");


        // A new listener is set on every bind, so a recycled row never keeps the position of the
        // week it showed before.
        holder.rl_week_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weekCourseFragment != null) {
                    weekCourseFragment.openWeekFromCourse(courseChimera, courseIndex, position);
                }
            }
        });

        // Both indexes must match: with selectedCourseIndex 1 and selectedWeekIndex 2, only row 2
        // of the adapter whose courseIndex is 1 turns bold white. The else branch also restores
        // the dim style on recycled rows that were highlighted before.
        if ((courseIndex != null && courseIndex == selectedCourseIndex) && (position == selectedWeekIndex)) {
                holder.tv_week_name.setTypeface(circularStdBold);
                holder.tv_week_name.setTextColor(Color.WHITE);
                holder.tv_week_date.setTypeface(circularStdBold);
                holder.tv_week_date.setTextColor(Color.WHITE);
            }
            else {
                holder.tv_week_name.setTypeface(circularStdBook);
                holder.tv_week_name.setTextColor(context.getResources().getColor(R.color.white_30));
                holder.tv_week_date.setTypeface(circularStdBook);
                holder.tv_week_date.setTextColor(context.getResources().getColor(R.color.white_30));
            }

        // The "current" suffix needs a current week with a serial; otherwise every row gets the
        // plain week label.
        if (courseChimera != null && courseChimera.getCurrentWeekPlanning() != null && courseChimera.getCurrentWeekPlanning().getSerial() != null) {
            // Serials are compared with equals, so a week with serial 3 is marked current only
            // when the current week's serial is also 3.
            if (courseChimera.getCurrentWeekPlanning().getSerial().equals(weekPlanningChimera.getSerial())) {
                holder.tv_week_name.setText(context.getResources().getString(R.string.week) + " " + weekPlanningChimera.getSerial() + " " + context.getResources().getString(R.string.current));
            }
            else {
                holder.tv_week_name.setText(context.getResources().getString(R.string.week) + " " + weekPlanningChimera.getSerial());
            }
        }
        else {
            holder.tv_week_name.setText(context.getResources().getString(R.string.week) + " " + weekPlanningChimera.getSerial());
        }

        // The pattern expects milliseconds and a numeric offset such as +0000.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        Date startDate = null;
        if (weekPlanningChimera != null && weekPlanningChimera.getStartDate() != null) {
            try {
                // A trailing "Z" is rewritten to "+0000" because the Z pattern letter does not
                // read the letter Z as UTC. A parse failure is swallowed and leaves the date null.
                startDate = formatter.parse(weekPlanningChimera.getStartDate().replace("Z", "+0000"));
            } catch (Exception e) {

            }
        }

        Date endDate = null;
        if (weekPlanningChimera != null && weekPlanningChimera.getEndDate() != null) {
            try {
                endDate = formatter.parse(weekPlanningChimera.getEndDate().replace("Z", "+0000"));
            } catch (Exception e) {

            }
        }

        // Both dates must parse; if either is missing or unreadable, the date line is hidden
        // (GONE) instead of showing half a range.
        if (startDate != null && endDate != null) {
            Calendar calendarStartDate = GregorianCalendar.getInstance();
            calendarStartDate.setTime(startDate);

            Calendar calendarEndDate = GregorianCalendar.getInstance();
            calendarEndDate.setTime(endDate);

            // Formatting uses the device's default time zone, so the shown day can differ from the
            // UTC day in the source text.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

            String startDateFormatted = format.format(calendarStartDate.getTime());
            String endDateFormatted = format.format(calendarEndDate.getTime());

            holder.tv_week_date.setText(startDateFormatted + " - " + endDateFormatted);
            holder.tv_week_date.setVisibility(View.VISIBLE);
        }
        else {
            holder.tv_week_date.setVisibility(View.GONE);
        }

        // The progress indicator and the finished-week icon are hidden on every bind, whatever
        // their state in a recycled row.
        holder.circle_progress_bar.setVisibility(View.INVISIBLE);
        holder.iv_finished_week.setVisibility(View.INVISIBLE);
    }


    public void setWeekCourseFragment(IWeekCourseFragment weekCourseFragment) {
        this.weekCourseFragment = weekCourseFragment;
    }


    public void setSelectedCourseIndex(int selectedCourseIndex) {
        this.selectedCourseIndex = selectedCourseIndex;
    }


    public void setSelectedWeekIndex(int selectedWeekIndex) {
        this.selectedWeekIndex = selectedWeekIndex;
    }


    @Override
    public int getItemCount() {
        int itemCount = 0;

        // A null course or null week list gives zero rows, and onBindViewHolder is then never
        // called.
        if (courseChimera != null && courseChimera.getWeekPlannings() != null) {
            itemCount = courseChimera.getWeekPlannings().size();
        }

        return itemCount;
    }


    /**
     * Sets both the data and the index used for highlighting and click callbacks. It does not
     * refresh the list itself.
     */
    public void setCourseChimera(CourseChimera courseChimera, Integer courseIndex) {
        this.courseChimera = courseChimera;
        this.courseIndex = courseIndex;
    }
}

/*
 * Feeds a RecyclerView with a list of week-plan assignments and draws each one as a card of one of
 * two kinds: a video module, or a live class that has videos. getItemViewType picks the kind from
 * the runtime type of the item. onCreateViewHolder inflates the matching row and holder.
 * onBindViewHolder fills in the title, teacher, discipline, download state, watch progress and
 * favorite mark, and for live classes also a start-day label and a boost tag. Taps on a card and
 * on its more button, and the count of downloaded videos, go through the optional ITrackUI
 * callback. The list is filled through add or setWeekPlanAssignments and is read directly on every
 * bind, so callers must notify the adapter after changing it.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.ITrackUI;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassBoost;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Each card tints its icons, bars and labels with the discipline's dark text color when one is
 * set. That string must be one Color.parseColor accepts, such as #RRGGBB, or the bind throws
 * IllegalArgumentException.
 */
public class TrackUIRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for assets, resources and strings while binding, so it must be non-null before the
     * first bind.
     */
    private Context context;
    /**
     * Receives card taps and supplies download counts. It may be null: taps then do nothing and
     * every card shows zero downloads, which hides its download views.
     */
    private ITrackUI trackUI;
    /**
     * Items in display order. It stays null until add or setWeekPlanAssignments is called, and
     * getItemCount treats null as an empty list.
     */
    private ArrayList<WeekPlanAssignment> weekPlanAssignments;

    /**
     * View types returned by getItemViewType. Any other value, including the -1 returned for items
     * this adapter doesn't draw, gets a lesson row in onCreateViewHolder and no binding in
     * onBindViewHolder.
     */
    private static final int LESSON_VOD = 1;
    private static final int LIVE_CLASS_EDITED = 2;

    public TrackUIRecyclerViewAdapter(Context context, ITrackUI trackUI) {
        this.context = context;
        this.trackUI = trackUI;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Rows are inflated with attachToRoot false because RecyclerView attaches them itself. The
        // default case gives type -1 a plain lesson row, so a holder is always returned.
        switch ( viewType ){
            case LESSON_VOD:
                View lesson_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekplan_ui_lesson_row, parent, false);
                holder = new ViewHolderLessonVOD(lesson_view);
                break;
            case LIVE_CLASS_EDITED:
                View live_class_edited_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekplan_ui_live_edited_row, parent, false);
                holder = new ViewHolderLiveClassEdited(live_class_edited_view);
                break;
            default:
                View default_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekplan_ui_lesson_row, parent, false);
                holder = new ViewHolderLessonVOD(default_view);
                break;

        }

        return holder;
    }

    /**
     * Looks up the subviews of a lesson row once, so binding doesn't search the tree again. Any
     * field whose id is missing from the inflated layout stays null.
     */
    public static class ViewHolderLessonVOD extends RecyclerView.ViewHolder {
        //VOD LESSON
        public View row;

        public RelativeLayout lesson_info_rl;
        public RelativeLayout weekplan_card_bottom_rl;
        public LinearLayout  download_info_ll;
        public ImageView download_lesson;
        public ProgressBar progress_bar_download_lesson;
        public TextView download_status_tv;
        public TextView lesson_title;
        public TextView teacher_name;
        public ImageView more_on_lesson;
        public ProgressBar lesson_progress_bar;
        public ImageView lesson_progress_status_iv;
        public ImageView iv_favorite;
        public TextView discipline_name;
        public View superior_separator;

        public ViewHolderLessonVOD(View itemView) {
            super(itemView);
            row = itemView;
            lesson_info_rl = (RelativeLayout) row.findViewById(R.id.lesson_info_rl);
            weekplan_card_bottom_rl = (RelativeLayout) row.findViewById(R.id.weekplan_card_bottom_rl);
            download_info_ll = (LinearLayout) row.findViewById(R.id.download_info_ll);
            download_lesson = (ImageView) row.findViewById(R.id.download_lesson);
            progress_bar_download_lesson = (ProgressBar) row.findViewById(R.id.progress_bar_download_lesson);
            download_status_tv = (TextView) row.findViewById(R.id.download_status_tv);
            lesson_title = (TextView) row.findViewById(R.id.lesson_title);
            teacher_name = (TextView) row.findViewById(R.id.teacher_name);
            more_on_lesson = (ImageView) row.findViewById(R.id.more_on_lesson);
            lesson_progress_bar = (ProgressBar) row.findViewById(R.id.lesson_progress_bar);
            lesson_progress_status_iv = (ImageView) row.findViewById(R.id.lesson_progress_status_iv);
            iv_favorite = (ImageView) row.findViewById(R.id.iv_favorite);
            discipline_name = (TextView) row.findViewById(R.id.discipline_name);
            superior_separator = row.findViewById(R.id.superior_separator);

        }
    }

    /**
     * Does the same lookups as the lesson holder, plus the start-day label and the boost tag that
     * only live-class rows carry.
     */
    public static class ViewHolderLiveClassEdited extends RecyclerView.ViewHolder {
        //LIVE CLASS MY ROOM EDITED
        public View row;
        public RelativeLayout lesson_info_rl;
        public RelativeLayout weekplan_card_bottom_rl;
        public LinearLayout  download_info_ll;
        public ImageView download_lesson;
        public ProgressBar progress_bar_download_lesson;
        public TextView download_status_tv;
        public TextView lesson_title;
        public TextView teacher_name;
        public ImageView more_on_lesson;
        public ProgressBar lesson_progress_bar;
        public ImageView lesson_progress_status_iv;
        public ImageView iv_favorite;
        public TextView discipline_name;
        public View superior_separator;
        public TextView live_class_status_tv;
        public TextView boost_tv;

        public ViewHolderLiveClassEdited(View itemView) {
            super(itemView);
            row = itemView;
            lesson_info_rl = (RelativeLayout) row.findViewById(R.id.lesson_info_rl);
            weekplan_card_bottom_rl = (RelativeLayout) row.findViewById(R.id.weekplan_card_bottom_rl);
            download_info_ll = (LinearLayout) row.findViewById(R.id.download_info_ll);
            download_lesson = (ImageView) row.findViewById(R.id.download_lesson);
            progress_bar_download_lesson = (ProgressBar) row.findViewById(R.id.progress_bar_download_lesson);
            download_status_tv = (TextView) row.findViewById(R.id.download_status_tv);
            lesson_title = (TextView) row.findViewById(R.id.lesson_title);
            teacher_name = (TextView) row.findViewById(R.id.teacher_name);
            more_on_lesson = (ImageView) row.findViewById(R.id.more_on_lesson);
            lesson_progress_bar = (ProgressBar) row.findViewById(R.id.lesson_progress_bar);
            lesson_progress_status_iv = (ImageView) row.findViewById(R.id.lesson_progress_status_iv);
            iv_favorite = (ImageView) row.findViewById(R.id.iv_favorite);
            discipline_name = (TextView) row.findViewById(R.id.discipline_name);
            superior_separator = row.findViewById(R.id.superior_separator);
            live_class_status_tv = (TextView) row.findViewById(R.id.live_class_status_tv);
            boost_tv = (TextView) row.findViewById(R.id.boost_tv);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Both fonts are loaded from the app's assets on each bind. tf_bold marks unfinished
        // titles and the live status label; tf_book marks finished titles and the secondary texts.
        Typeface tf_bold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface tf_book = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");

        // A type of -1 matches neither branch below, so nothing is bound for such rows.
        int viewType = getItemViewType(position);

        if ( viewType == LESSON_VOD ) {
            // The cast holds because getItemViewType returns LESSON_VOD only for ModuleChimera
            // items.
            final ModuleChimera module = (ModuleChimera) weekPlanAssignments.get(position);

            final ViewHolderLessonVOD viewHolderLessonVOD = (ViewHolderLessonVOD)holder;

            // Secondary texts get their weight on every bind, because holders are reused across
            // rows.
            viewHolderLessonVOD.download_status_tv.setTypeface(tf_book);
            viewHolderLessonVOD.teacher_name.setTypeface(tf_book);
            viewHolderLessonVOD.discipline_name.setTypeface(tf_book);

            String disciplineName = null;
            if ( module.getDiscipline() != null )
                disciplineName = module.getDiscipline().getName();

            // GONE rather than INVISIBLE, so the discipline label takes no space when there is no
            // discipline name.
            if ( disciplineName != null ){
                viewHolderLessonVOD.discipline_name.setText(disciplineName);
                viewHolderLessonVOD.discipline_name.setVisibility(View.VISIBLE);
            }else{
                viewHolderLessonVOD.discipline_name.setVisibility(View.GONE);
            }

            // The listener captures this bind's module and position, so a tap reports the index
            // the row had when it was last bound.
            viewHolderLessonVOD.lesson_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trackUI != null)
                        trackUI.openLessonVOD(module, position, viewHolderLessonVOD.lesson_info_rl);
                }
            });

            int cor;

            // Resources.getColor with a theme argument exists from API 23 on; older devices use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cor = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                cor = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }

            // Tints the more-options icon with the half-opacity title color. SRC_ATOP keeps the
            // icon's shape and replaces only its color.
            viewHolderLessonVOD.more_on_lesson.getDrawable().setColorFilter(cor, PorterDuff.Mode.SRC_ATOP);

            viewHolderLessonVOD.more_on_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trackUI != null)
                        trackUI.moreOnLessonVOD(module, position);
                }
            });

            //PREENCHENDO O CARD

            viewHolderLessonVOD.lesson_title.setText(module.getName());

            // Setting an empty string, rather than skipping the call, clears a teacher name left
            // behind by a reused row.
            if (module.getTeacher() != null)
                viewHolderLessonVOD.teacher_name.setText(module.getTeacher().getName());
            else
                viewHolderLessonVOD.teacher_name.setText("");

            //DOWNLOAD

            int numberOfDownloadedVideos = 0;
            // With no callback the count stays 0, which selects the hidden download state below.
            if ( trackUI != null ){
                numberOfDownloadedVideos = trackUI.getNumberOfDownloadedVideosFromModule(module);
            }

            // There are three download states. Nothing downloaded, or no video count, hides the
            // icon, bar and label. All videos downloaded shows the icon and a done label. Some
            // downloaded shows a bar and a count. INVISIBLE keeps the space of the hidden views,
            // so the card layout does not shift between states.
            if (numberOfDownloadedVideos == 0 || module.getContentCounts() == null || module.getContentCounts().getVideos() == null) {
                viewHolderLessonVOD.download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLessonVOD.download_status_tv.setVisibility(View.INVISIBLE);
            }else {

                // Uses >= so that a download count above the module's video total also counts as
                // complete.
                if ( numberOfDownloadedVideos >= module.getContentCounts().getVideos() ) {
                    viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.downloaded_lesson));

                    // The done state tints the download icon and label with the discipline color;
                    // without one, they keep the color from the layout or from an earlier bind.
                    if ( module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null ){
                        viewHolderLessonVOD.download_lesson.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.download_status_tv.setTextColor(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                    }

                    viewHolderLessonVOD.download_lesson.setVisibility(View.VISIBLE);
                    viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLessonVOD.download_status_tv.setVisibility(View.VISIBLE);
                }else{
                    // Example: 2 of 5 videos downloaded gives a bar with max 5 and progress 2,
                    // about 40% full, and the plural string formatted with 2 and 5. Exactly 1
                    // download uses the singular string with the same two arguments.
                    viewHolderLessonVOD.progress_bar_download_lesson.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.progress_bar_download_lesson.setProgress(numberOfDownloadedVideos);
                    if ( numberOfDownloadedVideos == 1 ){
                        viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.one_downloaded_videos_lesson, numberOfDownloadedVideos, module.getContentCounts().getVideos()));
                    }else{
                        viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.downloaded_videos_lesson, numberOfDownloadedVideos, module.getContentCounts().getVideos()));
                    }

                    // The filter goes on the bar's progress drawable rather than the view, so the
                    // color reaches the drawn bar.
                    if ( module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null ){
                        viewHolderLessonVOD.progress_bar_download_lesson.getProgressDrawable().setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                        viewHolderLessonVOD.download_status_tv.setTextColor(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                    }

                    viewHolderLessonVOD.download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLessonVOD.download_status_tv.setVisibility(View.VISIBLE);
                    viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.VISIBLE);
                }
            }


            // Watch progress needs both the progress object and the video count. Without either,
            // the card shows as unwatched.
            if ( module.getProgress() != null && module.getContentCounts() != null && module.getContentCounts().getVideos() != null ) {
                // Watched videos reaching the total marks the module done: regular title weight, a
                // full bar and a check icon. Otherwise the title is bold, the bar shows watched
                // out of total, and the icon is a play arrow.
                if (module.getProgress().getWatchedVideos() >= module.getContentCounts().getVideos()) {
                    viewHolderLessonVOD.lesson_title.setTypeface(tf_book);

                    viewHolderLessonVOD.lesson_progress_bar.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.lesson_progress_bar.setProgress(module.getContentCounts().getVideos());

                    viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);

                    if ( module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null ) {
                        viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                    }

                } else {
                    viewHolderLessonVOD.lesson_title.setTypeface(tf_bold);

                    // Example: 3 watched of 8 sets max 8 and progress 3.
                    viewHolderLessonVOD.lesson_progress_bar.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.lesson_progress_bar.setProgress(module.getProgress().getWatchedVideos());

                    viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                    if ( module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null ) {
                        viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            } else {
                viewHolderLessonVOD.lesson_title.setTypeface(tf_bold);
                // Only the progress is reset here. Whatever max an earlier bind left does not
                // matter at 0.
                viewHolderLessonVOD.lesson_progress_bar.setProgress(0);
                viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                if ( module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null )
                    viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
            }


            // getFavorite is a Boolean, so it is null-checked before unboxing. GONE collapses the
            // star's space on cards that are not favorites.
            if ( module.getFavorite() != null && module.getFavorite() ) {

                if ( module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null )
                    viewHolderLessonVOD.iv_favorite.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));

                viewHolderLessonVOD.iv_favorite.setVisibility(View.VISIBLE);
            }else{
                viewHolderLessonVOD.iv_favorite.setVisibility(View.GONE);
            }

            // Only the last card hides its bottom strip; "last" is judged by the list size at bind
            // time.
            if (position == weekPlanAssignments.size() - 1) {
                viewHolderLessonVOD.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                viewHolderLessonVOD.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }
        }else if ( viewType == LIVE_CLASS_EDITED ){
            // getItemViewType returns LIVE_CLASS_EDITED only for a LiveClassChimera whose content
            // counts hold more than 0 videos. So getContentCounts and getVideos are non-null
            // throughout this branch.
            final LiveClassChimera liveClassEdited = (LiveClassChimera) weekPlanAssignments.get(position);
            final ViewHolderLiveClassEdited viewHolderLiveClassEdited = (ViewHolderLiveClassEdited)holder;

            // The pattern's Z expects a numeric offset, so a trailing Z designator is rewritten
            // first; for example, a string ending .500Z is parsed as .500+0000. A missing or
            // unparseable date leaves startDate null, and the status label is then empty.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date startDate = null;

            try {
                if ( liveClassEdited.getTransmissionDate() != null )
                    startDate = formatter.parse(liveClassEdited.getTransmissionDate().replace("Z", "+0000"));
            } catch (ParseException e) {
            }

            // Starts at the current time, but is read only inside the startDate != null block
            // below, where it holds the parsed start.
            Calendar calendarStartDate = GregorianCalendar.getInstance();

            if (startDate != null) {
                calendarStartDate.setTime(startDate);
            }

            viewHolderLiveClassEdited.download_status_tv.setTypeface(tf_book);
            viewHolderLiveClassEdited.teacher_name.setTypeface(tf_book);
            viewHolderLiveClassEdited.discipline_name.setTypeface(tf_book);

            String disciplineName = null;
            if ( liveClassEdited.getDiscipline() != null )
                disciplineName = liveClassEdited.getDiscipline().getName();

            if ( disciplineName != null ){
                viewHolderLiveClassEdited.discipline_name.setText(disciplineName);
                viewHolderLiveClassEdited.discipline_name.setVisibility(View.VISIBLE);
            }else{
                viewHolderLiveClassEdited.discipline_name.setVisibility(View.GONE);
            }

            // Live-class cards send taps to the same callbacks as module cards, passing the live
            // class.
            viewHolderLiveClassEdited.lesson_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trackUI != null)
                        trackUI.openLessonVOD(liveClassEdited, position, viewHolderLiveClassEdited.lesson_info_rl);
                }
            });

            // The same API-dependent color lookup and more-button tint as for module cards.
            int cor;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cor = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                cor = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }

            viewHolderLiveClassEdited.more_on_lesson.getDrawable().setColorFilter(cor, PorterDuff.Mode.SRC_ATOP);

            viewHolderLiveClassEdited.more_on_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trackUI != null) trackUI.moreOnLessonVOD(liveClassEdited, position);
                }
            });

            //PREENCHENDO O CARD

            viewHolderLiveClassEdited.lesson_title.setText(liveClassEdited.getName());

            // As for modules, an empty name clears text left by a reused row.
            if (liveClassEdited.getTeacher() != null){
                viewHolderLiveClassEdited.teacher_name.setText(liveClassEdited.getTeacher().getName());
            } else {
                viewHolderLiveClassEdited.teacher_name.setText("");
            }

            // The status label is always bold. It is tinted with the discipline color when one is
            // set.
            viewHolderLiveClassEdited.live_class_status_tv.setTypeface(tf_bold);

            if ( liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null )
                viewHolderLiveClassEdited.live_class_status_tv.setTextColor(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));

            if (startDate != null) {

                // Instead of shifting now, the start date is moved one day each way, and each
                // copy's year and day of year are compared with today's. Because the year is part
                // of the match, a class held on the last day of a year and seen on the first day
                // of the next is labelled yesterday.
                Calendar calendarDayBeforeStartDate = GregorianCalendar.getInstance();
                calendarDayBeforeStartDate.setTime(startDate);
                calendarDayBeforeStartDate.add(Calendar.DAY_OF_YEAR, -1);

                Calendar calendarDayAfterStartDate = GregorianCalendar.getInstance();
                calendarDayAfterStartDate.setTime(startDate);
                calendarDayAfterStartDate.add(Calendar.DAY_OF_YEAR, 1);

                Calendar calendarNow = GregorianCalendar.getInstance();

                boolean isYesterday = false;
                boolean isToday = false;
                boolean isTomorrow = false;

                // Now falls on the day after the start, so the class was yesterday.
                if (calendarNow.get(Calendar.YEAR) == calendarDayAfterStartDate.get(Calendar.YEAR) && calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDayAfterStartDate.get(Calendar.DAY_OF_YEAR)) {
                    isYesterday = true;
                }

                if (calendarNow.get(Calendar.YEAR) == calendarStartDate.get(Calendar.YEAR) && calendarNow.get(Calendar.DAY_OF_YEAR) == calendarStartDate.get(Calendar.DAY_OF_YEAR)) {
                    isToday = true;
                }

                // Now falls on the day before the start, so the class is tomorrow.
                if (calendarNow.get(Calendar.YEAR) == calendarDayBeforeStartDate.get(Calendar.YEAR) && calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDayBeforeStartDate.get(Calendar.DAY_OF_YEAR)) {
                    isTomorrow = true;
                }

                // The three days being compared differ, so at most one flag is set. Any other day
                // shows the day of the month and the full month name in the device locale.
                String startDateDay = "";
                if (isYesterday) {
                    startDateDay = context.getString(R.string.yesterday_string).toLowerCase();
                } else if (isToday) {
                    startDateDay = context.getString(R.string.today_string).toLowerCase();

                } else if (isTomorrow) {
                    startDateDay = context.getString(R.string.tomorrow_string).toLowerCase();

                } else {
                    startDateDay = calendarStartDate.get(Calendar.DAY_OF_MONTH) + " " + calendarStartDate.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                }

                // The hour is not padded but the minutes are: 9 hours 5 minutes gives 9:05, and 14
                // hours 30 minutes gives 14:30. Both come from the calendar in the device's
                // default time zone.
                String startDateHour = calendarStartDate.get(Calendar.HOUR_OF_DAY) + ":" + ((calendarStartDate.get(Calendar.MINUTE) < 10) ? ("0" + calendarStartDate.get(Calendar.MINUTE)) : (calendarStartDate.get(Calendar.MINUTE)));

                // The day text and the time fill the two arguments of the
                // live_or_repeated_class_string_date resource.
                String liveClassTitle = context.getString(R.string.live_or_repeated_class_string_date, startDateDay, startDateHour);

                viewHolderLiveClassEdited.live_class_status_tv.setText(liveClassTitle);
            }else{
                viewHolderLiveClassEdited.live_class_status_tv.setText("");
            }

            //DOWNLOAD

            int numberOfDownloadedVideos = 0;
            // Live classes are passed to the same counting callback as modules.
            if ( trackUI != null )
                numberOfDownloadedVideos = trackUI.getNumberOfDownloadedVideosFromModule(liveClassEdited);

            // The same three download states as module cards. Here the container download_info_ll
            // is also collapsed when nothing is downloaded and the class is not a favorite.
            if (numberOfDownloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null) {
                viewHolderLiveClassEdited.download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLiveClassEdited.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLiveClassEdited.download_status_tv.setVisibility(View.INVISIBLE);

                if ( (liveClassEdited.getFavorite() == null) || (!liveClassEdited.getFavorite()) ){
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }else{

                // Example: 4 or more downloaded against 4 videos is the done state; 3 of 4 is
                // partial, with a bar at 3 of 4.
                if ( numberOfDownloadedVideos >= liveClassEdited.getContentCounts().getVideos() ) {
                    viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.downloaded_lesson));

                    if ( liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null ){
                        viewHolderLiveClassEdited.download_lesson.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLiveClassEdited.download_status_tv.setTextColor(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                    }

                    viewHolderLiveClassEdited.download_lesson.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLiveClassEdited.download_status_tv.setVisibility(View.VISIBLE);

                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
                }else{
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setMax(liveClassEdited.getContentCounts().getVideos());
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setProgress(numberOfDownloadedVideos);
                    if ( numberOfDownloadedVideos == 1 ){
                        viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.one_downloaded_videos_lesson, numberOfDownloadedVideos, liveClassEdited.getContentCounts().getVideos()));
                    }else{
                        viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.downloaded_videos_lesson, numberOfDownloadedVideos, liveClassEdited.getContentCounts().getVideos()));
                    }

                    if ( liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null ){
                        viewHolderLiveClassEdited.progress_bar_download_lesson.getProgressDrawable().setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                        viewHolderLiveClassEdited.download_status_tv.setTextColor(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                    }

                    viewHolderLiveClassEdited.download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLiveClassEdited.download_status_tv.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setVisibility(View.VISIBLE);

                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
                }
            }

            // There are three progress states. Unwatched: there is neither a streaming percentage
            // nor any video progress. Done: watched videos reach the total, or the stream is
            // marked watched. Anything else is partial.
            if ( (liveClassEdited.getProgressPercentageStreaming() == null) && (liveClassEdited.getProgress() == null || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null) ) {
                viewHolderLiveClassEdited.lesson_title.setTypeface(tf_bold);
                viewHolderLiveClassEdited.lesson_progress_bar.setProgress(0);
                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                if ( liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null )
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
            } else if ( ( (liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null && (liveClassEdited.getProgress().getWatchedVideos() >= liveClassEdited.getContentCounts().getVideos())) ) || ( (liveClassEdited.getWatchedStreaming() != null) && (liveClassEdited.getWatchedStreaming()) ) ) {
                viewHolderLiveClassEdited.lesson_title.setTypeface(tf_book);
                viewHolderLiveClassEdited.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getContentCounts().getVideos());

                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);

                if ( liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null ) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                    viewHolderLiveClassEdited.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);

                }

            } else {
                viewHolderLiveClassEdited.lesson_title.setTypeface(tf_bold);

                // Partial progress uses watched videos over total when video progress exists;
                // otherwise the streaming percentage applies, so 35 gives 35 out of 100. Reaching
                // this branch means one of the two is present.
                if ( (liveClassEdited.getProgress() != null) && (liveClassEdited.getContentCounts() != null) ){
                    viewHolderLiveClassEdited.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                    viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getProgress().getWatchedVideos());
                }else if ( liveClassEdited.getProgressPercentageStreaming() != null ){
                    viewHolderLiveClassEdited.lesson_progress_bar.setMax(100);
                    viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getProgressPercentageStreaming());
                }

                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                if ( liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null ) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                    viewHolderLiveClassEdited.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);

                }
            }

            // The final rule for download_info_ll, after this block and the boost block: visible
            // when the class is a favorite, has downloaded videos with a video count, or has a
            // boost name; gone otherwise. Every path sets it, so a reused row never keeps its old
            // state.
            if ( liveClassEdited.getFavorite() != null && liveClassEdited.getFavorite() ){
                if ( liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null )
                    viewHolderLiveClassEdited.iv_favorite.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));

                viewHolderLiveClassEdited.iv_favorite.setVisibility(View.VISIBLE);
                viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
            }else{
                viewHolderLiveClassEdited.iv_favorite.setVisibility(View.GONE);

                // When downloads exist, the container was already made visible in the download
                // block, so nothing changes here.
                if ( numberOfDownloadedVideos != 0 && liveClassEdited.getContentCounts() != null && liveClassEdited.getContentCounts().getVideos() != null ) {

                }else{
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }

            // As for modules, the last card hides its bottom strip.
            if (position == weekPlanAssignments.size() - 1) {
                viewHolderLiveClassEdited.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                viewHolderLiveClassEdited.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }

            //live class boost
            if ( liveClassEdited instanceof LiveClassBoost ){
                // A LiveClassBoost with a boost name shows that name upper-cased and bold. It also
                // makes the container visible even when the class has no favorite mark or
                // downloads.
                LiveClassBoost liveClassBoost = (LiveClassBoost) liveClassEdited;

                if ( liveClassBoost.getNameBoost() != null ){
                    viewHolderLiveClassEdited.boost_tv.setText(liveClassBoost.getNameBoost().toUpperCase());
                    viewHolderLiveClassEdited.boost_tv.setTypeface(tf_bold);
                    viewHolderLiveClassEdited.boost_tv.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
                }else{
                    viewHolderLiveClassEdited.boost_tv.setVisibility(View.GONE);

                    // Without a boost name, the same favorite-or-downloads test as above decides
                    // whether the container stays visible.
                    if ( ((liveClassEdited.getFavorite() != null) && (liveClassEdited.getFavorite())) || (numberOfDownloadedVideos != 0 && liveClassEdited.getContentCounts() != null && liveClassEdited.getContentCounts().getVideos() != null) ) {

                    }else{
                        viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                    }

                }
            }else{
                // Non-boost classes never show the boost tag. GONE hides a tag left by a reused
                // boost row.
                viewHolderLiveClassEdited.boost_tv.setVisibility(View.GONE);

                if ( ((liveClassEdited.getFavorite() != null) && (liveClassEdited.getFavorite())) || (numberOfDownloadedVideos != 0 && liveClassEdited.getContentCounts() != null && liveClassEdited.getContentCounts().getVideos() != null) ) {

                }else{
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public int getItemViewType(int position) {

        // -1 marks items this adapter doesn't draw: a missing or empty list, a position past the
        // end, a null item, a live class with no videos, or any other assignment type.
        int view_type = -1;

        if (weekPlanAssignments == null || weekPlanAssignments.size() <= 0 || position >= weekPlanAssignments.size() )
            return view_type;

        WeekPlanAssignment weekPlanAssignment = weekPlanAssignments.get(position);

        if ( weekPlanAssignment == null )
            return view_type;

        // Live classes are tested before modules, so a LiveClassChimera never reaches the
        // ModuleChimera test. One without at least one video keeps -1.
        if ( weekPlanAssignment instanceof  LiveClassChimera ) {
            LiveClassChimera liveClass = (LiveClassChimera) weekPlanAssignment;
            if ( liveClass.getContentCounts() != null && liveClass.getContentCounts().getVideos() != null && liveClass.getContentCounts().getVideos() > 0 ) {
                view_type = LIVE_CLASS_EDITED;
            }
        } else if ( weekPlanAssignment instanceof ModuleChimera) {
            view_type = LESSON_VOD;
        }

        return view_type;
    }

    /**
     * Creates the list on first use and then appends. It sends no notification, so the caller must
     * notify the adapter before the new item is shown.
     */
    public void add(WeekPlanAssignment weekPlanAssignment) {
        if (weekPlanAssignments == null) {
            weekPlanAssignments = new ArrayList<>();
        }

        weekPlanAssignments.add(weekPlanAssignment);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows before the first add
        // or set.
        return (weekPlanAssignments != null) ? weekPlanAssignments.size() : 0;
    }

    /**
     * Replaces the callback. Listeners read the field when tapped, so existing cards use the new
     * callback without being rebound.
     */
    public void setTrackUI(ITrackUI trackUI){
        this.trackUI = trackUI;
    }


    /**
     * Returns the adapter's own list rather than a copy. Changes made through it show on the next
     * bind or notification.
     */
    public ArrayList<WeekPlanAssignment> getWeekPlanAssignments() {
        return weekPlanAssignments;
    }

    /**
     * Keeps the given list itself, and null empties the adapter. No notification is sent, so the
     * caller must notify the adapter.
     */
    public void setWeekPlanAssignments(ArrayList<WeekPlanAssignment> weekPlanAssignments) {
        this.weekPlanAssignments = weekPlanAssignments;
    }
}

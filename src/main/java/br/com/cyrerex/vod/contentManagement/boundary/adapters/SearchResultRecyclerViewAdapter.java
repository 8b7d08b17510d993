/*
 * Binds a list of WeekPlanAssignment search results into a RecyclerView, using one row layout for
 * module lessons and another for live classes that have videos. getItemViewType picks the row kind
 * from each item's runtime class and its video count, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills titles, teacher and discipline labels, download and watch
 * progress, favorite and boost markers, tinting them with the discipline's color string. Taps on a
 * row and on its "more" icon go back through the ISearchResultFragment callback, which also
 * reports how many videos are downloaded. The list must be supplied through setWeekPlanAssignments
 * before any rows appear.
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
import br.com.cyrerex.vod.contentManagement.boundary.fragments.ISearchResultFragment;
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
 * The adapter works with the base ViewHolder type because it serves two holder classes, and each
 * bind casts to the one that matches the view type computed for that position.
 */
public class SearchResultRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any item that matches neither gets -1.
     */
    private static final int LESSON_VOD = 1;
    private static final int LIVE_CLASS_EDITED = 2;
    /**
     * Used to load fonts from assets, read color resources and format localized strings during
     * binding.
     */
    private Context context;
    /**
     * Backing data for the rows; it stays null until setWeekPlanAssignments is called, and
     * getItemCount reports 0 while it is null.
     */
    private ArrayList<WeekPlanAssignment> weekPlanAssignments;
    /**
     * Receives row clicks and supplies download counts; it may be null, and every use in this
     * class checks for that before calling it.
     */
    private ISearchResultFragment searchResultFragment;

    /**
     * The item list is not set here, so the adapter shows no rows until setWeekPlanAssignments
     * runs.
     */
    public SearchResultRecyclerViewAdapter(Context context, ISearchResultFragment searchResultFragment) {
        this.context = context;
        this.searchResultFragment = searchResultFragment;
    }

    /**
     * Inflates a row without attaching it to the parent, because the RecyclerView attaches it
     * itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case LESSON_VOD:
                holder = new ViewHolderLessonVOD(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weekplan_ui_lesson_row, parent, false));
                break;
            case LIVE_CLASS_EDITED:
                holder = new ViewHolderLiveClassEdited(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weekplan_ui_live_edited_row, parent, false));
                break;
            // Reached for -1, the code getItemViewType returns for live classes without videos,
            // for unknown item classes and for null items; those rows get the lesson layout, but
            // onBindViewHolder has no branch for -1, so nothing is bound into them.
            default:
                holder = new ViewHolderLessonVOD(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weekplan_ui_lesson_row, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Fills one row. The branch taken depends on the view type for this position, so the holder
     * cast in each branch matches the holder that onCreateViewHolder built for that same type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both faces are loaded on every bind. The bold face marks lessons not yet fully watched
        // and the boost label, while the book face marks finished lessons and the secondary
        // labels.
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface book = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");

        // The type is computed again here rather than read from the holder, so getItemViewType
        // must agree with onCreateViewHolder for the casts below to hold.
        int viewType = getItemViewType(position);
        if (viewType == LESSON_VOD) {
            // LESSON_VOD is only returned for ModuleChimera items, which makes this cast match the
            // item.
            final ModuleChimera module = (ModuleChimera) weekPlanAssignments.get(position);
            final ViewHolderLessonVOD viewHolderLessonVOD = (ViewHolderLessonVOD) holder;
            viewHolderLessonVOD.download_status_tv.setTypeface(book);
            viewHolderLessonVOD.teacher_name.setTypeface(book);
            viewHolderLessonVOD.discipline_name.setTypeface(book);
            // The discipline may be missing, or may have no name. In either case the label is
            // removed from the layout with GONE instead of keeping an empty gap.
            String disciplineName = null;
            if (module.getDiscipline() != null) {
                disciplineName = module.getDiscipline().getName();
            }
            if (disciplineName != null) {
                viewHolderLessonVOD.discipline_name.setText(disciplineName);
                viewHolderLessonVOD.discipline_name.setVisibility(View.VISIBLE);
            } else {
                viewHolderLessonVOD.discipline_name.setVisibility(View.GONE);
            }

            // The listener captures the module and the position as they were at bind time and
            // passes the tapped layout so the fragment can use it as the view it opens from.
            viewHolderLessonVOD.lesson_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchResultFragment != null) {
                        searchResultFragment.openLessonVOD(module, position, viewHolderLessonVOD.lesson_info_rl);
                    }
                }
            });

            // The Resources.getColor overload that takes a theme exists only from API 23 (M), so
            // older devices use the one-argument form.
            int black_video_title_fifty_opacity;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                black_video_title_fifty_opacity = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                black_video_title_fifty_opacity = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }
            // SRC_ATOP keeps the icon's shape and replaces its color with the half-opacity tint.
            viewHolderLessonVOD.more_on_lesson.getDrawable().setColorFilter(black_video_title_fifty_opacity, PorterDuff.Mode.SRC_ATOP);
            viewHolderLessonVOD.more_on_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchResultFragment != null) {
                        searchResultFragment.moreOnLessonVOD(module, position);
                    }
                }
            });
            // Title text is always set; only its typeface changes further down, depending on watch
            // progress.
            viewHolderLessonVOD.lesson_title.setText(module.getName());

            // Teacher text is cleared explicitly when there is none, so a recycled row does not
            // keep the previous item's name.
            if (module.getTeacher() != null) {
                viewHolderLessonVOD.teacher_name.setText(module.getTeacher().getName());
            } else {
                viewHolderLessonVOD.teacher_name.setText("");
            }

            // With no fragment the count stays 0, and the row then falls into the branch that
            // hides every download view.
            int numberOfDownloadedVideos = 0;
            if (searchResultFragment != null) {
                numberOfDownloadedVideos = searchResultFragment.getNumberOfDownloadedVideosFromModule(module);
            }
            // Download views are shown only when at least one video is downloaded and the module
            // reports its total video count.
            if (numberOfDownloadedVideos != 0 && module.getContentCounts() != null && module.getContentCounts().getVideos() != null) {
                // Complete download: downloaded is at least the total. For example 5 of 5, or 6 of
                // 5, shows the downloaded_lesson text and the download icon, with the progress bar
                // hidden.
                if (numberOfDownloadedVideos >= module.getContentCounts().getVideos()) {
                    viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.downloaded_lesson));
                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.download_lesson.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.download_status_tv.setTextColor(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                    }
                    viewHolderLessonVOD.download_lesson.setVisibility(View.VISIBLE);
                    viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLessonVOD.download_status_tv.setVisibility(View.VISIBLE);
                } else {
                    // Partial download: the bar's max is the total number of videos and its
                    // progress is the downloaded count. For example 3 of 5 fills the bar three
                    // fifths.
                    viewHolderLessonVOD.progress_bar_download_lesson.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.progress_bar_download_lesson.setProgress(numberOfDownloadedVideos);

                    // A count of exactly 1 uses its own singular string resource; every other
                    // count uses the plural resource. Both receive the downloaded count and the
                    // total.
                    if (numberOfDownloadedVideos == 1) {
                        viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.one_downloaded_videos_lesson, numberOfDownloadedVideos, module.getContentCounts().getVideos()));
                    } else {
                        viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.downloaded_videos_lesson, numberOfDownloadedVideos, module.getContentCounts().getVideos()));
                    }

                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.progress_bar_download_lesson.getProgressDrawable().setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                        viewHolderLessonVOD.download_status_tv.setTextColor(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                    }
                    // INVISIBLE rather than GONE keeps the icon's space, so the status text stays
                    // in the same place whether the row shows the icon or the progress bar.
                    viewHolderLessonVOD.download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLessonVOD.download_status_tv.setVisibility(View.VISIBLE);
                    viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.VISIBLE);
                }
            } else {
                // With no downloads, or no known total, all three download views are hidden but
                // still keep their space in the layout.
                viewHolderLessonVOD.download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLessonVOD.download_status_tv.setVisibility(View.INVISIBLE);
            }

            // Watch progress needs both a progress object and a known video total; if either is
            // missing the row is drawn as unstarted.
            if (module.getProgress() != null && module.getContentCounts() != null && module.getContentCounts().getVideos() != null) {
                // Watched at least equals the total, for example 4 of 4: the title drops to the
                // book face, the bar is filled to max and the icon becomes a check mark.
                if (module.getProgress().getWatchedVideos().intValue() >= module.getContentCounts().getVideos()) {
                    viewHolderLessonVOD.lesson_title.setTypeface(book);
                    viewHolderLessonVOD.lesson_progress_bar.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.lesson_progress_bar.setProgress(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);

                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                    }

                } else {
                    // Partially watched, for example 2 of 5: bold title, bar at 2 of a max of 5,
                    // and a play icon.
                    viewHolderLessonVOD.lesson_title.setTypeface(bold);
                    viewHolderLessonVOD.lesson_progress_bar.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.lesson_progress_bar.setProgress(module.getProgress().getWatchedVideos().intValue());
                    viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            } else {
                // Unknown progress: bold title, bar reset to 0 and a play icon. The bar's max is
                // left unchanged in this case.
                viewHolderLessonVOD.lesson_title.setTypeface(bold);

                viewHolderLessonVOD.lesson_progress_bar.setProgress(0);
                viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                }
            }

            // A null favorite flag counts as not favorite, and the icon is then removed from the
            // layout with GONE.
            if (module.getFavorite() != null && module.getFavorite()) {
                if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLessonVOD.iv_favorite.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                }
                viewHolderLessonVOD.iv_favorite.setVisibility(View.VISIBLE);
            } else {
                viewHolderLessonVOD.iv_favorite.setVisibility(View.GONE);
            }

            // The last row hides its bottom section, and every other row shows it again, because
            // holders are recycled between positions.
            if (position == weekPlanAssignments.size() - 1) {
                viewHolderLessonVOD.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                viewHolderLessonVOD.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }
        } else if (viewType == LIVE_CLASS_EDITED) {
            // LIVE_CLASS_EDITED is only returned for LiveClassChimera items that report more than
            // zero videos, so this cast matches the item and the video total is non-null in this
            // branch.
            final LiveClassChimera liveClassEdited = (LiveClassChimera) weekPlanAssignments.get(position);
            final ViewHolderLiveClassEdited viewHolderLiveClassEdited = (ViewHolderLiveClassEdited) holder;
            // The pattern ends in Z, which SimpleDateFormat reads as a numeric offset such as
            // +0000, so a literal trailing "Z" in the text has to be rewritten to "+0000" before
            // parsing.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date startDate = null;
            try {
                if (liveClassEdited.getTransmissionDate() != null) {
                    // A missing or unparseable date leaves startDate null. The live status label
                    // is then cleared instead of showing a time.
                    startDate = formatter.parse(liveClassEdited.getTransmissionDate().replace("Z", "+0000"));
                }
            }catch (ParseException p){
                //Ignore parser exception
            }
            // The calendar starts at the current time and is moved to the start date only when
            // parsing succeeded; it is read only inside the startDate != null branch below.
            Calendar calendarStartDate = GregorianCalendar.getInstance();
            if (startDate != null) {
                calendarStartDate.setTime(startDate);
            }
            viewHolderLiveClassEdited.download_status_tv.setTypeface(book);
            viewHolderLiveClassEdited.teacher_name.setTypeface(book);
            viewHolderLiveClassEdited.discipline_name.setTypeface(book);
            String disciplineName = null;
            if (liveClassEdited.getDiscipline() != null) {
                disciplineName = liveClassEdited.getDiscipline().getName();
            }
            if (disciplineName != null) {
                viewHolderLiveClassEdited.discipline_name.setText(disciplineName);
                viewHolderLiveClassEdited.discipline_name.setVisibility(View.VISIBLE);
            } else {
                viewHolderLiveClassEdited.discipline_name.setVisibility(View.GONE);
            }

            // Live classes are opened through the same openLessonVOD callback as module lessons,
            // passing the class object, the bound position and the tapped layout.
            viewHolderLiveClassEdited.lesson_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchResultFragment != null) {
                        searchResultFragment.openLessonVOD(liveClassEdited, position, viewHolderLiveClassEdited.lesson_info_rl);
                    }
                }
            });

            int black_video_title_fifty_opacity;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                black_video_title_fifty_opacity = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                black_video_title_fifty_opacity = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }
            viewHolderLiveClassEdited.more_on_lesson.getDrawable().setColorFilter(black_video_title_fifty_opacity, PorterDuff.Mode.SRC_ATOP);
            viewHolderLiveClassEdited.more_on_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchResultFragment != null) {
                        searchResultFragment.moreOnLessonVOD(liveClassEdited, position);
                    }
                }
            });
            // The name, teacher and discipline handling repeats the module branch field for field,
            // because a live class exposes the same getters.
            viewHolderLiveClassEdited.lesson_title.setText(liveClassEdited.getName());

            if (liveClassEdited.getTeacher() != null) {
                viewHolderLiveClassEdited.teacher_name.setText(liveClassEdited.getTeacher().getName());
            } else {
                viewHolderLiveClassEdited.teacher_name.setText("");
            }

            // The status label is bold and takes the discipline color when one is given; otherwise
            // it keeps whatever color the layout or a previous bind left on it.
            viewHolderLiveClassEdited.live_class_status_tv.setTypeface(bold);
            if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                viewHolderLiveClassEdited.live_class_status_tv.setTextColor(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
            }
            // Relative day words are found by shifting the start date one day back and one day
            // forward and comparing each with today by year and day of year. Comparing that pair,
            // rather than raw timestamps, also handles the turn of a year.
            if (startDate != null) {
                Calendar calendarDayBeforeStartDate = GregorianCalendar.getInstance();
                calendarDayBeforeStartDate.setTime(startDate);
                calendarDayBeforeStartDate.add(Calendar.DAY_OF_YEAR, -1);

                Calendar calendarDayAfterStartDate = GregorianCalendar.getInstance();
                calendarDayAfterStartDate.setTime(startDate);
                calendarDayAfterStartDate.add(Calendar.DAY_OF_YEAR, 1);

                Calendar calendarNow = GregorianCalendar.getInstance();

                // True when today is the day after the class started, so the class was yesterday.
                boolean yesterday = calendarNow.get(Calendar.YEAR) == calendarDayAfterStartDate.get(Calendar.YEAR) &&
                        calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDayAfterStartDate.get(Calendar.DAY_OF_YEAR);

                boolean sameDay = calendarNow.get(Calendar.YEAR) == calendarStartDate.get(Calendar.YEAR) &&
                        calendarNow.get(Calendar.DAY_OF_YEAR) == calendarStartDate.get(Calendar.DAY_OF_YEAR);

                // True when today is the day before the class, so the class is tomorrow.
                boolean tomorrow = calendarNow.get(Calendar.YEAR) == calendarDayBeforeStartDate.get(Calendar.YEAR) &&
                        calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDayBeforeStartDate.get(Calendar.DAY_OF_YEAR);

                String startDateDay;
                String startDateHour;

                // Yesterday is tested first, then today, then tomorrow. A class outside that
                // window shows day of month and short month name in the device locale, for example
                // "7" followed by the month abbreviation.
                if (yesterday) {
                    startDateDay = context.getString(R.string.yesterday_string).toLowerCase();
                } else if (sameDay) {
                    startDateDay = context.getString(R.string.today_string).toLowerCase();
                } else if (tomorrow) {
                    startDateDay = context.getString(R.string.tomorrow_string).toLowerCase();
                } else {
                    startDateDay = calendarStartDate.get(Calendar.DAY_OF_MONTH) + " " + calendarStartDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                }
                // The hour is not padded but the minute is, so 9 hours 5 minutes becomes "9:05"
                // and 14 hours 30 minutes becomes "14:30".
                startDateHour = calendarStartDate.get(Calendar.HOUR_OF_DAY) + ":" +
                        (calendarStartDate.get(Calendar.MINUTE) < 10 ? "0" + calendarStartDate.get(Calendar.MINUTE) : calendarStartDate.get(Calendar.MINUTE));

                // The day text and the time text are placed into a single localized format string
                // for the status label.
                String liveClassTitle = context.getString(R.string.live_or_repeated_class_string_date, startDateDay, startDateHour);

                viewHolderLiveClassEdited.live_class_status_tv.setText(liveClassTitle);
            } else {
                viewHolderLiveClassEdited.live_class_status_tv.setText("");
            }

            // Same download-count lookup as for modules. Here download_info_ll is also toggled,
            // because in this layout the section is removed from the layout when it has nothing to
            // show.
            int numberOfDownloadedVideos = 0;
            if (searchResultFragment != null) {
                numberOfDownloadedVideos = searchResultFragment.getNumberOfDownloadedVideosFromModule(liveClassEdited);
            }
            // The total video count is known to be positive here, but it is still checked,
            // matching the module branch.
            if (numberOfDownloadedVideos != 0 && liveClassEdited.getContentCounts() != null && liveClassEdited.getContentCounts().getVideos() != null) {
                if (numberOfDownloadedVideos >= liveClassEdited.getContentCounts().getVideos()) {
                    viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.downloaded_lesson));
                    if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLiveClassEdited.download_lesson.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLiveClassEdited.download_status_tv.setTextColor(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                    }
                    viewHolderLiveClassEdited.download_lesson.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLiveClassEdited.download_status_tv.setVisibility(View.VISIBLE);
                    // The download section is forced visible because an earlier bind of this
                    // recycled holder may have set it to GONE.
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
                } else {
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setMax(liveClassEdited.getContentCounts().getVideos());
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setProgress(numberOfDownloadedVideos);

                    if (numberOfDownloadedVideos == 1) {
                        viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.one_downloaded_videos_lesson, numberOfDownloadedVideos, liveClassEdited.getContentCounts().getVideos()));
                    } else {
                        viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.downloaded_videos_lesson, numberOfDownloadedVideos, liveClassEdited.getContentCounts().getVideos()));
                    }

                    if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLiveClassEdited.progress_bar_download_lesson.getProgressDrawable().setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                        viewHolderLiveClassEdited.download_status_tv.setTextColor(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                    }
                    viewHolderLiveClassEdited.download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLiveClassEdited.download_status_tv.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
                }
            } else {
                // Without downloads the section is hidden only if the class is not a favorite. The
                // favorite and boost checks below may still show it again.
                viewHolderLiveClassEdited.download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLiveClassEdited.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLiveClassEdited.download_status_tv.setVisibility(View.INVISIBLE);
                if (liveClassEdited.getFavorite() == null || !liveClassEdited.getFavorite()) {
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }

            // Unstarted case: no streaming percentage and no usable video progress. It resets the
            // bar to 0 with a play icon, as for modules without progress.
            if (liveClassEdited.getProgressPercentageStreaming() == null && (liveClassEdited.getProgress() == null || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) {
                viewHolderLiveClassEdited.lesson_title.setTypeface(bold);
                viewHolderLiveClassEdited.lesson_progress_bar.setProgress(0);
                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                }
            } else if ((liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null && liveClassEdited.getProgress().getWatchedVideos().intValue() >= liveClassEdited.getContentCounts().getVideos()) ||
                    (liveClassEdited.getWatchedStreaming() != null && liveClassEdited.getWatchedStreaming())) {
                // Completed case: either every video is watched, or the streaming watched flag is
                // true. It fills the bar to the video total and shows a check mark.
                viewHolderLiveClassEdited.lesson_title.setTypeface(book);
                viewHolderLiveClassEdited.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getContentCounts().getVideos());
                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);

                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                    viewHolderLiveClassEdited.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                }

            } else {
                // Partial case. Video progress takes priority; otherwise the streaming percentage
                // fills a bar with max 100, so 42.7 percent shows as 42 because of intValue.
                viewHolderLiveClassEdited.lesson_title.setTypeface(bold);
                if (liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null) {
                    viewHolderLiveClassEdited.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                    viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getProgress().getWatchedVideos().intValue());
                } else if (liveClassEdited.getProgressPercentageStreaming() != null) {
                    viewHolderLiveClassEdited.lesson_progress_bar.setMax(100);
                    viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getProgressPercentageStreaming().intValue());
                }
                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                    viewHolderLiveClassEdited.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                }
            }

            // A favorite always makes the download section visible, even when nothing is
            // downloaded, because the favorite icon is inside that section.
            if (liveClassEdited.getFavorite() != null && liveClassEdited.getFavorite()) {
                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.iv_favorite.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                }
                viewHolderLiveClassEdited.iv_favorite.setVisibility(View.VISIBLE);
                viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
            } else {
                viewHolderLiveClassEdited.iv_favorite.setVisibility(View.GONE);
                if(numberOfDownloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null) { //Se nao ta favoritado e nem baixado, escondemos a secao (ela eh usada apenas para mostrar favorito, download ou boost)
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }

            // As for modules, only the last row hides its bottom section.
            if (position == weekPlanAssignments.size() - 1) {
                viewHolderLiveClassEdited.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                viewHolderLiveClassEdited.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }

            // The boost label is shown only for LiveClassBoost items that have a boost name. The
            // other two branches hide the section again when the class is neither a favorite nor
            // downloaded, so its final visibility is decided by all three checks together.
            if(liveClassEdited instanceof LiveClassBoost){
                LiveClassBoost liveClassBoost = (LiveClassBoost) liveClassEdited;
                if(liveClassBoost.getNameBoost() != null){ //aula eh boost
                    // The boost name is shown upper-cased and bold, and its presence alone keeps
                    // the section visible.
                    viewHolderLiveClassEdited.boost_tv.setText(liveClassBoost.getNameBoost().toUpperCase());
                    viewHolderLiveClassEdited.boost_tv.setTypeface(bold);
                    viewHolderLiveClassEdited.boost_tv.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
                }else{ //aula nao eh boost
                    viewHolderLiveClassEdited.boost_tv.setVisibility(View.GONE);
                    if((liveClassEdited.getFavorite() == null || !liveClassEdited.getFavorite()) && (numberOfDownloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) { //Se nao ta favoritado e nem baixado e nem eh boost, escondemos a secao (ela eh usada apenas para mostrar favorito, download ou boost)
                        viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                    }
                }
            }else{ //aula nao eh boost
                viewHolderLiveClassEdited.boost_tv.setVisibility(View.GONE);
                if((liveClassEdited.getFavorite() == null || !liveClassEdited.getFavorite()) && (numberOfDownloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) { //Se nao ta favoritado e nem baixado e nem eh boost, escondemos a secao (ela eh usada apenas para mostrar favorito, download ou boost)
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns LESSON_VOD for ModuleChimera items and LIVE_CLASS_EDITED for LiveClassChimera items
     * with a positive video count. It returns -1 for a null list, an empty list, a position past
     * the end, a null item, any other class, or a live class with a null, zero or negative video
     * count.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = -1;
        if (weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
            // Guards against positions outside the current list, which avoids an
            // IndexOutOfBoundsException and yields -1 instead.
            if(position < weekPlanAssignments.size()){
                WeekPlanAssignment weekPlanAssignment = weekPlanAssignments.get(position);

                if(weekPlanAssignment != null){
                    // LiveClassChimera is tested before ModuleChimera, so an object that is an
                    // instance of both is classified as a live class.
                    if (weekPlanAssignment instanceof LiveClassChimera) {
                        LiveClassChimera liveClass = (LiveClassChimera) weekPlanAssignment;
                        // The negated test means all three things hold: counts exist, the video
                        // total is non-null, and it is above zero. For example 3 videos gives
                        // LIVE_CLASS_EDITED, while 0 keeps -1.
                        if (!(liveClass.getContentCounts() == null || liveClass.getContentCounts().getVideos() == null || liveClass.getContentCounts().getVideos() <= 0)) {
                            itemViewType = LIVE_CLASS_EDITED;
                        }
                    } else if (weekPlanAssignment instanceof ModuleChimera) {
                        itemViewType = LESSON_VOD;
                    }
                }
            }
        }
        return itemViewType;
    }

    /**
     * Replacing the callback affects clicks on rows bound before the change as well, because the
     * listeners read the field when they fire rather than at bind time.
     */
    public void setSearchResultFragment(ISearchResultFragment searchResultFragment) {
        this.searchResultFragment = searchResultFragment;
    }

    /**
     * A null list counts as empty, so the RecyclerView shows nothing and never calls
     * onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        return weekPlanAssignments != null ? weekPlanAssignments.size() : 0;
    }

    /**
     * Returns the list held by the adapter itself, so changing it changes what later binds show.
     */
    public ArrayList<WeekPlanAssignment> getWeekPlanAssignments() {
        return weekPlanAssignments;
    }

    /**
     * Only stores the reference. The RecyclerView is not notified here, so the caller has to
     * trigger a refresh for new items to appear.
     */
    public void setWeekPlanAssignments(ArrayList<WeekPlanAssignment> weekPlanAssignments) {
        this.weekPlanAssignments = weekPlanAssignments;
    }

    /**
     * Holds the views of a module lesson row, looked up once when the row is created so that
     * binding does not search the view tree again.
     */
    public static class ViewHolderLessonVOD extends RecyclerView.ViewHolder {

        public TextView lesson_title;
        public TextView teacher_name;
        public TextView discipline_name;
        public ImageView more_on_lesson;
        public ProgressBar lesson_progress_bar;
        public ImageView lesson_progress_status_iv;
        public LinearLayout download_info_ll;
        public ImageView download_lesson;
        public TextView download_status_tv;
        public ProgressBar progress_bar_download_lesson;
        public ImageView iv_favorite;
        public RelativeLayout lesson_info_rl;
        public RelativeLayout weekplan_card_bottom_rl;
        public View row;
        public View superior_separator;

        /**
         * Every field is found by id in the inflated weekplan_ui_lesson_row layout, so that layout
         * must contain views with these ids and of these types for the casts to succeed.
         */
        public ViewHolderLessonVOD(View row) {
            super(row);
            this.row = row;
            this.lesson_info_rl = (RelativeLayout) row.findViewById(R.id.lesson_info_rl);
            this.weekplan_card_bottom_rl = (RelativeLayout) row.findViewById(R.id.weekplan_card_bottom_rl);
            this.download_info_ll = (LinearLayout) row.findViewById(R.id.download_info_ll);
            this.download_lesson = (ImageView) row.findViewById(R.id.download_lesson);
            this.progress_bar_download_lesson = (ProgressBar) row.findViewById(R.id.progress_bar_download_lesson);
            this.download_status_tv = (TextView) row.findViewById(R.id.download_status_tv);
            this.lesson_title = (TextView) row.findViewById(R.id.lesson_title);
            this.teacher_name = (TextView) row.findViewById(R.id.teacher_name);
            this.more_on_lesson = (ImageView) row.findViewById(R.id.more_on_lesson);
            this.lesson_progress_bar = (ProgressBar) row.findViewById(R.id.lesson_progress_bar);
            this.lesson_progress_status_iv = (ImageView) row.findViewById(R.id.lesson_progress_status_iv);
            this.iv_favorite = (ImageView) row.findViewById(R.id.iv_favorite);
            this.discipline_name = (TextView) row.findViewById(R.id.discipline_name);
            this.superior_separator = row.findViewById(R.id.superior_separator);
        }
    }

    /**
     * Holds the views of a live class row: the lesson row views plus a status label with day and
     * time, and a boost label.
     */
    public static class ViewHolderLiveClassEdited extends RecyclerView.ViewHolder {

        public TextView lesson_title;
        public TextView teacher_name;
        public TextView live_class_status_tv;
        public TextView discipline_name;
        public ImageView more_on_lesson;
        public ProgressBar lesson_progress_bar;
        public ImageView lesson_progress_status_iv;
        public LinearLayout download_info_ll;
        public ImageView download_lesson;
        public TextView download_status_tv;
        public ProgressBar progress_bar_download_lesson;
        public ImageView iv_favorite;
        public RelativeLayout lesson_info_rl;
        public RelativeLayout weekplan_card_bottom_rl;
        public View row;
        public View superior_separator;
        public TextView boost_tv;

        /**
         * Looks up the same ids as the lesson holder in weekplan_ui_live_edited_row; that layout
         * must also provide live_class_status_tv and boost_tv.
         */
        public ViewHolderLiveClassEdited(View row) {
            super(row);
            this.row = row;
            this.lesson_info_rl = (RelativeLayout) row.findViewById(R.id.lesson_info_rl);
            this.weekplan_card_bottom_rl = (RelativeLayout) row.findViewById(R.id.weekplan_card_bottom_rl);
            this.download_info_ll = (LinearLayout) row.findViewById(R.id.download_info_ll);
            this.download_lesson = (ImageView) row.findViewById(R.id.download_lesson);
            this.progress_bar_download_lesson = (ProgressBar) row.findViewById(R.id.progress_bar_download_lesson);
            this.download_status_tv = (TextView) row.findViewById(R.id.download_status_tv);
            this.lesson_title = (TextView) row.findViewById(R.id.lesson_title);
            this.teacher_name = (TextView) row.findViewById(R.id.teacher_name);
            this.more_on_lesson = (ImageView) row.findViewById(R.id.more_on_lesson);
            this.lesson_progress_bar = (ProgressBar) row.findViewById(R.id.lesson_progress_bar);
            this.lesson_progress_status_iv = (ImageView) row.findViewById(R.id.lesson_progress_status_iv);
            this.iv_favorite = (ImageView) row.findViewById(R.id.iv_favorite);
            this.discipline_name = (TextView) row.findViewById(R.id.discipline_name);
            this.superior_separator = row.findViewById(R.id.superior_separator);
            // The two ids only this holder looks up; onBindViewHolder writes to both of them on
            // every live class bind.
            this.live_class_status_tv = (TextView) row.findViewById(R.id.live_class_status_tv);
            this.boost_tv = (TextView) row.findViewById(R.id.boost_tv);
        }
    }
}

/*
 * Feeds a RecyclerView with a week plan: one flat list that mixes discipline headers, on-demand
 * lessons and live classes, each drawn with its own row layout. getItemViewType looks at the
 * runtime class of each list entry, and for live classes at whether they report any videos, to
 * pick one of four view types. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder casts the entry and the holder the same way and fills in the row. Taps on a row
 * go to the IWeekPlanUI callback, which also supplies download counts; every call to it is skipped
 * while it is null. Rows next to a discipline header change their separators, so the order of
 * entries in the list shapes the drawn cards.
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
import br.com.cyrerex.vod.contentManagement.boundary.IWeekPlanUI;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineEnum;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassBoost;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The adapter is typed on the base ViewHolder so that it can return four unrelated holder classes;
 * which one a position gets is decided by getItemViewType alone.
 */
public class WeekPlanUIRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context used to load fonts from assets and to resolve strings and colors while binding;
     * inflation uses the parent's own context instead.
     */
    private Context context;

    /**
     * Receives row actions and supplies the number of downloaded videos per item. It may be null:
     * every listener checks it before calling, and a null callback makes download counts read as
     * zero.
     */
    private IWeekPlanUI weekPlanUI;

    /**
     * Rows in display order. DisciplineChimera entries act as section headers, and ModuleChimera
     * and LiveClassChimera entries form the cards between them. The list stays null until
     * setWeekPlanAssignments or the first add.
     */
    private ArrayList<Object> weekPlanAssignments;

    /**
     * View type codes returned by getItemViewType. The value -1, which has no constant, marks an
     * entry this adapter cannot draw.
     */
    private static final int DISCIPLINE_PIN = 0;
    private static final int LESSON_VOD = 1;
    private static final int LIVE_CLASS = 2;
    private static final int LIVE_CLASS_EDITED = 3;

    /**
     * The assignment list is not set here, so getItemCount reports 0 until entries are supplied
     * through setWeekPlanAssignments or add.
     */
    public WeekPlanUIRecyclerViewAdapter(Context context, IWeekPlanUI weekPlanUI) {
        this.context = context;
        this.weekPlanUI = weekPlanUI;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code outside the four constants, including the -1 that getItemViewType returns for
        // unknown or null entries, falls back to the discipline header layout, so a holder is
        // always returned. onBindViewHolder matches none of its branches for such a row and leaves
        // it unbound.
        switch (viewType) {
            case DISCIPLINE_PIN:
                return new ViewHolderDisciplinePin(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weekplan_ui_discipline_row, parent, false));
            case LESSON_VOD:
                return new ViewHolderLessonVOD(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weekplan_ui_lesson_row, parent, false));
            case LIVE_CLASS:
                return new ViewHolderLiveClass(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weekplan_ui_live_row, parent, false));
            case LIVE_CLASS_EDITED:
                return new ViewHolderLiveClassEdited(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weekplan_ui_live_edited_row, parent, false));
            default:
                return new ViewHolderDisciplinePin(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weekplan_ui_discipline_row, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // All three weights are read from assets on every bind call. Black is used for header
        // names, Bold for unwatched or live titles, and Book for finished titles and secondary
        // text.
        Typeface tfBlack = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Black.otf");
        Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface tfBook = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");

        // Each branch below casts both the holder and the list entry without checking. This holds
        // only because getItemViewType gives the same answer here as it gave when the holder was
        // created for this position.
        int itemViewType = getItemViewType(position);

        if (itemViewType == DISCIPLINE_PIN) {

            final DisciplineChimera disciplineChimera = (DisciplineChimera) weekPlanAssignments.get(position);

            final ViewHolderDisciplinePin viewHolderDisciplinePin = (ViewHolderDisciplinePin) holder;

            // Views are recycled, so any vertical translation left on a reused header row, its
            // image or its name is reset to zero before the row is drawn again.
            viewHolderDisciplinePin.itemView.setTranslationY(0);
            viewHolderDisciplinePin.animation_parallax.setTranslationY(0);
            viewHolderDisciplinePin.discipline_name_pin.setTranslationY(0);

            viewHolderDisciplinePin.row.setBackgroundColor(Color.parseColor(disciplineChimera.getMobileMenuBgColor()));
            viewHolderDisciplinePin.animation_parallax.setImageResource(DisciplineEnum.getDisciplineInitialImage(disciplineChimera.getSlug()));
            // Drops any click listener the recycled view may still carry, which leaves header rows
            // not clickable.
            viewHolderDisciplinePin.row.setOnClickListener(null);

            viewHolderDisciplinePin.discipline_name_pin.setTypeface(tfBlack);
            viewHolderDisciplinePin.discipline_name_pin.setTextColor(Color.parseColor(disciplineChimera.getMobileMenuTextColor()));
            // The float overload of setTextSize takes scaled pixels (sp), so the header name is
            // 60sp.
            viewHolderDisciplinePin.discipline_name_pin.setTextSize(60);

            // A null name is written as empty text so that a reused view does not keep the
            // previous header's name.
            if (disciplineChimera.getName() != null) {
                viewHolderDisciplinePin.discipline_name_pin.setText(disciplineChimera.getName());
            } else {
                viewHolderDisciplinePin.discipline_name_pin.setText("");
            }

        } else if (itemViewType == LESSON_VOD) {

            final ModuleChimera module = (ModuleChimera) weekPlanAssignments.get(position);

            final ViewHolderLessonVOD viewHolderLessonVOD = (ViewHolderLessonVOD) holder;

            viewHolderLessonVOD.download_status_tv.setTypeface(tfBook);
            viewHolderLessonVOD.teacher_name.setTypeface(tfBook);
            viewHolderLessonVOD.discipline_name.setVisibility(View.GONE);
            // The listener keeps the module, the bind-time position and the holder. The callback
            // also receives the card's container view along with the module.
            viewHolderLessonVOD.lesson_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weekPlanUI != null) {
                        weekPlanUI.openLessonVOD(module, position, viewHolderLessonVOD.lesson_info_rl);
                    }
                }
            });

            // From API 23 (M) getColor takes a theme argument, passed as null here; older levels
            // only have the one-argument form, so the call is split on the running SDK level.
            int fifty_percent_gray;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fifty_percent_gray = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                fifty_percent_gray = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }

            // SRC_ATOP tints only the opaque pixels of the overflow icon with the half-opacity
            // gray and keeps the icon's shape.
            viewHolderLessonVOD.more_on_lesson.getDrawable().setColorFilter(
                    fifty_percent_gray, PorterDuff.Mode.SRC_ATOP);
            viewHolderLessonVOD.more_on_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weekPlanUI != null) {
                        weekPlanUI.moreOnLessonVOD(module, position);
                    }
                }
            });

            // The title is set on every bind, and the teacher line below is cleared when the
            // module has no teacher, so no text from a recycled row survives.
            viewHolderLessonVOD.lesson_title.setText(module.getName());

            if (module.getTeacher() != null) {
                viewHolderLessonVOD.teacher_name.setText(module.getTeacher().getName());
            } else {
                viewHolderLessonVOD.teacher_name.setText("");
            }

            // Starts at zero so that a missing callback leads to the no-downloads state below.
            int downloadedVideos = 0;

            if (weekPlanUI != null) {
                downloadedVideos = weekPlanUI.getNumberOfDownloadedVideosFromModule(module);
            }

            // Download state has three outcomes: everything downloaded, partly downloaded, or
            // nothing to show. The last one also covers an unknown video total, since without it
            // there is nothing to compare the count to.
            if (downloadedVideos != 0 && module.getContentCounts() != null && module.getContentCounts().getVideos() != null) {
                // A count equal to or above the total counts as complete; for example 5 downloaded
                // out of 5, or 6 out of 5, both show the downloaded label and icon.
                if (downloadedVideos >= module.getContentCounts().getVideos()) {

                    viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.downloaded_lesson));

                    // Tinting happens only when the discipline has a dark text color; otherwise
                    // the views keep whatever tint they already had.
                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.download_lesson.setColorFilter(Color.parseColor(module
                                .getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.download_status_tv.setTextColor(Color.parseColor(module.getDiscipline()
                                .getMobileMenuDarkTextColor()));
                    }

                    // The downloaded icon replaces the progress bar in place. INVISIBLE keeps the
                    // bar's space, so the row keeps the same layout in every state.
                    viewHolderLessonVOD.download_lesson.setVisibility(View.VISIBLE);
                    viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLessonVOD.download_status_tv.setVisibility(View.VISIBLE);

                } else {
                    // For a partial download the bar shows the count against the total: 3 of 5
                    // videos gives max 5 and progress 3, with the plural string formatted with 3
                    // and 5. Exactly one video uses the singular string instead.
                    viewHolderLessonVOD.progress_bar_download_lesson.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.progress_bar_download_lesson.setProgress(downloadedVideos);

                    if (downloadedVideos == 1) {
                        viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.one_downloaded_videos_lesson, downloadedVideos, module.getContentCounts().getVideos()));
                    } else {
                        viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.downloaded_videos_lesson, downloadedVideos, module.getContentCounts().getVideos()));
                    }

                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        // The tint goes on the progress drawable rather than on the bar view, so
                        // only the filled track takes the discipline color.
                        viewHolderLessonVOD.progress_bar_download_lesson.getProgressDrawable().setColorFilter(
                                Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
                        viewHolderLessonVOD.download_status_tv.setTextColor(Color.parseColor(module.getDiscipline()
                                .getMobileMenuDarkTextColor()));
                    }

                    viewHolderLessonVOD.download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLessonVOD.download_status_tv.setVisibility(View.VISIBLE);
                    viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.VISIBLE);
                }
            } else {
                // No downloads, or no known video total: all three download views are hidden but
                // still take up their space.
                viewHolderLessonVOD.download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLessonVOD.download_status_tv.setVisibility(View.INVISIBLE);
            }

            // Watch progress needs both the module's progress object and its video total. Without
            // either one the row falls to the last case: empty bar and play icon.
            if (module.getProgress() != null && module.getContentCounts() != null
                    && module.getContentCounts().getVideos() != null) {

                // Fully watched when the watched count reaches the total, for example 5 of 5 or
                // more. The title then switches to the lighter Book weight, the bar is filled, and
                // the status icon becomes a check.
                if (module.getProgress().getWatchedVideos() >= module.getContentCounts().getVideos()) {

                    viewHolderLessonVOD.lesson_title.setTypeface(tfBook);
                    viewHolderLessonVOD.lesson_progress_bar.setMax(module.getContentCounts().getVideos());
                    // Progress is set to the total, not to the watched count, so a watched count
                    // above the total still gives a bar that is exactly full.
                    viewHolderLessonVOD.lesson_progress_bar.setProgress(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);

                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module
                                .getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.lesson_progress_bar.getProgressDrawable().setColorFilter(
                                Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    }
                } else {

                    // Partly watched, for example 2 of 5: bold title, bar with max 5 and progress
                    // 2, and a play icon.
                    viewHolderLessonVOD.lesson_title.setTypeface(tfBold);
                    viewHolderLessonVOD.lesson_progress_bar.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.lesson_progress_bar.setProgress(module.getProgress().getWatchedVideos());
                    viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module
                                .getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.lesson_progress_bar.getProgressDrawable().setColorFilter(
                                Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    }
                }
            } else {
                // The bar's max is not touched in this case; progress 0 empties the bar whatever
                // max a recycled view still has.
                viewHolderLessonVOD.lesson_title.setTypeface(tfBold);
                viewHolderLessonVOD.lesson_progress_bar.setProgress(0);
                viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module
                            .getDiscipline().getMobileMenuDarkTextColor()));
                }
            }

            // getFavorite is a Boolean that may be null, and null counts as not a favorite. The
            // star is tinted only when a discipline color exists.
            if (module.getFavorite() != null && module.getFavorite()) {
                if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLessonVOD.iv_favorite.setColorFilter(Color.parseColor(module.getDiscipline()
                            .getMobileMenuDarkTextColor()));
                }

                viewHolderLessonVOD.iv_favorite.setVisibility(View.VISIBLE);
            } else {
                viewHolderLessonVOD.iv_favorite.setVisibility(View.GONE);
            }

            // The top separator is dropped directly under a discipline header, so the first card
            // of each section has no line above it.
            if (getItemViewType(position - 1) == DISCIPLINE_PIN) {
                viewHolderLessonVOD.superior_separator.setVisibility(View.GONE);
            } else {
                viewHolderLessonVOD.superior_separator.setVisibility(View.VISIBLE);
            }

            // The bottom strip is hidden on the last card of a section: either the next entry is a
            // header or there is no next entry. The explicit last-position check is needed because
            // getItemViewType returns -1, not DISCIPLINE_PIN, for a position past the end.
            if (getItemViewType(position + 1) == DISCIPLINE_PIN || position == weekPlanAssignments.size() - 1) {
                viewHolderLessonVOD.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                viewHolderLessonVOD.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }

        } else if (itemViewType == LIVE_CLASS) {

            // Live classes reach this branch only when they report no videos; those that do are
            // drawn by the LIVE_CLASS_EDITED branch.
            final LiveClassChimera liveClass = (LiveClassChimera) weekPlanAssignments.get(position);

            final ViewHolderLiveClass viewHolderLiveClass = (ViewHolderLiveClass) holder;

            viewHolderLiveClass.discipline_name.setVisibility(View.GONE);

            int fifty_percent_gray;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fifty_percent_gray = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                fifty_percent_gray = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }

            // The overflow icon gets the same half-opacity gray as lesson rows, resolved the same
            // way for old and new API levels.
            viewHolderLiveClass.more_on_live_class.getDrawable().setColorFilter(
                    fifty_percent_gray, PorterDuff.Mode.SRC_ATOP);
            viewHolderLiveClass.live_class_title.setTypeface(tfBold);
            viewHolderLiveClass.live_class_title.setText(liveClass.getName());
            viewHolderLiveClass.teacher_name.setTypeface(tfBook);

            // A missing teacher clears the line so that a reused row does not keep the previous
            // teacher's name.
            if (liveClass.getTeacher() != null) {
                viewHolderLiveClass.teacher_name.setText(liveClass.getTeacher().getName());
            } else {
                viewHolderLiveClass.teacher_name.setText("");
            }

            viewHolderLiveClass.live_class_status_tv.setTypeface(tfBold);
            // The status line takes the discipline's dark text color when there is one; the same
            // color tints the icons and bars further down.
            if (liveClass.getDiscipline() != null && liveClass.getDiscipline().getMobileMenuDarkTextColor() != null) {
                viewHolderLiveClass.live_class_status_tv.setTextColor(Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()));
            }

            // The Z in the pattern expects a numeric offset such as +0000, so a trailing UTC "Z"
            // in the stored value is rewritten first: a value ending in ".000Z" is parsed as
            // ".000+0000". The parsed instant is then shown in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date transmissionDate = null;
            try {
                if (liveClass.getTransmissionDate() != null) {
                    String dateInString = liveClass.getTransmissionDate().replace("Z", "+0000");
                    transmissionDate = sdf.parse(dateInString);
                }
            } catch (ParseException e) {}

            // An unreadable or missing end date is not fatal: the end then defaults to one hour
            // after the start.
            Date transmissionEndDate = null;
            try {
                if (liveClass.getTransmissionEndDate() != null) {
                    String dateInString = liveClass.getTransmissionEndDate().replace("Z", "+0000");
                    transmissionEndDate = sdf.parse(dateInString);
                }
            } catch (ParseException e) {}

            // With a known start the row is in one of three states, tested in order: ended (end
            // before now), upcoming (now before start), or on air now (everything else).
            if (transmissionDate != null) {
                Calendar calendarTransmissionDate = GregorianCalendar.getInstance();
                calendarTransmissionDate.setTime(transmissionDate);

                Calendar calendarTransmissionEndDate = GregorianCalendar.getInstance();
                if (transmissionEndDate != null) {
                    calendarTransmissionEndDate.setTime(transmissionEndDate);
                } else {
                    calendarTransmissionEndDate.setTime(transmissionDate);
                    calendarTransmissionEndDate.add(Calendar.HOUR_OF_DAY, 1);
                }

                // Day labels compare calendar days, not 24-hour spans. The class was yesterday
                // when the day after it has today's year and day-of-year, and it is tomorrow when
                // the day before it does. Comparing the year as well means a class on the last day
                // of a year still reads as yesterday on the first day of the next.
                Calendar calendarDayBeforeTransmissionDate = GregorianCalendar.getInstance();
                calendarDayBeforeTransmissionDate.setTime(transmissionDate);
                calendarDayBeforeTransmissionDate.add(Calendar.DAY_OF_YEAR, -1);

                Calendar calendarDayAfterTransmissionDate = GregorianCalendar.getInstance();
                calendarDayAfterTransmissionDate.setTime(transmissionDate);
                calendarDayAfterTransmissionDate.add(Calendar.DAY_OF_YEAR, 1);

                Calendar now = GregorianCalendar.getInstance();

                boolean isToday = false;
                boolean isYesterday = false;
                boolean isTomorrow = false;

                if ((now.get(Calendar.YEAR) == calendarDayAfterTransmissionDate.get(Calendar.YEAR)) &&
                        (now.get(Calendar.DAY_OF_YEAR) == calendarDayAfterTransmissionDate.get(Calendar.DAY_OF_YEAR))) {
                    isYesterday = true;
                }

                if ((now.get(Calendar.YEAR) == calendarTransmissionDate.get(Calendar.YEAR)) &&
                        (now.get(Calendar.DAY_OF_YEAR) == calendarTransmissionDate.get(Calendar.DAY_OF_YEAR))) {
                    isToday = true;
                }

                if ((now.get(Calendar.YEAR) == calendarDayBeforeTransmissionDate.get(Calendar.YEAR)) &&
                        (now.get(Calendar.DAY_OF_YEAR) == calendarDayBeforeTransmissionDate.get(Calendar.DAY_OF_YEAR))) {
                    isTomorrow = true;
                }

                String dayLabel;

                // For a given moment at most one of the three flags can hold; they are checked in
                // the order yesterday, today, tomorrow. Any other day shows the day of the month,
                // a space and the short month name in the device locale.
                if (isYesterday) {
                    // The localized words are lower-cased because they are placed inside a longer
                    // formatted status string.
                    dayLabel = context.getString(R.string.yesterday_string).toLowerCase();
                } else if (isToday) {
                    dayLabel = context.getString(R.string.today_string).toLowerCase();
                } else if (isTomorrow) {
                    dayLabel = context.getString(R.string.tomorrow_string).toLowerCase();
                } else {
                    dayLabel = calendarTransmissionDate.get(Calendar.DAY_OF_MONTH) + " " + calendarTransmissionDate.getDisplayName(Calendar.MONTH,
                            Calendar.SHORT, Locale.getDefault());
                }

                // Minutes are padded to two digits but hours are not: 9:05 is shown as "9:05" and
                // 14:30 as "14:30".
                String hourLabel = calendarTransmissionDate.get(Calendar.HOUR_OF_DAY)
                        + ":"
                        + (calendarTransmissionDate.get(Calendar.MINUTE) < 10 ? "0" + calendarTransmissionDate
                        .get(Calendar.MINUTE) : (calendarTransmissionDate.get(Calendar.MINUTE)));

                // Ended class. The status text, the card tap and the overflow action all depend on
                // whether a recording can be played.
                if (calendarTransmissionEndDate.before(now)) {

                    // A non-empty streaming URL means there is something to play: play icon on a
                    // plain, untinted circle, replay-style status text, and a card tap that opens
                    // the class with that same text. Without a URL the alarm icons are hidden, the
                    // live_soon text is shown and the card is not clickable.
                    if (liveClass.getStreamingUrl() != null && liveClass.getStreamingUrl().length() != 0) {
                        viewHolderLiveClass.alarm_status_background_iv.setImageResource(R.drawable.circle_shape);
                        // The circle's tint is cleared because a recycled row may still carry the
                        // discipline tint from the upcoming state's green circle.
                        viewHolderLiveClass.alarm_status_background_iv.clearColorFilter();

                        viewHolderLiveClass.alarm_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                        if (liveClass.getDiscipline() != null && liveClass.getDiscipline().getMobileMenuDarkTextColor() != null) {
                            viewHolderLiveClass.alarm_status_iv.setColorFilter(Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()));
                        }

                        viewHolderLiveClass.alarm_status_background_iv.setVisibility(View.VISIBLE);
                        viewHolderLiveClass.alarm_status_iv.setVisibility(View.VISIBLE);

                        final String liveClassTitle = context.getString(R.string.live_or_repeated_class_string_date, dayLabel, hourLabel);
                        viewHolderLiveClass.live_class_status_tv.setText(liveClassTitle);
                        viewHolderLiveClass.live_class_info_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (weekPlanUI != null) {
                                    weekPlanUI.openLiveClass(liveClass, position, liveClassTitle);
                                }
                            }
                        });
                    } else {
                        viewHolderLiveClass.alarm_status_background_iv.setVisibility(View.INVISIBLE);
                        viewHolderLiveClass.alarm_status_iv.setVisibility(View.INVISIBLE);

                        final String liveClassTitle = context.getString(R.string.live_soon);
                        viewHolderLiveClass.live_class_status_tv.setText(liveClassTitle);
                        viewHolderLiveClass.live_class_info_rl.setOnClickListener(null);
                    }



                    // Viewing progress of an ended class. A null percentage gives an empty bar.
                    // watchedStreaming true fills the bar on a 0 to 100 scale and shows a check.
                    // Otherwise the stored percentage is shown on that same scale with a play
                    // icon.
                    if (liveClass.getProgressPercentageStreaming() == null) {

                        viewHolderLiveClass.live_class_title.setTypeface(tfBold);
                        viewHolderLiveClass.lesson_progress_bar.setProgress(0);
                        // The play icon is set again here even when the icons were hidden above,
                        // so the icon image is consistent whatever state the recycled row was in.
                        viewHolderLiveClass.alarm_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                        if (liveClass.getDiscipline() != null && liveClass.getDiscipline().getMobileMenuDarkTextColor() != null) {
                            viewHolderLiveClass.alarm_status_iv.setColorFilter(Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()));
                        }
                    } else if (liveClass.getWatchedStreaming() != null && liveClass.getWatchedStreaming()) {

                        viewHolderLiveClass.live_class_title.setTypeface(tfBook);
                        viewHolderLiveClass.lesson_progress_bar.setMax(100);
                        viewHolderLiveClass.lesson_progress_bar.setProgress(100);
                        viewHolderLiveClass.alarm_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);

                        if (liveClass.getDiscipline() != null && liveClass.getDiscipline().getMobileMenuDarkTextColor() != null) {
                            viewHolderLiveClass.alarm_status_iv.setColorFilter(Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()));
                            viewHolderLiveClass.lesson_progress_bar.getProgressDrawable().setColorFilter(
                                    Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
                        }
                    } else {

                        viewHolderLiveClass.live_class_title.setTypeface(tfBold);
                        viewHolderLiveClass.lesson_progress_bar.setMax(100);
                        viewHolderLiveClass.lesson_progress_bar.setProgress(liveClass.getProgressPercentageStreaming());
                        viewHolderLiveClass.alarm_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                        if (liveClass.getDiscipline() != null && liveClass.getDiscipline().getMobileMenuDarkTextColor() != null) {
                            viewHolderLiveClass.alarm_status_iv.setColorFilter(Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()));
                            viewHolderLiveClass.lesson_progress_bar.getProgressDrawable().setColorFilter(
                                    Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
                        }
                    }

                    // Only ended classes use the overflow action that can mark the class as seen
                    // or unseen; upcoming and live classes use moreOnLiveClass instead.
                    viewHolderLiveClass.more_on_live_class.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (weekPlanUI != null) {
                                weekPlanUI.moreOnLiveClassWithMarkAsSeenOrUnseen(liveClass);
                            }
                        }
                    });

                } else if (now.before(calendarTransmissionDate)) {

                    viewHolderLiveClass.live_class_info_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (weekPlanUI != null) {
                                weekPlanUI.toggleAlarmStatus(liveClass, position);
                            }
                        }
                    });

                    // The alarm icon is white. With an alarm set it sits untinted on a green
                    // circle tinted with the discipline color; without one the circle is plain and
                    // the icon itself takes the discipline color.
                    viewHolderLiveClass.alarm_status_iv.setImageResource(R.mipmap.ic_alarm_white_24dp);

                    // A non-null alarm id is what marks the reminder as set; toggleAlarmStatus,
                    // reached through the card tap above, is the path for changing it.
                    if (liveClass.getAlarmId() != null) {
                        viewHolderLiveClass.alarm_status_background_iv.setImageResource(R.drawable.circle_shape_green);

                        if (liveClass.getDiscipline() != null && liveClass.getDiscipline().getMobileMenuDarkTextColor() != null) {
                            viewHolderLiveClass.alarm_status_background_iv.setColorFilter(Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()));
                        }

                        viewHolderLiveClass.alarm_status_iv.clearColorFilter();
                    } else {
                        viewHolderLiveClass.alarm_status_background_iv.setImageResource(R.drawable.circle_shape);
                        viewHolderLiveClass.alarm_status_background_iv.clearColorFilter();

                        if (liveClass.getDiscipline() != null && liveClass.getDiscipline().getMobileMenuDarkTextColor() != null) {
                            viewHolderLiveClass.alarm_status_iv.setColorFilter(Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()));
                        }
                    }

                    viewHolderLiveClass.alarm_status_background_iv.setVisibility(View.VISIBLE);
                    viewHolderLiveClass.alarm_status_iv.setVisibility(View.VISIBLE);

                    // The status text gives the scheduled day and time, and progress is forced to
                    // zero because nothing can have been watched before the start.
                    viewHolderLiveClass.live_class_status_tv.setText(context.getString(R.string.live_class_string_date, dayLabel, hourLabel));
                    viewHolderLiveClass.live_class_title.setTypeface(tfBold);
                    viewHolderLiveClass.lesson_progress_bar.setProgress(0);

                    viewHolderLiveClass.more_on_live_class.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (weekPlanUI != null) {
                                weekPlanUI.moreOnLiveClass(liveClass, position);
                            }
                        }
                    });

                } else {
                    // Start has passed and end has not: the class is on air. The card opens it
                    // with the happening-now text, and the bar shows how far through the scheduled
                    // time slot the broadcast is.
                    viewHolderLiveClass.alarm_status_background_iv.setImageResource(R.drawable.circle_shape);
                    viewHolderLiveClass.alarm_status_background_iv.clearColorFilter();
                    viewHolderLiveClass.alarm_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                    if (liveClass.getDiscipline() != null && liveClass.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLiveClass.alarm_status_iv.setColorFilter(Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()));
                    }

                    viewHolderLiveClass.alarm_status_background_iv.setVisibility(View.VISIBLE);
                    viewHolderLiveClass.alarm_status_iv.setVisibility(View.VISIBLE);

                    final String liveClassTitle = context.getString(R.string.live_class_happening_now);
                    viewHolderLiveClass.live_class_status_tv.setText(liveClassTitle);

                    viewHolderLiveClass.live_class_info_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (weekPlanUI != null) {
                                weekPlanUI.openLiveClass(liveClass, position, liveClassTitle);
                            }
                        }
                    });
                    viewHolderLiveClass.live_class_title.setTypeface(tfBold);

                    // Progress is elapsed time over scheduled length. For example a start at 10:00
                    // with no end date gets the default end of 11:00; at 10:15 that is 15 of 60
                    // minutes, 0.25, so 25. Reaching this branch means start ≤ now ≤ end, so the
                    // clamps only guard rounding and edge cases; a zero-length slot gives 0/0,
                    // which the int cast turns into 0.
                    long duration = calendarTransmissionEndDate.getTimeInMillis() - calendarTransmissionDate.getTimeInMillis();
                    long difference = now.getTimeInMillis() - calendarTransmissionDate.getTimeInMillis();
                    float percentage = (float) difference / (float) duration;
                    int progress = (int) (percentage * 100);

                    if (progress > 100) {
                        progress = 100;
                    }

                    if (progress < 0) {
                        progress = 0;
                    }

                    viewHolderLiveClass.lesson_progress_bar.setMax(100);
                    viewHolderLiveClass.lesson_progress_bar.setProgress(progress);
                    if (liveClass.getDiscipline() != null && liveClass.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLiveClass.lesson_progress_bar.getProgressDrawable().setColorFilter(
                                Color.parseColor(liveClass.getDiscipline().getMobileMenuDarkTextColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    }

                    viewHolderLiveClass.more_on_live_class.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (weekPlanUI != null) {
                                weekPlanUI.moreOnLiveClass(liveClass, position);
                            }
                        }
                    });

                }
            } else {
                // No usable start date: the status is cleared, both tap targets are disabled, the
                // alarm icons are hidden and the bar is emptied, so nothing from a recycled row is
                // left.
                viewHolderLiveClass.live_class_status_tv.setText("");
                viewHolderLiveClass.live_class_info_rl.setOnClickListener(null);
                viewHolderLiveClass.more_on_live_class.setOnClickListener(null);
                viewHolderLiveClass.alarm_status_background_iv.setVisibility(View.INVISIBLE);
                viewHolderLiveClass.alarm_status_iv.setVisibility(View.INVISIBLE);
                viewHolderLiveClass.lesson_progress_bar.setProgress(0);
            }

            // Same separator rule as lesson rows: no top line under a header, no bottom strip at a
            // section's end or at the end of the list.
            if (getItemViewType(position - 1) == DISCIPLINE_PIN) {
                viewHolderLiveClass.superior_separator.setVisibility(View.GONE);
            } else {
                viewHolderLiveClass.superior_separator.setVisibility(View.VISIBLE);
            }

            if (getItemViewType(position + 1) == DISCIPLINE_PIN || position == weekPlanAssignments.size() - 1) {
                viewHolderLiveClass.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                viewHolderLiveClass.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }

            // Boost classes show their boost name in upper case as a label; any other class, or a
            // boost with a null name, hides the label.
            if (liveClass instanceof LiveClassBoost) {
                LiveClassBoost liveClassBoost = (LiveClassBoost) liveClass;

                if (liveClassBoost.getNameBoost() != null) {
                    viewHolderLiveClass.boost_tv.setText(liveClassBoost.getNameBoost().toUpperCase());
                    viewHolderLiveClass.boost_tv.setTypeface(tfBold);
                    viewHolderLiveClass.boost_tv.setVisibility(View.VISIBLE);
                } else {
                    viewHolderLiveClass.boost_tv.setVisibility(View.GONE);
                }
            } else {
                viewHolderLiveClass.boost_tv.setVisibility(View.GONE);
            }
        } else if (itemViewType == LIVE_CLASS_EDITED) {

            // Reached only when the content counts report more than zero videos. The type is
            // computed from this same entry at the start of this call, so
            // getContentCounts().getVideos() is non-null and positive throughout this branch.
            final LiveClassChimera liveClassEdited = (LiveClassChimera) weekPlanAssignments.get(position);

            final ViewHolderLiveClassEdited viewHolderLiveClassEdited = (ViewHolderLiveClassEdited) holder;

            viewHolderLiveClassEdited.discipline_name.setVisibility(View.GONE);

            // Same UTC rewrite and silent parse failure as in the live branch; this branch reads
            // no end date because its status text never depends on one.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date transmissionDate = null;
            try {
                if (liveClassEdited.getTransmissionDate() != null) {
                    String dateInString = liveClassEdited.getTransmissionDate().replace("Z", "+0000");
                    transmissionDate = sdf.parse(dateInString);
                }
            } catch (ParseException e) {}

            // Until a date is parsed this calendar holds the current time, but it is only read
            // when the transmission date is non-null.
            Calendar calendarTransmissionDate = GregorianCalendar.getInstance();
            if (transmissionDate != null) {
                calendarTransmissionDate.setTime(transmissionDate);
            }

            viewHolderLiveClassEdited.download_status_tv.setTypeface(tfBook);
            viewHolderLiveClassEdited.teacher_name.setTypeface(tfBook);
            // Although the entry is a live class, taps go through the same openLessonVOD and
            // moreOnLessonVOD callbacks that lesson rows use, with the card container passed
            // along.
            viewHolderLiveClassEdited.lesson_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weekPlanUI != null) {
                        weekPlanUI.openLessonVOD(liveClassEdited, position, viewHolderLiveClassEdited.lesson_info_rl);
                    }
                }
            });

            int fifty_percent_gray;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fifty_percent_gray = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                fifty_percent_gray = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }

            viewHolderLiveClassEdited.more_on_lesson.getDrawable().setColorFilter(
                    fifty_percent_gray, PorterDuff.Mode.SRC_ATOP);
            viewHolderLiveClassEdited.more_on_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weekPlanUI != null) {
                        weekPlanUI.moreOnLessonVOD(liveClassEdited, position);
                    }
                }
            });

            viewHolderLiveClassEdited.lesson_title.setText(liveClassEdited.getName());

            if (liveClassEdited.getTeacher() != null) {
                viewHolderLiveClassEdited.teacher_name.setText(liveClassEdited.getTeacher().getName());
            } else {
                viewHolderLiveClassEdited.teacher_name.setText("");
            }

            viewHolderLiveClassEdited.live_class_status_tv.setTypeface(tfBold);
            if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                viewHolderLiveClassEdited.live_class_status_tv.setTextColor(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
            }

            // The status always uses the replay-style text with the day and time labels, whatever
            // the current time; there is no ended, upcoming or on-air split here.
            if (transmissionDate != null) {
                Calendar calendarDayBeforeTransmissionDate = GregorianCalendar.getInstance();
                calendarDayBeforeTransmissionDate.setTime(transmissionDate);
                calendarDayBeforeTransmissionDate.add(Calendar.DAY_OF_YEAR, -1);

                Calendar calendarDayAfterTransmissionDate = GregorianCalendar.getInstance();
                calendarDayAfterTransmissionDate.setTime(transmissionDate);
                calendarDayAfterTransmissionDate.add(Calendar.DAY_OF_YEAR, 1);

                Calendar now = GregorianCalendar.getInstance();

                boolean isToday = false;
                boolean isYesterday = false;
                boolean isTomorrow = false;

                // Same calendar-day comparison as the live branch: the day after the class being
                // today means yesterday, and the day before it being today means tomorrow.
                if ((now.get(Calendar.YEAR) == calendarDayAfterTransmissionDate.get(Calendar.YEAR)) &&
                        (now.get(Calendar.DAY_OF_YEAR) == calendarDayAfterTransmissionDate.get(Calendar.DAY_OF_YEAR))) {
                    isYesterday = true;
                }

                if ((now.get(Calendar.YEAR) == calendarTransmissionDate.get(Calendar.YEAR)) &&
                        (now.get(Calendar.DAY_OF_YEAR) == calendarTransmissionDate.get(Calendar.DAY_OF_YEAR))) {
                    isToday = true;
                }

                if ((now.get(Calendar.YEAR) == calendarDayBeforeTransmissionDate.get(Calendar.YEAR)) &&
                        (now.get(Calendar.DAY_OF_YEAR) == calendarDayBeforeTransmissionDate.get(Calendar.DAY_OF_YEAR))) {
                    isTomorrow = true;
                }

                String dayLabel;

                if (isYesterday) {
                    dayLabel = context.getString(R.string.yesterday_string).toLowerCase();
                } else if (isToday) {
                    dayLabel = context.getString(R.string.today_string).toLowerCase();
                } else if (isTomorrow) {
                    dayLabel = context.getString(R.string.tomorrow_string).toLowerCase();
                } else {
                    dayLabel = calendarTransmissionDate.get(Calendar.DAY_OF_MONTH) + " " + calendarTransmissionDate.getDisplayName(Calendar.MONTH,
                            Calendar.SHORT, Locale.getDefault());
                }

                // Hours unpadded, minutes padded to two digits, as in the live branch.
                String hourLabel = calendarTransmissionDate.get(Calendar.HOUR_OF_DAY)
                        + ":"
                        + (calendarTransmissionDate.get(Calendar.MINUTE) < 10 ? "0" + calendarTransmissionDate
                        .get(Calendar.MINUTE) : (calendarTransmissionDate.get(Calendar.MINUTE)));

                final String liveClassTitle = context.getString(R.string.live_or_repeated_class_string_date, dayLabel, hourLabel);
                viewHolderLiveClassEdited.live_class_status_tv.setText(liveClassTitle);
            } else {
                viewHolderLiveClassEdited.live_class_status_tv.setText("");
            }

            // Download handling matches lesson rows. In addition, the container for the download
            // views is shown whenever a download state is drawn.
            int downloadedVideos = 0;

            if (weekPlanUI != null) {
                downloadedVideos = weekPlanUI.getNumberOfDownloadedVideosFromModule(liveClassEdited);
            }

            if (downloadedVideos != 0 && liveClassEdited.getContentCounts() != null && liveClassEdited.getContentCounts().getVideos() != null) {
                if (downloadedVideos >= liveClassEdited.getContentCounts().getVideos()) {

                    viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.downloaded_lesson));

                    if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLiveClassEdited.download_lesson.setColorFilter(Color.parseColor(liveClassEdited
                                .getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLiveClassEdited.download_status_tv.setTextColor(Color.parseColor(liveClassEdited.getDiscipline()
                                .getMobileMenuDarkTextColor()));
                    }

                    viewHolderLiveClassEdited.download_lesson.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLiveClassEdited.download_status_tv.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);

                } else {
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setMax(liveClassEdited.getContentCounts().getVideos());
                    // Same partial-download example as lesson rows: 3 of 5 gives a bar with max 5
                    // at 3 and the plural string; a single video uses the singular string.
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setProgress(downloadedVideos);

                    if (downloadedVideos == 1) {
                        viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.one_downloaded_videos_lesson, downloadedVideos,
                                liveClassEdited.getContentCounts().getVideos()));
                    } else {
                        viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.downloaded_videos_lesson, downloadedVideos,
                                liveClassEdited.getContentCounts().getVideos()));
                    }

                    if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLiveClassEdited.progress_bar_download_lesson.getProgressDrawable().setColorFilter(
                                Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
                        viewHolderLiveClassEdited.download_status_tv.setTextColor(Color.parseColor(liveClassEdited.getDiscipline()
                                .getMobileMenuDarkTextColor()));
                    }

                    viewHolderLiveClassEdited.download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLiveClassEdited.download_status_tv.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolderLiveClassEdited.download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLiveClassEdited.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLiveClassEdited.download_status_tv.setVisibility(View.INVISIBLE);

                // The download container is kept only for favorites here; the favorite and boost
                // blocks further down can still make it visible again.
                if (liveClassEdited.getFavorite() != null && liveClassEdited.getFavorite()) {} else {
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }

            // Three watch states. The first has no streaming percentage and no usable module
            // progress: empty bar, play icon, bold title.
            if (liveClassEdited.getProgressPercentageStreaming() == null && (liveClassEdited.getProgress() == null
                    || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) {

                viewHolderLiveClassEdited.lesson_title.setTypeface(tfBold);
                viewHolderLiveClassEdited.lesson_progress_bar.setProgress(0);
                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited
                            .getDiscipline().getMobileMenuDarkTextColor()));
                }

            } else if ((liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null
                    && liveClassEdited.getProgress().getWatchedVideos() >= liveClassEdited.getContentCounts().getVideos())
                    || (liveClassEdited.getWatchedStreaming() != null && liveClassEdited.getWatchedStreaming())) {

                // Finished: either the module progress reached the video total or the stream was
                // marked watched. Both max and progress come from the video total, which is
                // positive for this view type, so the bar is exactly full.
                viewHolderLiveClassEdited.lesson_title.setTypeface(tfBook);
                viewHolderLiveClassEdited.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getContentCounts().getVideos());
                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);

                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited
                            .getDiscipline().getMobileMenuDarkTextColor()));
                    viewHolderLiveClassEdited.lesson_progress_bar.getProgressDrawable().setColorFilter(
                            Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
                }

            } else {

                // In progress: module progress is used when it exists, and the streaming
                // percentage on a 0 to 100 scale only when there is no progress object.
                viewHolderLiveClassEdited.lesson_title.setTypeface(tfBold);
                if (liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null) {
                    viewHolderLiveClassEdited.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                    viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getProgress().getWatchedVideos());
                } else if (liveClassEdited.getProgressPercentageStreaming() != null) {
                    viewHolderLiveClassEdited.lesson_progress_bar.setMax(100);
                    viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getProgressPercentageStreaming());
                }

                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited
                            .getDiscipline().getMobileMenuDarkTextColor()));
                    viewHolderLiveClassEdited.lesson_progress_bar.getProgressDrawable().setColorFilter(
                            Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
                }

            }

            // Taken together, the download, favorite and boost blocks leave the download container
            // visible exactly when there are downloads with a known total, when the item is a
            // favorite, or when it is a boost with a name; in every other case it ends up GONE.
            if (liveClassEdited.getFavorite() != null && liveClassEdited.getFavorite()) {
                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.iv_favorite.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline()
                            .getMobileMenuDarkTextColor()));
                }

                viewHolderLiveClassEdited.iv_favorite.setVisibility(View.VISIBLE);
                viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
            } else {
                viewHolderLiveClassEdited.iv_favorite.setVisibility(View.GONE);

                if (downloadedVideos != 0 && liveClassEdited.getContentCounts() != null && liveClassEdited.getContentCounts().getVideos() != null) {} else {
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }

            // Same separator rule as the other card types.
            if (getItemViewType(position - 1) == DISCIPLINE_PIN) {
                viewHolderLiveClassEdited.superior_separator.setVisibility(View.GONE);
            } else {
                viewHolderLiveClassEdited.superior_separator.setVisibility(View.VISIBLE);
            }

            if (getItemViewType(position + 1) == DISCIPLINE_PIN || position == weekPlanAssignments.size() - 1) {
                viewHolderLiveClassEdited.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                viewHolderLiveClassEdited.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }

            // A boost with a name shows its label and forces the container visible; without a name
            // the container is hidden unless the favorite or download condition keeps it.
            if (liveClassEdited instanceof LiveClassBoost) {
                LiveClassBoost liveClassBoost = (LiveClassBoost) liveClassEdited;

                if (liveClassBoost.getNameBoost() != null) {
                    viewHolderLiveClassEdited.boost_tv.setText(liveClassBoost.getNameBoost().toUpperCase());
                    viewHolderLiveClassEdited.boost_tv.setTypeface(tfBold);
                    viewHolderLiveClassEdited.boost_tv.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
                } else {
                    viewHolderLiveClassEdited.boost_tv.setVisibility(View.GONE);

                    if (liveClassEdited.getFavorite() != null && liveClassEdited.getFavorite()) {} else if (downloadedVideos != 0 && liveClassEdited.getContentCounts() != null
                            && liveClassEdited.getContentCounts().getVideos() != null) {} else {
                        viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                    }
                }


            } else {
                // Not a boost: the label is hidden and the container rule is applied again, so the
                // result does not depend on which block ran last.
                viewHolderLiveClassEdited.boost_tv.setVisibility(View.GONE);

                if (liveClassEdited.getFavorite() != null && liveClassEdited.getFavorite()) {} else if (downloadedVideos != 0 && liveClassEdited.getContentCounts() != null
                        && liveClassEdited.getContentCounts().getVideos() != null) {} else {
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * A null list counts as empty rather than causing an error.
     */
    @Override
    public int getItemCount() {
        return (weekPlanAssignments != null) ? weekPlanAssignments.size() : 0;
    }

    /**
     * Entries are classified by runtime class. DisciplineChimera is tested first, then
     * LiveClassChimera, then ModuleChimera, so an object matching more than one test takes the
     * earliest match. A null entry, an unlisted class, an empty list or a position at or past the
     * end gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;

        if (weekPlanAssignments != null && weekPlanAssignments.size() > 0 && position < weekPlanAssignments.size()) {

            Object weekPlanAssignment = weekPlanAssignments.get(position);

            if (weekPlanAssignment != null) {
                if (weekPlanAssignment instanceof DisciplineChimera) {
                    viewType = DISCIPLINE_PIN;
                } else if (weekPlanAssignment instanceof LiveClassChimera) {

                    LiveClassChimera liveClass = (LiveClassChimera) weekPlanAssignment;

                    // Live classes with at least one counted video use the edited layout with
                    // download and progress views; a zero, null or missing count gives the plain
                    // live layout.
                    if (liveClass.getContentCounts() != null && liveClass.getContentCounts().getVideos() != null &&
                            liveClass.getContentCounts().getVideos() > 0) {

                        viewType = LIVE_CLASS_EDITED;
                    } else {
                        viewType = LIVE_CLASS;
                    }
                } else if (weekPlanAssignment instanceof ModuleChimera) {
                    viewType = LESSON_VOD;
                }
            }
        }

        return viewType;
    }

    /**
     * Returns the stored list itself, so changes made through it change what the adapter draws.
     */
    public ArrayList<Object> getWeekPlanAssignments() {
        return weekPlanAssignments;
    }

    /**
     * Keeps the given list reference without copying it. The RecyclerView is not notified here, so
     * the caller must call one of the adapter's notify methods after setting or changing the list.
     */
    public void setWeekPlanAssignments(ArrayList<Object> weekPlanAssignments) {
        this.weekPlanAssignments = weekPlanAssignments;
    }

    /**
     * Replaces or clears the callback; passing null turns every tap into a no-op and download
     * counts into zero.
     */
    public void setWeekPlanUI(IWeekPlanUI weekPlanUI) {
        this.weekPlanUI = weekPlanUI;
    }

    /**
     * Creates the list on first use so that entries can be added before any list has been set. As
     * with the setter, nothing notifies the RecyclerView.
     */
    public void add(Object weekPlanAssignment) {
        if (weekPlanAssignments == null) {
            weekPlanAssignments = new ArrayList<>();
        }

        weekPlanAssignments.add(weekPlanAssignment);
    }

    /**
     * Holder for a discipline header: the row itself, the name text and the image that bind resets
     * and fills.
     */
    public static class ViewHolderDisciplinePin extends RecyclerView.ViewHolder {

        public View row;

        public TextView discipline_name_pin;
        public ImageView animation_parallax;

        /**
         * The row is kept as a field as well as being passed to the base class, so bind can set
         * its background and listener directly.
         */
        public ViewHolderDisciplinePin(View row) {
            super(row);
            this.row = row;

            this.discipline_name_pin = (TextView) row.findViewById(R.id.discipline_name_pin);
            this.animation_parallax = (ImageView) row.findViewById(R.id.animation_parallax);
        }
    }

    /**
     * Holder for an on-demand lesson card. It looks up every child view once at creation so that
     * bind does not search the tree again.
     */
    public static class ViewHolderLessonVOD extends RecyclerView.ViewHolder {

        public View row;

        public RelativeLayout lesson_info_rl;
        public RelativeLayout weekplan_card_bottom_rl;

        public LinearLayout download_info_ll;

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

        /**
         * Each lookup uses an id from the lesson row layout; a cast fails if the layout's view at
         * that id has a different widget type.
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
     * Holder for a live class card without videos: status text, alarm circle and icon, boost label
     * and a progress bar for the viewing or on-air state.
     */
    public static class ViewHolderLiveClass extends RecyclerView.ViewHolder {

        public View row;

        public RelativeLayout live_class_info_rl;
        public RelativeLayout weekplan_card_bottom_rl;

        public TextView live_class_status_tv;

        public TextView live_class_title;
        public TextView teacher_name;
        public ImageView more_on_live_class;

        public ImageView alarm_status_background_iv;
        public ImageView alarm_status_iv;
        public RelativeLayout alarm_status_rl;

        public TextView discipline_name;

        public View superior_separator;

        public TextView boost_tv;

        public ProgressBar lesson_progress_bar;

        /**
         * Lookups use ids from the live row layout, some of them the same ids as the lesson
         * layout, such as the title container, separators and teacher name.
         */
        public ViewHolderLiveClass(View row) {
            super(row);
            this.row = row;

            this.live_class_info_rl = (RelativeLayout) row.findViewById(R.id.live_class_info_rl);
            this.weekplan_card_bottom_rl = (RelativeLayout) row.findViewById(R.id.weekplan_card_bottom_rl);

            this.live_class_status_tv = (TextView) row.findViewById(R.id.live_class_status_tv);

            this.live_class_title = (TextView) row.findViewById(R.id.live_class_title);
            this.teacher_name = (TextView) row.findViewById(R.id.teacher_name);
            this.more_on_live_class = (ImageView) row.findViewById(R.id.more_on_live_class);

            this.alarm_status_background_iv = (ImageView) row.findViewById(R.id.alarm_status_background_iv);
            this.alarm_status_iv = (ImageView) row.findViewById(R.id.alarm_status_iv);
            this.alarm_status_rl = (RelativeLayout) row.findViewById(R.id.alarm_status_rl);

            this.discipline_name = (TextView) row.findViewById(R.id.discipline_name);

            this.superior_separator = row.findViewById(R.id.superior_separator);

            this.boost_tv = (TextView) row.findViewById(R.id.boost_tv);

            this.lesson_progress_bar = (ProgressBar) row.findViewById(R.id.lesson_progress_bar);
        }
    }

    /**
     * Holder for a live class that carries videos. It has every view of the lesson card plus the
     * live status text and the boost label, because its bind mixes download and watch progress
     * with broadcast scheduling.
     */
    public static class ViewHolderLiveClassEdited extends RecyclerView.ViewHolder {

        public View row;

        public RelativeLayout lesson_info_rl;
        public RelativeLayout weekplan_card_bottom_rl;

        public LinearLayout download_info_ll;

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

        /**
         * The same ids as the lesson holder are looked up in the edited live layout, followed by
         * the status and boost views that only this layout has.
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

            this.live_class_status_tv = (TextView) row.findViewById(R.id.live_class_status_tv);

            this.boost_tv = (TextView) row.findViewById(R.id.boost_tv);
        }
    }
}

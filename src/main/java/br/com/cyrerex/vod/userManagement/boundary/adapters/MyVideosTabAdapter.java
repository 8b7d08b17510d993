/*
 * Fills a RecyclerView list of week-plan assignments. Each recorded module becomes a lesson row,
 * and each live class with at least one video becomes an edited-live-class row. getItemViewType
 * picks the row kind from the item's runtime type and video count, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder then casts the item and holder to that kind and fills in
 * titles, teacher and discipline names, download progress, watch progress, favorite marks and, for
 * live classes, a transmission day and time. The list stays null until setLessons stores it and
 * asks for a full rebind, and clicks and download counts go through an IMyVideosTab callback that
 * setUICallbacksNull can clear.
 */
package br.com.cyrerex.vod.userManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import br.com.cyrerex.vod.contentManagement.entity.LiveClassBoost;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.userManagement.boundary.IMyVideosTab;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Every visual state is set in both branches of each test because holders are recycled: a row
 * bound for one item is later rebound for another, and any view left untouched would keep the old
 * item's look.
 */
public class MyVideosTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder;
     * LIVE_CLASS_EDITED works out to 2, and getItemViewType returns -1 for items that fit neither
     * code.
     */
    private static final int LESSON_VOD = 1;
    private static final int LIVE_CLASS_EDITED = LESSON_VOD + 1;

    private Context context;
    /**
     * Read by getItemCount, getItemViewType and onBindViewHolder. The adapter keeps the caller's
     * list object as passed to setLessons, so changes made to it later show only after a notify
     * call.
     */
    private ArrayList<WeekPlanAssignment> lessons;
    /**
     * Receives taps and answers download counts; setUICallbacksNull sets it to null, so every use
     * below checks it first and treats a missing callback as zero downloads and no action.
     */
    private IMyVideosTab myVideosTab;

    /**
     * Leaves lessons null, so the list shows zero rows until setLessons is called.
     */
    public MyVideosTabAdapter(Context context, IMyVideosTab myVideosTab){
        this.context = context;
        this.myVideosTab = myVideosTab;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case LESSON_VOD:
                View lessonVODView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekplan_ui_lesson_row, parent, false);
                viewHolder = new ViewHolderLessonVOD(lessonVODView);
                break;
            case LIVE_CLASS_EDITED:
                View liveClassView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekplan_ui_live_edited_row, parent, false);
                viewHolder = new ViewHolderLiveClassEdited(liveClassView);
                break;
            // Any other code, including -1 from getItemViewType, still gets a lesson-row holder,
            // so RecyclerView always receives a holder for every position.
            default:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekplan_ui_lesson_row, parent, false);
                viewHolder = new ViewHolderLessonVOD(defaultView);
                break;
        }
        return viewHolder;
    }

    /**
     * Branches on the same view type that chose the holder, so each cast matches what
     * onCreateViewHolder built. For -1 neither branch runs and the row keeps whatever it was
     * inflated or last bound with. Both typefaces are loaded from assets on each call: bold marks
     * unfinished titles and status text, book is used for secondary text and finished titles.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //Typefaces
        Typeface tf_bold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface tf_book = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");

        final int viewType = getItemViewType(position);

        if (viewType == LESSON_VOD){
            // This cast holds because getItemViewType returns LESSON_VOD only for ModuleChimera
            // items.
            final ModuleChimera module = (ModuleChimera) lessons.get(position);
            final ViewHolderLessonVOD viewHolderLessonVOD = (ViewHolderLessonVOD) holder;
            viewHolderLessonVOD.download_status_tv.setTypeface(tf_book);
            viewHolderLessonVOD.teacher_name.setTypeface(tf_book);
            viewHolderLessonVOD.discipline_name.setTypeface(tf_book);
            // A missing discipline or name hides the label with GONE, so it takes no space in the
            // row.
            String discipline_name = null;
            if (module.getDiscipline() != null) {
                discipline_name = module.getDiscipline().getName();
            }
            if (discipline_name != null) {
                viewHolderLessonVOD.discipline_name.setText(discipline_name);
                viewHolderLessonVOD.discipline_name.setVisibility(View.VISIBLE);
            } else {
                viewHolderLessonVOD.discipline_name.setVisibility(View.GONE);
            }
            // The listener captures the module and the position as they were at bind time. It
            // reads myVideosTab when tapped, so a callback cleared after binding still stops the
            // call. The tapped layout itself is passed along with the module.
            viewHolderLessonVOD.lesson_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myVideosTab != null){
                        myVideosTab.openLessonVOD(module, position, viewHolderLessonVOD.lesson_info_rl);
                    }
                }
            });
            // Resources.getColor with a Theme argument exists from API 23 (M); older devices use
            // the one-argument form.
            int COLOR_BLACK_T50;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                COLOR_BLACK_T50 = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                COLOR_BLACK_T50 = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }
            // SRC_ATOP paints the color only where the icon has pixels, keeping its shape and
            // transparency.
            viewHolderLessonVOD.more_on_lesson.getDrawable().setColorFilter(COLOR_BLACK_T50, PorterDuff.Mode.SRC_ATOP);
            viewHolderLessonVOD.more_on_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myVideosTab != null){
                        myVideosTab.moreOnLessonVOD(module, position);
                    }
                }
            });
            // A missing teacher sets an empty string instead of hiding the view, so a recycled row
            // never shows the previous item's teacher.
            viewHolderLessonVOD.lesson_title.setText(module.getName());
            if (module.getTeacher() != null) {
                viewHolderLessonVOD.teacher_name.setText(module.getTeacher().getName());
            } else {
                viewHolderLessonVOD.teacher_name.setText("");
            }
            // Stays 0 when there is no callback, which sends the download area to its hidden state
            // below.
            int numberOfDownloadedVideos = 0;
            if (this.myVideosTab != null){
                numberOfDownloadedVideos = this.myVideosTab.getNumberOfDownloadedVideosFromModule(module);
            }
            // Three download states. With zero downloads or no known video count, the icon, bar
            // and text are all hidden. With downloads at or above the count, the done icon and
            // text are shown. In between, a bar and a count are shown: for example, 3 of 5 gives a
            // bar with max 5 and progress 3 plus the plural string filled with 3 and 5, while 1 of
            // 5 uses the singular string.
            if (numberOfDownloadedVideos != 0 && module.getContentCounts() != null && module.getContentCounts().getVideos() != null) {
                if (numberOfDownloadedVideos >= module.getContentCounts().getVideos()) {
                    viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.downloaded_lesson));
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // read, so the discipline color must be in a form it accepts, such as
                    // "#RRGGBB". When the color is missing, no tint is applied and the view keeps
                    // its current filter.
                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.download_lesson.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.download_status_tv.setTextColor(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                    }
                    viewHolderLessonVOD.download_lesson.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the hidden bar's space, so the icon and text stay where they
                    // are in the layout.
                    viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLessonVOD.download_status_tv.setVisibility(View.VISIBLE);
                } else {
                    // The max is set before the progress so the progress is measured against this
                    // module's count and not a value left from a recycled row.
                    viewHolderLessonVOD.progress_bar_download_lesson.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.progress_bar_download_lesson.setProgress(numberOfDownloadedVideos);
                    if (numberOfDownloadedVideos == 1) {
                        viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.one_downloaded_videos_lesson, numberOfDownloadedVideos, (module.getContentCounts().getVideos())));
                    } else {
                        viewHolderLessonVOD.download_status_tv.setText(context.getString(R.string.downloaded_videos_lesson, numberOfDownloadedVideos, (module.getContentCounts().getVideos())));
                    }
                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.progress_bar_download_lesson.getProgressDrawable().setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                        viewHolderLessonVOD.download_status_tv.setTextColor(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                    }
                    viewHolderLessonVOD.download_lesson.setVisibility(View.INVISIBLE);
                    viewHolderLessonVOD.download_status_tv.setVisibility(View.VISIBLE);
                    viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolderLessonVOD.download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLessonVOD.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLessonVOD.download_status_tv.setVisibility(View.INVISIBLE);
            }
            // Watch progress needs both the progress object and the video count. A finished lesson
            // (watched at or above the count, e.g. 6 watched of 5) gets the book typeface, a full
            // bar and a check icon. An unfinished one gets a bold title, a bar at watched over
            // count and a play icon.
            if (module.getProgress() != null && module.getContentCounts() != null && module.getContentCounts().getVideos() != null) {
                if (module.getProgress().getWatchedVideos() >= module.getContentCounts().getVideos()){
                    viewHolderLessonVOD.lesson_title.setTypeface(tf_book);
                    viewHolderLessonVOD.lesson_progress_bar.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.lesson_progress_bar.setProgress(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);
                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    viewHolderLessonVOD.lesson_title.setTypeface(tf_bold);
                    viewHolderLessonVOD.lesson_progress_bar.setMax(module.getContentCounts().getVideos());
                    viewHolderLessonVOD.lesson_progress_bar.setProgress(module.getProgress().getWatchedVideos());
                    viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                    if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                        viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                        viewHolderLessonVOD.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            } else {
                // With no progress data the title is bold and the bar is set to 0. The bar's max
                // and tint are left as they were, and only the status icon is colored.
                viewHolderLessonVOD.lesson_title.setTypeface(tf_bold);
                viewHolderLessonVOD.lesson_progress_bar.setProgress(0);
                viewHolderLessonVOD.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLessonVOD.lesson_progress_status_iv.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                }
            }
            // A null favorite flag counts as not favorite.
            if (module.getFavorite() != null && module.getFavorite()){
                if (module.getDiscipline() != null && module.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLessonVOD.iv_favorite.setColorFilter(Color.parseColor(module.getDiscipline().getMobileMenuDarkTextColor()));
                }
                viewHolderLessonVOD.iv_favorite.setVisibility(View.VISIBLE);
            } else {
                viewHolderLessonVOD.iv_favorite.setVisibility(View.GONE);
            }
            // The last row hides its bottom section; every other row shows it, which undoes the
            // hide when a holder moves away from the end.
            if (position == lessons.size() - 1) {
                viewHolderLessonVOD.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                viewHolderLessonVOD.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }
        } else if (viewType == LIVE_CLASS_EDITED){
            // getItemViewType returns LIVE_CLASS_EDITED only for a LiveClassChimera whose content
            // count has more than zero videos. Throughout this branch, getContentCounts() and its
            // getVideos() are therefore non-null, even where later code reads them without a
            // check.
            final LiveClassChimera liveClassEdited = (LiveClassChimera) lessons.get(position);
            final ViewHolderLiveClassEdited viewHolderLiveClassEdited = (ViewHolderLiveClassEdited) holder;
            // The 'Z' pattern letter accepts numeric offsets such as +0000 but not a literal Z.
            // The replace turns a UTC suffix like ".123Z" into ".123+0000" so the parse succeeds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date dateTransmission = null;
            // A missing or unparseable date leaves dateTransmission null, which later blanks the
            // status text instead of failing the bind.
            try {
                if (liveClassEdited.getTransmissionDate() != null) {
                    dateTransmission = sdf.parse(liveClassEdited.getTransmissionDate().replace("Z", "+0000"));
                }
            } catch (ParseException e) {
                //time invalid
            }
            // Holds the current time when no date was parsed, but it is only read inside the
            // dateTransmission != null block below. Being a default calendar, it shows the instant
            // in the device's time zone.
            final Calendar calendarTransmission = GregorianCalendar.getInstance();
            if (dateTransmission != null) {
                calendarTransmission.setTime(dateTransmission);
            }
            viewHolderLiveClassEdited.download_status_tv.setTypeface(tf_book);
            viewHolderLiveClassEdited.teacher_name.setTypeface(tf_book);
            viewHolderLiveClassEdited.discipline_name.setTypeface(tf_book);
            String discipline_name = null;
            if (liveClassEdited.getDiscipline() != null) {
                discipline_name = liveClassEdited.getDiscipline().getName();
            }
            if (discipline_name != null) {
                viewHolderLiveClassEdited.discipline_name.setText(discipline_name);
                viewHolderLiveClassEdited.discipline_name.setVisibility(View.VISIBLE);
            } else {
                viewHolderLiveClassEdited.discipline_name.setVisibility(View.GONE);
            }
            // Same tap handling as the lesson rows; the live class is handed to openLessonVOD like
            // a module, with the bind-time position.
            viewHolderLiveClassEdited.lesson_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myVideosTab != null){
                        myVideosTab.openLessonVOD(liveClassEdited, position, viewHolderLiveClassEdited.lesson_info_rl);
                    }
                }
            });
            int COLOR_BLACK_T50;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                COLOR_BLACK_T50 = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                COLOR_BLACK_T50 = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }
            viewHolderLiveClassEdited.more_on_lesson.getDrawable().setColorFilter(COLOR_BLACK_T50, PorterDuff.Mode.SRC_ATOP);
            viewHolderLiveClassEdited.more_on_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myVideosTab != null){
                        myVideosTab.moreOnLessonVOD(liveClassEdited, position);
                    }
                }
            });
            viewHolderLiveClassEdited.lesson_title.setText(liveClassEdited.getName());
            if (liveClassEdited.getTeacher() != null) {
                viewHolderLiveClassEdited.teacher_name.setText(liveClassEdited.getTeacher().getName());
            } else {
                viewHolderLiveClassEdited.teacher_name.setText("");
            }
            // The transmission line is always bold and takes the discipline color when one is
            // present.
            viewHolderLiveClassEdited.live_class_status_tv.setTypeface(tf_bold);
            if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                viewHolderLiveClassEdited.live_class_status_tv.setTextColor(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
            }
            // Labels the day relative to today by comparing year and day-of-year against the
            // transmission day and the days one before and one after it. Calendar.add carries into
            // the year, so a class on a year's last day reads as yesterday on the next year's
            // first day. Example: transmission on day 100 and today on day 101 means
            // calendarDayAfter matches today, so the label is yesterday.
            if (dateTransmission != null) {
                Calendar calendarDayBefore = GregorianCalendar.getInstance();
                calendarDayBefore.setTime(dateTransmission);
                calendarDayBefore.add(Calendar.DAY_OF_YEAR, -1);
                Calendar calendarDayAfter = GregorianCalendar.getInstance();
                calendarDayAfter.setTime(dateTransmission);
                calendarDayAfter.add(Calendar.DAY_OF_YEAR, 1);
                Calendar calendarToday = GregorianCalendar.getInstance();
                boolean yesterday = calendarToday.get(Calendar.YEAR) == calendarDayAfter.get(Calendar.YEAR) && calendarToday.get(Calendar.DAY_OF_YEAR) == calendarDayAfter.get(Calendar.DAY_OF_YEAR);
                boolean today = calendarToday.get(Calendar.YEAR) == calendarTransmission.get(Calendar.YEAR) && calendarToday.get(Calendar.DAY_OF_YEAR) == calendarTransmission.get(Calendar.DAY_OF_YEAR);
                boolean tomorrow = calendarToday.get(Calendar.YEAR) == calendarDayBefore.get(Calendar.YEAR) && calendarToday.get(Calendar.DAY_OF_YEAR) == calendarDayBefore.get(Calendar.DAY_OF_YEAR);
                String day;
                // At most one of the three flags can be true; otherwise the label is the day of
                // the month followed by the full month name in the device locale, such as "7 " and
                // the month.
                if (yesterday) {
                    day = context.getString(R.string.yesterday_string).toLowerCase();
                } else if (today) {
                    day = context.getString(R.string.today_string).toLowerCase();
                } else if (tomorrow) {
                    day = context.getString(R.string.tomorrow_string).toLowerCase();
                } else {
                    day = calendarTransmission.get(Calendar.DAY_OF_MONTH) + " " + calendarTransmission.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                }
                // Minutes are padded to two digits but hours are not: 9 and 5 give "9:05", and 14
                // and 30 give "14:30".
                String hour = calendarTransmission.get(Calendar.HOUR_OF_DAY) + ":" + (calendarTransmission.get(Calendar.MINUTE) < 10 ? "0" + calendarTransmission.get(Calendar.MINUTE) : calendarTransmission.get(Calendar.MINUTE));
                // The string resource receives the day label and the time as its two format
                // arguments.
                String date_session = context.getString(R.string.live_or_repeated_class_string_date, day, hour);
                viewHolderLiveClassEdited.live_class_status_tv.setText(date_session);
            } else {
                // Cleared so a recycled row never keeps an earlier class's date.
                viewHolderLiveClassEdited.live_class_status_tv.setText("");
            }
            // Same download states as lesson rows. The live row also has download_info_ll, a
            // container that is shown whenever downloads are shown.
            int numberOfDownloadedVideos = 0;
            if (this.myVideosTab != null){
                numberOfDownloadedVideos = this.myVideosTab.getNumberOfDownloadedVideosFromModule(liveClassEdited);
            }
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
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
                } else {
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setMax(liveClassEdited.getContentCounts().getVideos());
                    viewHolderLiveClassEdited.progress_bar_download_lesson.setProgress(numberOfDownloadedVideos);
                    if (numberOfDownloadedVideos == 1) {
                        viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.one_downloaded_videos_lesson, numberOfDownloadedVideos, (liveClassEdited.getContentCounts().getVideos())));
                    } else {
                        viewHolderLiveClassEdited.download_status_tv.setText(context.getString(R.string.downloaded_videos_lesson, numberOfDownloadedVideos, (liveClassEdited.getContentCounts().getVideos())));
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
                // With no downloads, the container is hidden only when the class is not a
                // favorite, because the favorite mark lives in it too.
                viewHolderLiveClassEdited.download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLiveClassEdited.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                viewHolderLiveClassEdited.download_status_tv.setVisibility(View.INVISIBLE);
                if (liveClassEdited.getFavorite() == null || !liveClassEdited.getFavorite()) {
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }
            // First case: no streaming percentage and no usable video progress, so the title is
            // bold, the bar is empty and a play icon shows.
            if (liveClassEdited.getProgressPercentageStreaming() == null && (liveClassEdited.getProgress() == null || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) {
                viewHolderLiveClassEdited.lesson_title.setTypeface(tf_bold);
                viewHolderLiveClassEdited.lesson_progress_bar.setProgress(0);
                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                }
            } else if (((liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null && liveClassEdited.getProgress().getWatchedVideos() >= liveClassEdited.getContentCounts().getVideos())) || (liveClassEdited.getWatchedStreaming() != null && liveClassEdited.getWatchedStreaming())){
                viewHolderLiveClassEdited.lesson_title.setTypeface(tf_book);
                viewHolderLiveClassEdited.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getContentCounts().getVideos());
                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);
                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                    viewHolderLiveClassEdited.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                // Reaching this branch means the first test failed, so either progress with counts
                // or a streaming percentage exists, and one inner branch always runs. Video
                // progress wins; otherwise the percentage fills a 0 to 100 bar, so 40 shows as 40
                // of 100.
                viewHolderLiveClassEdited.lesson_title.setTypeface(tf_bold);
                if (liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null) {
                   viewHolderLiveClassEdited.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                   viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getProgress().getWatchedVideos());
                } else if (liveClassEdited.getProgressPercentageStreaming() != null) {
                    viewHolderLiveClassEdited.lesson_progress_bar.setMax(100);
                    viewHolderLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getProgressPercentageStreaming());
                }
                viewHolderLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.lesson_progress_status_iv.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                    viewHolderLiveClassEdited.lesson_progress_bar.getProgressDrawable().setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()), PorterDuff.Mode.SRC_ATOP);
                }
            }
            // A favorite shows its icon and forces the container visible. Otherwise the container
            // is hidden only if no download state is shown, matching the test used above.
            if (liveClassEdited.getFavorite() != null && liveClassEdited.getFavorite()){
                if (liveClassEdited.getDiscipline() != null && liveClassEdited.getDiscipline().getMobileMenuDarkTextColor() != null) {
                    viewHolderLiveClassEdited.iv_favorite.setColorFilter(Color.parseColor(liveClassEdited.getDiscipline().getMobileMenuDarkTextColor()));
                }
                viewHolderLiveClassEdited.iv_favorite.setVisibility(View.VISIBLE);
                viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
            } else {
                viewHolderLiveClassEdited.iv_favorite.setVisibility(View.GONE);
                if (numberOfDownloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null) {
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }
            // Same last-row rule as the lesson rows.
            if (position == lessons.size() - 1) {
                viewHolderLiveClassEdited.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                viewHolderLiveClassEdited.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }
            // Only LiveClassBoost items with a boost name get the upper-cased bold label, which
            // also forces the container visible. Across the download, favorite and boost steps,
            // the container ends up visible when downloads, the favorite mark or a boost name is
            // present, and GONE otherwise.
            if (liveClassEdited instanceof LiveClassBoost) {
                LiveClassBoost liveClassBoost = (LiveClassBoost) liveClassEdited;
                if (liveClassBoost.getNameBoost() != null) {
                    viewHolderLiveClassEdited.boost_tv.setText(liveClassBoost.getNameBoost().toUpperCase());
                    viewHolderLiveClassEdited.boost_tv.setTypeface(tf_bold);
                    viewHolderLiveClassEdited.boost_tv.setVisibility(View.VISIBLE);
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.VISIBLE);
                } else {
                    viewHolderLiveClassEdited.boost_tv.setVisibility(View.GONE);
                    if ((liveClassEdited.getFavorite() == null || !liveClassEdited.getFavorite()) && (numberOfDownloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) {
                        viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolderLiveClassEdited.boost_tv.setVisibility(View.GONE);
                if ((liveClassEdited.getFavorite() == null || !liveClassEdited.getFavorite()) && (numberOfDownloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) {
                    viewHolderLiveClassEdited.download_info_ll.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Before setLessons is called, the list is null and the adapter shows zero rows.
        return lessons != null ? lessons.size() : 0;
    }

    /**
     * Returns -1 for a null list, an out-of-range position, a null item, a live class without a
     * positive video count, and any other subtype. The LiveClassChimera test runs first, so an
     * item of both types is never drawn as a lesson. Example: a live class with 0 videos gets -1,
     * which onCreateViewHolder answers with a lesson-row layout that onBindViewHolder then leaves
     * unfilled.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        if (lessons != null && lessons.size() > 0 && position < lessons.size()) {
            final WeekPlanAssignment weekPlanAssignment = lessons.get(position);
            if (weekPlanAssignment != null) {
                if (weekPlanAssignment instanceof LiveClassChimera) {
                    LiveClassChimera liveClassChimera = (LiveClassChimera) weekPlanAssignment;
                    if (liveClassChimera.getContentCounts() != null && liveClassChimera.getContentCounts().getVideos() != null && liveClassChimera.getContentCounts().getVideos() > 0) {
                        viewType = LIVE_CLASS_EDITED;
                    }
                } else if (weekPlanAssignment instanceof ModuleChimera) {
                    viewType = LESSON_VOD;
                }
            }
        }
        return viewType;
    }

    /**
     * Returns the same list object the adapter draws from, not a copy; editing it needs a notify
     * call to show.
     */
    public ArrayList<WeekPlanAssignment> getLessons() {
        return lessons;
    }

    /**
     * notifyDataSetChanged rebinds every visible row from the new list. Passing null empties the
     * list, since getItemCount and getItemViewType both guard against a null list.
     */
    public void setLessons(ArrayList<WeekPlanAssignment> lessons) {
        this.lessons = lessons;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up each child view once when the row is inflated, so binding only sets values. The
     * lookups depend on the ids in the lesson-row layout; findViewById gives null for an id the
     * layout lacks.
     */
    public static class ViewHolderLessonVOD extends RecyclerView.ViewHolder {

        public View row;
        public RelativeLayout lesson_info_rl;
        public RelativeLayout weekplan_card_bottom_rl;
        public TextView lesson_title;
        public TextView teacher_name;
        public ImageView more_on_lesson;
        public LinearLayout download_info_ll;
        public ImageView download_lesson;
        public ProgressBar progress_bar_download_lesson;
        public TextView download_status_tv;
        public ProgressBar lesson_progress_bar;
        public ImageView lesson_progress_status_iv;
        public ImageView iv_favorite;
        public TextView discipline_name;
        public View superior_separator;

        public ViewHolderLessonVOD(View row) {
            super(row);
            this.row = row;
            lesson_info_rl = (RelativeLayout) row.findViewById(R.id.lesson_info_rl);
            weekplan_card_bottom_rl = (RelativeLayout) row.findViewById(R.id.weekplan_card_bottom_rl);
            lesson_title = (TextView) row.findViewById(R.id.lesson_title);
            teacher_name = (TextView) row.findViewById(R.id.teacher_name);
            more_on_lesson = (ImageView) row.findViewById(R.id.more_on_lesson);
            lesson_progress_bar = (ProgressBar) row.findViewById(R.id.lesson_progress_bar);
            lesson_progress_status_iv = (ImageView) row.findViewById(R.id.lesson_progress_status_iv);
            download_status_tv = (TextView) row.findViewById(R.id.download_status_tv);
            progress_bar_download_lesson = (ProgressBar) row.findViewById(R.id.progress_bar_download_lesson);
            download_lesson = (ImageView) row.findViewById(R.id.download_lesson);
            download_info_ll = (LinearLayout) row.findViewById(R.id.download_info_ll);
            iv_favorite = (ImageView) row.findViewById(R.id.iv_favorite);
            discipline_name = (TextView) row.findViewById(R.id.discipline_name);
            superior_separator = row.findViewById(R.id.superior_separator);

        }
    }

    /**
     * Uses the same ids as the lesson row plus live_class_status_tv and boost_tv, which the
     * live-edited layout must provide because the live branch writes to them on every bind.
     */
    public static class ViewHolderLiveClassEdited extends RecyclerView.ViewHolder {

        public View row;
        public RelativeLayout lesson_info_rl;
        public RelativeLayout weekplan_card_bottom_rl;
        public TextView lesson_title;
        public TextView teacher_name;
        public ImageView more_on_lesson;
        public LinearLayout download_info_ll;
        public ImageView download_lesson;
        public ProgressBar progress_bar_download_lesson;
        public TextView download_status_tv;
        public ProgressBar lesson_progress_bar;
        public ImageView lesson_progress_status_iv;
        public ImageView iv_favorite;
        public TextView discipline_name;
        public TextView live_class_status_tv;
        public View superior_separator;
        public TextView boost_tv;

        public ViewHolderLiveClassEdited(View row) {
            super(row);
            this.row = row;
            lesson_info_rl = (RelativeLayout) row.findViewById(R.id.lesson_info_rl);
            weekplan_card_bottom_rl = (RelativeLayout) row.findViewById(R.id.weekplan_card_bottom_rl);
            lesson_title = (TextView) row.findViewById(R.id.lesson_title);
            teacher_name = (TextView) row.findViewById(R.id.teacher_name);
            more_on_lesson = (ImageView) row.findViewById(R.id.more_on_lesson);
            lesson_progress_bar = (ProgressBar) row.findViewById(R.id.lesson_progress_bar);
            lesson_progress_status_iv = (ImageView) row.findViewById(R.id.lesson_progress_status_iv);
            download_status_tv = (TextView) row.findViewById(R.id.download_status_tv);
            progress_bar_download_lesson = (ProgressBar) row.findViewById(R.id.progress_bar_download_lesson);
            download_lesson = (ImageView) row.findViewById(R.id.download_lesson);
            download_info_ll = (LinearLayout) row.findViewById(R.id.download_info_ll);
            iv_favorite = (ImageView) row.findViewById(R.id.iv_favorite);
            discipline_name = (TextView) row.findViewById(R.id.discipline_name);
            live_class_status_tv = (TextView) row.findViewById(R.id.live_class_status_tv);
            superior_separator = row.findViewById(R.id.superior_separator);
            boost_tv = (TextView) row.findViewById(R.id.boost_tv);
        }
    }

    /**
     * After this call, taps on existing rows do nothing, since the listeners read the field when
     * tapped. Later binds see zero downloads, so their download areas go to the hidden state.
     */
    public void setUICallbacksNull(){
        this.myVideosTab = null;
    }

}

/*
 * Turns a mixed list into the rows of a week-plan RecyclerView. The list handed to
 * setLiveClassesOrganizedByWeekDay holds String timestamps and LiveClassChimera objects.
 * getItemViewType maps each String to a day header row and each class to either a plain live class
 * row or, when the class reports one or more videos, a lesson row with download and watch
 * progress. onCreateViewHolder inflates one layout per type. onBindViewHolder derives the type
 * again, parses dates into the device time zone, colours each row with the day colours from
 * WeekDayEnum, and attaches click listeners that forward to the ILiveClassUI field at the moment
 * of the click. The optional day-to-disciplines map adds a subtitle to header rows.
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
import br.com.cyrerex.vod.contentManagement.boundary.ILiveClassUI;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassBoost;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekDayEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class LiveClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on when creating and binding rows.
     * When a position or item matches none of them, getItemViewType returns -1 instead.
     */
    private final static int WEEK_DAY_PIN = 0;
    private final static int LIVE_CLASS = 1;
    private final static int LIVE_CLASS_EDITED = 2;
    /**
     * Kept for the adapter's lifetime and used on every bind to read font assets, string resources
     * and colour resources.
     */
    private Context context;
    /**
     * Mixed list where each String is a header timestamp in the yyyy-MM-dd'T'HH:mm:ss.SSS form
     * with a zone offset or a trailing Z, and each LiveClassChimera is one class. While it is null
     * the adapter reports zero items.
     */
    private ArrayList<Object> liveClassesOrganizedByWeekDay;
    /**
     * Keys are full localized day names as Calendar.getDisplayName returns them with LONG style in
     * the default locale. Values are the disciplines text shown under a header. A null map hides
     * every header subtitle.
     */
    private HashMap<String, String> dayOfWeekDisciplinesMap;
    /**
     * May be null. Each click handler reads this field when the click happens, not when the row
     * was bound.
     */
    private ILiveClassUI liveClassUI;

    /**
     * No data is set here, so getItemCount returns 0 until setLiveClassesOrganizedByWeekDay
     * supplies a list.
     */
    public LiveClassAdapter(Context ctx, ILiveClassUI liveClassUI) {
        this.context = ctx;
        this.liveClassUI = liveClassUI;
    }

    /**
     * Listeners already attached read this field on every click, so a new value applies to rows
     * bound earlier without rebinding them. Passing null turns their clicks into no-ops.
     */
    public void setLiveClassUI(ILiveClassUI liveClassUI) {
        this.liveClassUI = liveClassUI;
    }

    /**
     * Every layout is inflated with attachToRoot false because RecyclerView attaches item views
     * itself. Any other code, including the -1 that getItemViewType returns for unknown items,
     * falls through to the header layout so a holder is still produced. onBindViewHolder then
     * matches none of its branches for such a row and leaves it unbound.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case WEEK_DAY_PIN:
                viewHolder = new ViewHolderWeekDayPin(LayoutInflater.from(parent.getContext()).inflate(R.layout.day_week_row, parent, false));
                break;
            case LIVE_CLASS:
                viewHolder = new ViewHolderLiveClass(LayoutInflater.from(parent.getContext()).inflate(R.layout.weekplan_ui_live_row, parent, false));
                break;
            case LIVE_CLASS_EDITED:
                viewHolder = new ViewHolderLiveClassEdited(LayoutInflater.from(parent.getContext()).inflate(R.layout.weekplan_ui_live_edited_row, parent, false));
                break;
            default:
                viewHolder = new ViewHolderWeekDayPin(LayoutInflater.from(parent.getContext()).inflate(R.layout.day_week_row, parent, false));
        }

        return viewHolder;
    }

    /**
     * Binds one row by type. Header rows get a day label, a date and an optional disciplines
     * subtitle. Plain class rows get a status line, an alarm or play button and live progress.
     * Lesson rows get a replay date, download state, watch progress and a favourite marker. Where
     * a condition has an else, both outcomes set the view, because a recycled holder keeps
     * whatever state the previous row left in it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        //create fonts
        Typeface circular_std_black = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Black.otf");
        // Three weights are loaded from assets on each bind: black for header names and dates,
        // bold for titles and status lines, and book for secondary text.
        Typeface circular_std_bold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface circular_std_book = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");

        // The type is computed again from the item instead of being read from the holder. The
        // casts below rely on both agreeing for the same position in the same list.
        final int viewType = getItemViewType(position);
        if (viewType == WEEK_DAY_PIN) {
            //get content
            String weekDay = (String) liveClassesOrganizedByWeekDay.get(position);

            //get object
            final ViewHolderWeekDayPin weekDayViewHolder = (ViewHolderWeekDayPin) viewHolder;

            //parse date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date startDate = null;
            try {
                // The Z pattern letter of SimpleDateFormat accepts offsets like +0000 but not a
                // literal Z, so a trailing UTC marker is rewritten first. A failed parse leaves
                // startDate null.
                startDate = sdf.parse(weekDay.replace("Z", "+0000"));
            } catch (ParseException e) {

            }

            // If the header timestamp did not parse, the branch leaves this header exactly as the
            // recycled holder had it.
            if (startDate != null) {
                //create useful instances
                final Calendar calendarDayBeforeStartDate = GregorianCalendar.getInstance();
                // The start is copied three times (the day before, the day itself and the day
                // after) so each copy can be compared with today by year and day of year below.
                calendarDayBeforeStartDate.setTime(startDate);
                // When today matches the day before the start, the start is tomorrow.
                calendarDayBeforeStartDate.add(Calendar.DAY_OF_YEAR, -1);
                // Calendar.add also carries into the year. For a start on the last day of a year,
                // this copy lands on day 1 of the next year, so the year-and-day comparison still
                // matches correctly.
                Calendar calendarDayAfterStartDate = GregorianCalendar.getInstance();
                calendarDayAfterStartDate.setTime(startDate);
                // When today matches the day after the start, the start was yesterday.
                calendarDayAfterStartDate.add(Calendar.DAY_OF_YEAR, 1);
                final Calendar calendarStartDate = GregorianCalendar.getInstance();
                calendarStartDate.setTime(startDate);

                //set the background color of our weekday using enum
                weekDayViewHolder.row.setBackgroundColor(Color.parseColor(WeekDayEnum.getBackgroundColor(calendarStartDate.get(Calendar.DAY_OF_WEEK))));

                //style the week day name
                weekDayViewHolder.weekDay_name_pin.setTypeface(circular_std_black);
                // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7). WeekDayEnum turns it
                // into colour strings that Color.parseColor reads, one for the background and one
                // for the text.
                weekDayViewHolder.weekDay_name_pin.setTextColor(Color.parseColor(WeekDayEnum.getTextColor(calendarStartDate.get(Calendar.DAY_OF_WEEK))));

                //use "Yesterday", "Today" or "Tomorrow" instead of the week day name when it applies
                Calendar calendarNow = GregorianCalendar.getInstance();
                // Both year and day of year must match. Comparing only the day of year would also
                // match the same calendar day in another year.
                boolean isSameYearDayAfter = calendarNow.get(Calendar.YEAR) == calendarDayAfterStartDate.get(Calendar.YEAR);
                boolean isSameDayOfYearDayAfter = calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDayAfterStartDate.get(Calendar.DAY_OF_YEAR);
                boolean isYesterday = isSameYearDayAfter && isSameDayOfYearDayAfter;

                boolean isSameYear = calendarNow.get(Calendar.YEAR) == calendarStartDate.get(Calendar.YEAR);
                boolean isSameDayOfYear = calendarNow.get(Calendar.DAY_OF_YEAR) == calendarStartDate.get(Calendar.DAY_OF_YEAR);
                boolean isToday = isSameYear && isSameDayOfYear;

                boolean isSameYearDayBefore = calendarNow.get(Calendar.YEAR) == calendarDayBeforeStartDate.get(Calendar.YEAR);
                boolean isSameDayOfYearDayBefore = calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDayBeforeStartDate.get(Calendar.DAY_OF_YEAR);
                boolean isTomorrow = isSameYearDayBefore && isSameDayOfYearDayBefore;

                // At most one of the three flags can be true, because they test today against
                // three different days. The if chain only decides which label is used.
                String week_day_name = "";
                if (isYesterday) {
                    week_day_name = context.getString(R.string.yesterday_string);
                } else if (isToday) {
                    week_day_name = context.getString(R.string.today_string);
                } else if (isTomorrow) {
                    week_day_name = context.getString(R.string.tomorrow_string);
                } else {
                    week_day_name = calendarStartDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                    // Only the part before the first hyphen is kept, and its first letter is
                    // upper-cased. A name like "segunda-feira" becomes "Segunda". A name with no
                    // hyphen is only capitalized.
                    String delims = "[-]";
                    String[] tokens = week_day_name.split(delims);
                    week_day_name = tokens[0];
                    week_day_name = week_day_name.substring(0, 1).toUpperCase() + week_day_name.substring(1);
                }
                weekDayViewHolder.weekDay_name_pin.setText(week_day_name);

                //build the date
                weekDayViewHolder.date_tv.setTypeface(circular_std_black);
                weekDayViewHolder.date_tv.setTextColor(Color.parseColor(WeekDayEnum.getTextColor(calendarStartDate.get(Calendar.DAY_OF_WEEK))));
                // The date is formatted with the calendar's time, which is in the default time
                // zone, so a late-UTC timestamp can show the next local day.
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                String date = format.format(calendarStartDate.getTime());
                weekDayViewHolder.date_tv.setText(date);

                // Each outcome sets the subtitle's visibility, so a recycled header never keeps a
                // subtitle from another day.
                if (dayOfWeekDisciplinesMap != null) {
                    //MARK: Map Week day with content
                    // if there are disciplines for this week day, show them in a TextView to the right of the day
                    String disciplines = dayOfWeekDisciplinesMap.get(calendarStartDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                    if (disciplines != null) {
                        weekDayViewHolder.week_day_disc_tv.setTypeface(circular_std_book);
                        weekDayViewHolder.week_day_disc_tv.setTextColor(Color.parseColor(WeekDayEnum.getTextColor(calendarStartDate.get(Calendar.DAY_OF_WEEK))));
                        // The disciplines text is inserted into the live_classes_about format
                        // string and then shown in the header's day text colour.
                        weekDayViewHolder.week_day_disc_tv.setText(context.getString(R.string.live_classes_about, disciplines));
                        weekDayViewHolder.week_day_disc_tv.setVisibility(View.VISIBLE);
                    } else {
                        weekDayViewHolder.week_day_disc_tv.setVisibility(View.GONE);
                    }
                } else {
                    weekDayViewHolder.week_day_disc_tv.setVisibility(View.GONE);
                }
            }
        } else if (viewType == LIVE_CLASS) {
//          //get content
            final LiveClassChimera liveClass = (LiveClassChimera) liveClassesOrganizedByWeekDay.get(position);
//          //get object
            final ViewHolderLiveClass liveClassViewHolder = (ViewHolderLiveClass) viewHolder;
            // Fallback tint for status, icons and progress, used when the transmission date is
            // missing or unparseable. It is replaced by the day's background colour once a start
            // is known.
            int weekDayColor = Color.parseColor("#00daa6");

//          //parse date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date startDate = null;
            Date endDate = null;
            // Both dates are optional. A missing or unparseable start clears status, clicks and
            // progress further down. A missing end is replaced by the start plus one hour.
            if (liveClass.getTransmissionDate() != null) {
                try {
                    startDate = sdf.parse(liveClass.getTransmissionDate().replace("Z", "+0000"));
                } catch (ParseException e) {

                }
            }

            if (liveClass.getTransmissionEndDate() != null) {
                try {
                    endDate = sdf.parse(liveClass.getTransmissionEndDate().replace("Z", "+0000"));
                } catch (ParseException e) {

                }
            }

//          //get date in a Calendar and sets the correct weekDayColor for our alarm_status_iv, status and progressbar
            if (startDate != null) {
                final Calendar calendarStartDate = GregorianCalendar.getInstance();
                calendarStartDate.setTime(startDate);
                weekDayColor = Color.parseColor(WeekDayEnum.getBackgroundColor(calendarStartDate.get(Calendar.DAY_OF_WEEK)));
            }

            int textColorOpacity;
            // The getColor overload that takes a Theme exists from API 23 (M), and older devices
            // use the single-argument form. Both return the half-opacity colour used for the
            // discipline name and the tint of the more icon.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                textColorOpacity = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                textColorOpacity = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }

            //get discipline name and set "more info" icon color
            String disciplineName = null;
            // A missing discipline and a discipline with a null name are treated the same way: the
            // discipline line is hidden.
            if (liveClass.getDiscipline() != null) {
                disciplineName = liveClass.getDiscipline().getName();
            }
            if (disciplineName != null) {
                liveClassViewHolder.discipline_name.setText(disciplineName);
                liveClassViewHolder.discipline_name.setVisibility(View.VISIBLE);
                liveClassViewHolder.discipline_name.setTypeface(circular_std_book);
                liveClassViewHolder.discipline_name.setTextColor(textColorOpacity);
            } else {
                liveClassViewHolder.discipline_name.setVisibility(View.GONE);
            }
            // SRC_ATOP keeps the icon's shape and alpha but replaces its colour with the
            // half-opacity tint. The drawable is tinted in place.
            liveClassViewHolder.more_on_live_class.getDrawable().setColorFilter(textColorOpacity, PorterDuff.Mode.SRC_ATOP);
//          //setup the correct fonts
            liveClassViewHolder.live_class_title.setTypeface(circular_std_bold);

//          //setup the live class title
            liveClassViewHolder.live_class_title.setText(liveClass.getName());

//          //setup the teacher name
            liveClassViewHolder.teacher_name.setTypeface(circular_std_book);
            // Without a teacher the text is emptied rather than hidden, so a recycled row doesn't
            // show the previous teacher and the layout keeps its space.
            if (liveClass.getTeacher() != null) {
                liveClassViewHolder.teacher_name.setText(liveClass.getTeacher().getName());
            } else {
                liveClassViewHolder.teacher_name.setText("");
            }

            liveClassViewHolder.live_class_status_tv.setTypeface(circular_std_bold);
            // Status text always uses the start day's colour, or the fallback tint when there is
            // no start.
            liveClassViewHolder.live_class_status_tv.setTextColor(weekDayColor);

            // Without a start date, the status text, click listeners, alarm icons and progress are
            // cleared.
            if (startDate != null) {
//              //get date in a Calendar and compare end date
                final Calendar calendarStartDate = GregorianCalendar.getInstance();
                calendarStartDate.setTime(startDate);

                // Without an end date the class lasts one hour. A class starting at 14:00 with no
                // end is treated as ending at 15:00, both for the over check and for the progress
                // bar.
                final Calendar calendarEndDate = GregorianCalendar.getInstance();
                if (endDate != null) {
                    calendarEndDate.setTime(endDate);
                } else {
                    calendarEndDate.setTime(startDate);
                    calendarEndDate.add(Calendar.HOUR_OF_DAY, 1);
                }

//              //create useful instances
                final Calendar calendarDayBeforeStartDate = GregorianCalendar.getInstance();
                calendarDayBeforeStartDate.setTime(startDate);
                calendarDayBeforeStartDate.add(Calendar.DAY_OF_YEAR, -1);
                Calendar calendarDayAfterStartDate = GregorianCalendar.getInstance();
                calendarDayAfterStartDate.setTime(startDate);
                calendarDayAfterStartDate.add(Calendar.DAY_OF_YEAR, 1);
                Calendar calendarNow = GregorianCalendar.getInstance();

                boolean isSameYearDayAfter = calendarNow.get(Calendar.YEAR) == calendarDayAfterStartDate.get(Calendar.YEAR);
                boolean isSameDayOfYearDayAfter = calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDayAfterStartDate.get(Calendar.DAY_OF_YEAR);
                boolean isYesterday = isSameYearDayAfter && isSameDayOfYearDayAfter;

                boolean isSameYear = calendarNow.get(Calendar.YEAR) == calendarStartDate.get(Calendar.YEAR);
                boolean isSameDayOfYear = calendarNow.get(Calendar.DAY_OF_YEAR) == calendarStartDate.get(Calendar.DAY_OF_YEAR);
                boolean isToday = isSameYear && isSameDayOfYear;

                boolean isSameYearDayBefore = calendarNow.get(Calendar.YEAR) == calendarDayBeforeStartDate.get(Calendar.YEAR);
                boolean isSameDayOfYearDayBefore = calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDayBeforeStartDate.get(Calendar.DAY_OF_YEAR);
                boolean isTomorrow = isSameYearDayBefore && isSameDayOfYearDayBefore;

                String startDateDay;

                if (isYesterday) {
                    startDateDay = context.getString(R.string.yesterday_string).toLowerCase();
                } else if (isToday) {
                    startDateDay = context.getString(R.string.today_string).toLowerCase();
                } else if (isTomorrow) {
                    startDateDay = context.getString(R.string.tomorrow_string).toLowerCase();
                } else {
                    // Outside yesterday, today and tomorrow, the label is the day of the month
                    // followed by the short month name in the default locale, for example "5" and
                    // the month abbreviation.
                    startDateDay = calendarStartDate.get(Calendar.DAY_OF_MONTH) + " " + calendarStartDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                }

                // The hour is not padded but the minute is. Hour 9 with minute 5 gives "9:05", and
                // hour 14 with minute 30 gives "14:30".
                String startDateHour = calendarStartDate.get(Calendar.HOUR_OF_DAY) + ":" + (calendarStartDate.get(Calendar.MINUTE) < 10 ? "0" + calendarStartDate.get(Calendar.MINUTE) : calendarStartDate.get(Calendar.MINUTE));
                // A class counts as over only when its end is strictly before now. At the exact
                // end instant it falls into the happening-now branch with a full bar.
                if (calendarEndDate.before(calendarNow)) { // END DATE SAYS class is over
                    //there's a streaming link? show button
                    if (liveClass.getStreamingUrl() != null && liveClass.getStreamingUrl().length() != 0) {
                        liveClassViewHolder.alarm_status_background_iv.setImageResource(R.drawable.circle_shape);
                        liveClassViewHolder.alarm_status_background_iv.clearColorFilter();
                        liveClassViewHolder.alarm_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                        liveClassViewHolder.alarm_status_iv.setColorFilter(weekDayColor);
                        liveClassViewHolder.alarm_status_background_iv.setVisibility(View.VISIBLE);
                        liveClassViewHolder.alarm_status_iv.setVisibility(View.VISIBLE);

                        // The same formatted title is also handed to openLiveClass when the row is
                        // tapped.
                        final String liveClassTitle = context.getString(R.string.live_or_repeated_class_string_date, startDateDay, startDateHour);
                        liveClassViewHolder.live_class_status_tv.setText(liveClassTitle);

                        liveClassViewHolder.live_class_info_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (liveClassUI != null) {
                                    // position is the index captured at bind time, not a value
                                    // looked up when the click happens.
                                    liveClassUI.openLiveClass(liveClass, position, liveClassTitle);
                                }
                            }
                        });
                    } else {
                        liveClassViewHolder.alarm_status_background_iv.setVisibility(View.INVISIBLE);
                        liveClassViewHolder.alarm_status_iv.setVisibility(View.INVISIBLE);

                        final String liveClassTitle = context.getString(R.string.live_soon);
                        liveClassViewHolder.live_class_status_tv.setText(liveClassTitle);

                        liveClassViewHolder.live_class_info_rl.setOnClickListener(null);
                    }

                    // Watch state of a finished class: no percentage means untouched (empty bar),
                    // watched true means done (full bar and check icon), and anything else shows
                    // the stored percentage. Icons are set here even when the branch above made
                    // them invisible.
                    if (liveClass.getProgressPercentageStreaming() == null) {
                        liveClassViewHolder.live_class_title.setTypeface(circular_std_bold);
                        liveClassViewHolder.lesson_progress_bar.setProgress(0);
                        liveClassViewHolder.alarm_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                        liveClassViewHolder.alarm_status_iv.setColorFilter(weekDayColor);
                    } else if (liveClass.getWatchedStreaming() != null && liveClass.getWatchedStreaming() == true) {
                        liveClassViewHolder.live_class_title.setTypeface(circular_std_book);
                        liveClassViewHolder.lesson_progress_bar.setMax(100);
                        liveClassViewHolder.lesson_progress_bar.setProgress(100);
                        liveClassViewHolder.alarm_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);
                        liveClassViewHolder.alarm_status_iv.setColorFilter(weekDayColor);
                        liveClassViewHolder.lesson_progress_bar.getProgressDrawable().setColorFilter(weekDayColor, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        liveClassViewHolder.live_class_title.setTypeface(circular_std_bold);
                        liveClassViewHolder.lesson_progress_bar.setMax(100);
                        // intValue drops the fraction, so a stored 42.9 shows as 42 of 100.
                        liveClassViewHolder.lesson_progress_bar.setProgress(liveClass.getProgressPercentageStreaming().intValue());
                        liveClassViewHolder.alarm_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                        liveClassViewHolder.alarm_status_iv.setColorFilter(weekDayColor);
                        liveClassViewHolder.lesson_progress_bar.getProgressDrawable().setColorFilter(weekDayColor, PorterDuff.Mode.SRC_ATOP);
                    }

                    // For finished classes the more button calls the mark-as-seen-or-unseen
                    // callback with only the class, unlike the upcoming and live branches, which
                    // also pass the position.
                    liveClassViewHolder.more_on_live_class.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (liveClassUI != null) {
                                liveClassUI.moreOnLiveClassWithMarkAsSeenOrUnseen(liveClass);
                            }
                        }
                    });

                } else { //END DATE SAYS class is not over yet

                    // Not over and not yet started: a row tap toggles the alarm for this class
                    // instead of opening it.
                    if (calendarNow.before(calendarStartDate)) {
                        liveClassViewHolder.live_class_info_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (liveClassUI != null) {
                                    liveClassUI.toggleAlarmStatus(liveClass, position);
                                }
                            }
                        });
                        liveClassViewHolder.alarm_status_iv.setImageResource(R.mipmap.ic_alarm_white_24dp);
                        // A non-null alarm id means an alarm is set. In that case the filled
                        // circle takes the day colour and the alarm icon keeps its own colour.
                        // Without an alarm, the circle is plain and the icon carries the tint.
                        if (liveClass.getAlarmId() != null) {
                            liveClassViewHolder.alarm_status_background_iv.setImageResource(R.drawable.circle_shape_green);
                            liveClassViewHolder.alarm_status_background_iv.setColorFilter(weekDayColor);
                            liveClassViewHolder.alarm_status_iv.clearColorFilter();
                        } else {
                            liveClassViewHolder.alarm_status_background_iv.setImageResource(R.drawable.circle_shape);
                            liveClassViewHolder.alarm_status_background_iv.clearColorFilter();
                            liveClassViewHolder.alarm_status_iv.setColorFilter(weekDayColor);
                        }
                        liveClassViewHolder.alarm_status_background_iv.setVisibility(View.VISIBLE);
                        liveClassViewHolder.alarm_status_iv.setVisibility(View.VISIBLE);

                        String liveClassTitle = context.getString(R.string.live_class_string_date, startDateDay, startDateHour);
                        liveClassViewHolder.live_class_status_tv.setText(liveClassTitle);

                        liveClassViewHolder.live_class_title.setTypeface(circular_std_bold);
                        // Upcoming classes always show an empty bar and the bold title, whatever a
                        // recycled holder showed before.
                        liveClassViewHolder.lesson_progress_bar.setProgress(0);
                        liveClassViewHolder.more_on_live_class.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (liveClassUI != null) {
                                    liveClassUI.moreOnLiveClass(liveClass, position);
                                }
                            }
                        });
                    } else {
//                      // if Calendar time is between start and end, "Is happening Now"
                        liveClassViewHolder.alarm_status_background_iv.setImageResource(R.drawable.circle_shape);
                        // Reached when now is at or after the start and not after the end, so the
                        // class is live.
                        liveClassViewHolder.alarm_status_background_iv.clearColorFilter();
                        liveClassViewHolder.alarm_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                        liveClassViewHolder.alarm_status_iv.setColorFilter(weekDayColor);
                        liveClassViewHolder.alarm_status_background_iv.setVisibility(View.VISIBLE);
                        liveClassViewHolder.alarm_status_iv.setVisibility(View.VISIBLE);

                        final String liveClassTitle = context.getString(R.string.live_class_happening_now);
                        liveClassViewHolder.live_class_status_tv.setText(liveClassTitle);

                        liveClassViewHolder.live_class_info_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (liveClassUI != null) {
                                    liveClassUI.openLiveClass(liveClass, position, liveClassTitle);
                                }
                            }
                        });

                        liveClassViewHolder.live_class_title.setTypeface(circular_std_bold);

                        // Progress is elapsed time over total time. With start 10:00, end 11:00
                        // and now 10:15, 900,000 ms over 3,600,000 ms gives 25 percent.
                        long totalLiveClassDuration = calendarEndDate.getTimeInMillis() - calendarStartDate.getTimeInMillis();
                        long currentLiveClassDuration = calendarNow.getTimeInMillis() - calendarStartDate.getTimeInMillis();

                        // The float cast keeps the division from truncating to 0 in integer
                        // arithmetic. The later cast to int drops the fraction, so 25.9 becomes
                        // 25.
                        float percentageWatched = (((float) currentLiveClassDuration / totalLiveClassDuration) * 100);
                        int percentageWatchedInt = (int) percentageWatched;

                        // The value is clamped to 0..100. If start and end are equal and now is
                        // that same instant, 0 divided by 0 as a float is NaN, and casting it
                        // gives 0.
                        if (percentageWatchedInt > 100) {
                            percentageWatchedInt = 100;
                        }
                        if (percentageWatchedInt < 0) {
                            percentageWatchedInt = 0;
                        }

                        liveClassViewHolder.lesson_progress_bar.setMax(100);
                        liveClassViewHolder.lesson_progress_bar.setProgress(percentageWatchedInt);
                        liveClassViewHolder.lesson_progress_bar.getProgressDrawable().setColorFilter(weekDayColor, PorterDuff.Mode.SRC_ATOP);
                        liveClassViewHolder.more_on_live_class.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (liveClassUI != null) {
                                    liveClassUI.moreOnLiveClass(liveClass, position);
                                }
                            }
                        });
                    }
                }
            } else {
                liveClassViewHolder.live_class_status_tv.setText("");
                liveClassViewHolder.live_class_info_rl.setOnClickListener(null);
                liveClassViewHolder.more_on_live_class.setOnClickListener(null);
                liveClassViewHolder.alarm_status_background_iv.setVisibility(View.INVISIBLE);
                liveClassViewHolder.alarm_status_iv.setVisibility(View.INVISIBLE);
                liveClassViewHolder.lesson_progress_bar.setProgress(0);
            }
//          //if the item immediately before this one is a Week Day Pin, our superior separator line should be invisible
            if (getItemViewType(position - 1) == WEEK_DAY_PIN) {
                // For position 0, getItemViewType(-1) returns -1. The first row therefore shows
                // its top separator unless a header comes before it.
                liveClassViewHolder.superior_separator.setVisibility(View.GONE);
            } else {
                liveClassViewHolder.superior_separator.setVisibility(View.VISIBLE);
            }
//          //if the item immediately after this one is a Week Day Pin or the last object, our bottom RelativeLayout should be hidden
            if (getItemViewType(position + 1) == WEEK_DAY_PIN || position == liveClassesOrganizedByWeekDay.size() - 1) {
                // The bottom part is hidden on the last row of each day group. At the end of the
                // list, position + 1 is out of range and yields -1, so the size check catches that
                // case.
                liveClassViewHolder.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                liveClassViewHolder.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }

            // The boost label appears only for LiveClassBoost items with a non-null name, shown
            // upper-cased. It is hidden for every other item.
            if (liveClass instanceof LiveClassBoost) {
                LiveClassBoost lc = (LiveClassBoost) liveClass;
                if (lc.getNameBoost() != null) {
                    liveClassViewHolder.boost_tv.setText(lc.getNameBoost().toUpperCase());
                    liveClassViewHolder.boost_tv.setTypeface(circular_std_bold);
                    liveClassViewHolder.boost_tv.setVisibility(View.VISIBLE);
                } else {
                    liveClassViewHolder.boost_tv.setVisibility(View.GONE);
                }
            } else {
                liveClassViewHolder.boost_tv.setVisibility(View.GONE);
            }
        } else if (viewType == LIVE_CLASS_EDITED) {
            //THIS LESSON HAS VIDEOS
            //MARK: LESSON CLASS EDITED

            //get content
            final LiveClassChimera liveClassEdited = (LiveClassChimera) liveClassesOrganizedByWeekDay.get(position);
//          //get object
            final ViewHolderLiveClassEdited liveClassEditedViewHolder = (ViewHolderLiveClassEdited) viewHolder;

//          //parse date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            // Same fallback tint as plain class rows, used until a start date supplies the day's
            // colour.
            int weekDayColor = Color.parseColor("#00daa6");

            Date startDate = null;
            if (liveClassEdited.getTransmissionDate() != null) {
                try {
                    startDate = sdf.parse(liveClassEdited.getTransmissionDate().replace("Z", "+0000"));
                } catch (ParseException e) {

                }
            }

//          //get date in a Calendar and sets the correct weekDayColor for our download_lesson, download_status and progressbars
            Calendar calendarStartDate = GregorianCalendar.getInstance();
            // Unlike the plain branch, this calendar is created before the start is known. Without
            // a start it holds the current time, but it is only read inside the later start-date
            // check.
            if (startDate != null) {
                calendarStartDate.setTime(startDate);
                weekDayColor = Color.parseColor(WeekDayEnum.getBackgroundColor(calendarStartDate.get(Calendar.DAY_OF_WEEK)));
            }

            int textColorOpacity;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                textColorOpacity = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                textColorOpacity = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }

//          //setup the correct typeFace
            liveClassEditedViewHolder.download_status_tv.setTypeface(circular_std_book);
            // Typefaces for the download status, teacher and discipline lines are set before their
            // text and visibility are decided below.
            liveClassEditedViewHolder.teacher_name.setTypeface(circular_std_book);
            liveClassEditedViewHolder.discipline_name.setTypeface(circular_std_book);
            String disciplineName = null;
            if (liveClassEdited.getDiscipline() != null) {
                disciplineName = liveClassEdited.getDiscipline().getName();
            }
            if (disciplineName != null) {
                liveClassEditedViewHolder.discipline_name.setText(disciplineName);
                liveClassEditedViewHolder.discipline_name.setVisibility(View.VISIBLE);
            } else {
                liveClassEditedViewHolder.discipline_name.setVisibility(View.GONE);
            }

            // Taps on the info area open the VOD lesson. The callback receives the bind-time
            // position and the tapped layout itself.
            liveClassEditedViewHolder.lesson_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveClassUI != null) {
                        liveClassUI.openLessonVOD(liveClassEdited, position, liveClassEditedViewHolder.lesson_info_rl);
                    }
                }
            });

            // The more icon is tinted with the half-opacity colour in place, as in plain class
            // rows.
            liveClassEditedViewHolder.more_on_lesson.getDrawable().setColorFilter(textColorOpacity, PorterDuff.Mode.SRC_ATOP);
            liveClassEditedViewHolder.more_on_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveClassUI != null) {
                        liveClassUI.moreOnLessonVOD(liveClassEdited, position);
                    }
                }
            });

            //setup the correct text
            liveClassEditedViewHolder.lesson_title.setText(liveClassEdited.getName());
            if (liveClassEdited.getTeacher() != null) {
                liveClassEditedViewHolder.teacher_name.setText(liveClassEdited.getTeacher().getName());
            } else {
                liveClassEditedViewHolder.teacher_name.setText("");
            }


//          //MARK: LIVE_CLASS
            liveClassEditedViewHolder.live_class_status_tv.setTypeface(circular_std_bold);
            liveClassEditedViewHolder.live_class_status_tv.setTextColor(weekDayColor);

            // Lesson rows always use the replay-style date text and never compare with an end time
            // the way plain rows do.
            if (startDate != null) {
//              //create useful instances
                final Calendar calendarDayBeforeStartDate = GregorianCalendar.getInstance();
                calendarDayBeforeStartDate.setTime(startDate);
                // As in the header branch, the "DayBefore" calendar matches today when the class is
                // tomorrow, and the "DayAfter" calendar matches today when the class was yesterday.
                calendarDayBeforeStartDate.add(Calendar.DAY_OF_YEAR, -1);
                Calendar calendarDayAfterStartDate = GregorianCalendar.getInstance();
                calendarDayAfterStartDate.setTime(startDate);
                calendarDayAfterStartDate.add(Calendar.DAY_OF_YEAR, 1);
                Calendar calendarNow = GregorianCalendar.getInstance();

                boolean isSameYearDayAfter = calendarNow.get(Calendar.YEAR) == calendarDayAfterStartDate.get(Calendar.YEAR);
                boolean isSameDayOfYearDayAfter = calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDayAfterStartDate.get(Calendar.DAY_OF_YEAR);
                boolean isYesterday = isSameYearDayAfter && isSameDayOfYearDayAfter;

                boolean isSameYear = calendarNow.get(Calendar.YEAR) == calendarStartDate.get(Calendar.YEAR);
                boolean isSameDayOfYear = calendarNow.get(Calendar.DAY_OF_YEAR) == calendarStartDate.get(Calendar.DAY_OF_YEAR);
                boolean isToday = isSameYear && isSameDayOfYear;

                boolean isSameYearDayBefore = calendarNow.get(Calendar.YEAR) == calendarDayBeforeStartDate.get(Calendar.YEAR);
                boolean isSameDayOfYearDayBefore = calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDayBeforeStartDate.get(Calendar.DAY_OF_YEAR);
                boolean isTomorrow = isSameYearDayBefore && isSameDayOfYearDayBefore;

                String startDateDay;

                if (isYesterday) {
                    // Relative day labels are lower-cased here because they are inserted
                    // mid-sentence into the format string, unlike the header's standalone label.
                    startDateDay = context.getString(R.string.yesterday_string).toLowerCase();
                } else if (isToday) {
                    startDateDay = context.getString(R.string.today_string).toLowerCase();
                } else if (isTomorrow) {
                    startDateDay = context.getString(R.string.tomorrow_string).toLowerCase();
                } else {
                    startDateDay = calendarStartDate.get(Calendar.DAY_OF_MONTH) + " " + calendarStartDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                }

                String startDateHour = calendarStartDate.get(Calendar.HOUR_OF_DAY) + ":" + (calendarStartDate.get(Calendar.MINUTE) < 10 ? "0" + calendarStartDate.get(Calendar.MINUTE) : calendarStartDate.get(Calendar.MINUTE));
                String liveClassTitle = context.getString(R.string.live_or_repeated_class_string_date, startDateDay, startDateHour);
                liveClassEditedViewHolder.live_class_status_tv.setText(liveClassTitle);
            } else {
                liveClassEditedViewHolder.live_class_status_tv.setText("");
            }
            //MARK: DOWNLOAD STATUS
            //download status (fully or partially downloaded)
            int downloadedVideos = 0;
            // Without a UI the count stays 0, which every later check treats as nothing
            // downloaded.
            if (liveClassUI != null) {
                downloadedVideos = liveClassUI.getNumberOfDownloadedVideosFromModule(liveClassEdited);
            }
            // The download state needs a non-zero count and a known video total. For lesson rows
            // that total is above zero, because getItemViewType picks this type only for such
            // items.
            if (downloadedVideos != 0 && liveClassEdited.getContentCounts() != null && liveClassEdited.getContentCounts().getVideos() != null) {
                // Reaching or exceeding the total, for example 5 of 5, shows the downloaded text
                // with the tinted download icon and hides the download bar.
                if (downloadedVideos >= liveClassEdited.getContentCounts().getVideos()) {
                    liveClassEditedViewHolder.download_status_tv.setText(context.getString(R.string.downloaded_lesson));
                    liveClassEditedViewHolder.download_lesson.setColorFilter(weekDayColor);
                    liveClassEditedViewHolder.download_status_tv.setTextColor(weekDayColor);
                    liveClassEditedViewHolder.download_lesson.setVisibility(View.VISIBLE);
                    liveClassEditedViewHolder.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                    liveClassEditedViewHolder.download_status_tv.setVisibility(View.VISIBLE);
                    liveClassEditedViewHolder.download_info_ll.setVisibility(View.VISIBLE);
                } else { //downloading partially
                    // For a partial download, 3 of 5 sets max 5 and progress 3. Exactly one
                    // download uses the singular string, and other counts use the plural. Both
                    // strings receive the count and the total.
                    liveClassEditedViewHolder.progress_bar_download_lesson.setMax(liveClassEdited.getContentCounts().getVideos());
                    liveClassEditedViewHolder.progress_bar_download_lesson.setProgress(downloadedVideos);
                    if (downloadedVideos == 1) {
                        liveClassEditedViewHolder.download_status_tv.setText(context.getString(R.string.one_downloaded_videos_lesson, downloadedVideos, liveClassEdited.getContentCounts().getVideos()));
                    } else {
                        liveClassEditedViewHolder.download_status_tv.setText(context.getString(R.string.downloaded_videos_lesson, downloadedVideos, liveClassEdited.getContentCounts().getVideos()));
                    }
                    liveClassEditedViewHolder.progress_bar_download_lesson.getProgressDrawable().setColorFilter(weekDayColor, PorterDuff.Mode.SRC_ATOP);
                    liveClassEditedViewHolder.download_status_tv.setTextColor(weekDayColor);
                    liveClassEditedViewHolder.download_lesson.setVisibility(View.INVISIBLE);
                    liveClassEditedViewHolder.download_status_tv.setVisibility(View.VISIBLE);
                    liveClassEditedViewHolder.progress_bar_download_lesson.setVisibility(View.VISIBLE);
                    liveClassEditedViewHolder.download_info_ll.setVisibility(View.VISIBLE);
                }
            } else {
                // With nothing downloaded, the download views are made invisible. The container
                // itself is removed here only when the lesson isn't a favourite, because a
                // favourite still shows its icon in it.
                liveClassEditedViewHolder.download_lesson.setVisibility(View.INVISIBLE);
                liveClassEditedViewHolder.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                liveClassEditedViewHolder.download_status_tv.setVisibility(View.INVISIBLE);

                if (liveClassEdited.getFavorite() == null || liveClassEdited.getFavorite() == false) {
                    liveClassEditedViewHolder.download_info_ll.setVisibility(View.GONE);
                }
            }

            //MARK: WATCH PROGRESS
//          //calculate watch progress
            if (liveClassEdited.getProgressPercentageStreaming() == null && (liveClassEdited.getProgress() == null || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) {

                // First case: there is no streaming percentage and no usable video progress, so
                // the bar is empty and the icon is a tinted play arrow.
                liveClassEditedViewHolder.lesson_title.setTypeface(circular_std_bold);
                liveClassEditedViewHolder.lesson_progress_bar.setProgress(0);
                liveClassEditedViewHolder.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                liveClassEditedViewHolder.lesson_progress_status_iv.setColorFilter(weekDayColor);
            } else if ((liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null && liveClassEdited.getProgress().getWatchedVideos() >= liveClassEdited.getContentCounts().getVideos()) || // MARK: Finished Video Progress
                    (liveClassEdited.getWatchedStreaming() != null && liveClassEdited.getWatchedStreaming() == true)) { // MARK: Finished Streaming Progress

                // Finished when watched videos reach the video total (for example 4 of 4) or
                // streaming was marked watched. The bar is filled to the video total, which is
                // above zero for lesson rows.
                liveClassEditedViewHolder.lesson_title.setTypeface(circular_std_book);
                liveClassEditedViewHolder.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                liveClassEditedViewHolder.lesson_progress_bar.setProgress(liveClassEdited.getContentCounts().getVideos());
                liveClassEditedViewHolder.lesson_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);
                liveClassEditedViewHolder.lesson_progress_status_iv.setColorFilter(weekDayColor);
                liveClassEditedViewHolder.lesson_progress_bar.getProgressDrawable().setColorFilter(weekDayColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                liveClassEditedViewHolder.lesson_title.setTypeface(circular_std_bold);
                // Partial progress prefers video counts, so 2 of 4 videos sets max 4 and progress
                // 2. Without them it falls back to the streaming percentage out of 100.
                if (liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null) {
                    liveClassEditedViewHolder.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                    liveClassEditedViewHolder.lesson_progress_bar.setProgress(liveClassEdited.getProgress().getWatchedVideos().intValue());
                } else if (liveClassEdited.getProgressPercentageStreaming() != null) {
                    liveClassEditedViewHolder.lesson_progress_bar.setMax(100);
                    liveClassEditedViewHolder.lesson_progress_bar.setProgress(liveClassEdited.getProgressPercentageStreaming().intValue());
                }

                liveClassEditedViewHolder.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                liveClassEditedViewHolder.lesson_progress_status_iv.setColorFilter(weekDayColor);
                liveClassEditedViewHolder.lesson_progress_bar.getProgressDrawable().setColorFilter(weekDayColor, PorterDuff.Mode.SRC_ATOP);
            }

            //MARK: SET FAVORITE ICON VISIBILITY
            if (liveClassEdited.getFavorite() != null && liveClassEdited.getFavorite() == true) {
                // A favourite gets the star tinted with the day colour and always forces the info
                // container visible, even with no downloads.
                liveClassEditedViewHolder.iv_favorite.setColorFilter(weekDayColor);
                liveClassEditedViewHolder.iv_favorite.setVisibility(View.VISIBLE);
                liveClassEditedViewHolder.download_info_ll.setVisibility(View.VISIBLE);
            } else {
                liveClassEditedViewHolder.iv_favorite.setVisibility(View.GONE);
                // The container is removed only when there is also no download state. A lesson
                // that has downloads keeps it visible.
                if (downloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null) {
                    liveClassEditedViewHolder.download_info_ll.setVisibility(View.GONE);
                }
            }
//          //if the item immediately before this one is a Week Day Pin, our superior separator line should be invisible
            if (getItemViewType(position - 1) == WEEK_DAY_PIN) {
                liveClassEditedViewHolder.superior_separator.setVisibility(View.GONE);
            } else {
                liveClassEditedViewHolder.superior_separator.setVisibility(View.VISIBLE);
            }
//          //if the item immediately after this one is a Week Day Pin or the last object, our bottom RelativeLayout should be hidden
            if (getItemViewType(position + 1) == WEEK_DAY_PIN || position == liveClassesOrganizedByWeekDay.size() - 1) {
                liveClassEditedViewHolder.weekplan_card_bottom_rl.setVisibility(View.GONE);
            } else {
                liveClassEditedViewHolder.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }

            // After these checks the info container ends visible exactly when the lesson has
            // downloads with a known total, is a favourite, or has a boost name. Otherwise it ends
            // gone. Each hide repeats the whole condition, so it never undoes a show made earlier
            // in the bind.
            if (liveClassEdited instanceof LiveClassBoost) {
                LiveClassBoost lc = (LiveClassBoost) liveClassEdited;
                if (lc.getNameBoost() != null) {
                    liveClassEditedViewHolder.boost_tv.setText(lc.getNameBoost().toUpperCase());
                    liveClassEditedViewHolder.boost_tv.setTypeface(circular_std_bold);
                    liveClassEditedViewHolder.boost_tv.setVisibility(View.VISIBLE);
                    liveClassEditedViewHolder.download_info_ll.setVisibility(View.VISIBLE);
                } else {
                    liveClassEditedViewHolder.boost_tv.setVisibility(View.GONE);
                    if ((liveClassEdited.getFavorite() == null || !liveClassEdited.getFavorite()) && (downloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) {
                        liveClassEditedViewHolder.download_info_ll.setVisibility(View.GONE);
                    }
                }
            } else {
                liveClassEditedViewHolder.boost_tv.setVisibility(View.GONE);
                if ((liveClassEdited.getFavorite() == null || !liveClassEdited.getFavorite()) && (downloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) {
                    liveClassEditedViewHolder.download_info_ll.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Before any list is set the adapter is empty. After that, the count follows the stored
        // list directly.
        if (liveClassesOrganizedByWeekDay != null) {
            return liveClassesOrganizedByWeekDay.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a null or empty list, an out-of-range position (onBindViewHolder probes
        // position - 1 and position + 1), a null item, or an item of any other type.
        if (liveClassesOrganizedByWeekDay != null && liveClassesOrganizedByWeekDay.size() > 0 && position >= 0 && position < liveClassesOrganizedByWeekDay.size()) {
            Object item = liveClassesOrganizedByWeekDay.get(position);
            if (item != null) {
                if (item instanceof String) {
                    return WEEK_DAY_PIN;
                } else if (item instanceof LiveClassChimera) {
                    LiveClassChimera liveClass = (LiveClassChimera) item;
                    // The lesson layout requires a video count above zero. A zero or missing count
                    // gives a plain class row, so an item switches layouts when its counts change.
                    if (liveClass.getContentCounts() != null && liveClass.getContentCounts().getVideos() != null && liveClass.getContentCounts().getVideos() > 0) {
                        return LIVE_CLASS_EDITED;
                    } else {
                        return LIVE_CLASS;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Only the reference is stored. No notify call is made here, so rows change once the
     * RecyclerView is told about the new data, and later changes to this list are seen directly.
     */
    public void setLiveClassesOrganizedByWeekDay(ArrayList<Object> liveClassesOrganizedByWeekDay) {
        this.liveClassesOrganizedByWeekDay = liveClassesOrganizedByWeekDay;
    }

    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public ArrayList<Object> getLiveClassesOrganizedByWeekDay() {
        return liveClassesOrganizedByWeekDay;
    }

    /**
     * Stored as given. Headers read it only while binding, so headers already on screen change
     * only when they are bound again.
     */
    public void setDayOfWeekDisciplinesMap(HashMap<String, String> dayOfWeekDisciplinesMap) {
        this.dayOfWeekDisciplinesMap = dayOfWeekDisciplinesMap;
    }

    /**
     * Holds the views of a plain live class row. They are looked up once in the constructor, so
     * binding doesn't search the view tree again.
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

        public ViewHolderLiveClass(View view) {
            super(view);
            row = view;
            live_class_info_rl = (RelativeLayout) view.findViewById(R.id.live_class_info_rl);
            weekplan_card_bottom_rl = (RelativeLayout) view.findViewById(R.id.weekplan_card_bottom_rl);
            live_class_status_tv = (TextView) view.findViewById(R.id.live_class_status_tv);
            live_class_title = (TextView) view.findViewById(R.id.live_class_title);
            teacher_name = (TextView) view.findViewById(R.id.teacher_name);
            more_on_live_class = (ImageView) view.findViewById(R.id.more_on_live_class);
            alarm_status_background_iv = (ImageView) view.findViewById(R.id.alarm_status_background_iv);
            alarm_status_iv = (ImageView) view.findViewById(R.id.alarm_status_iv);
            alarm_status_rl = (RelativeLayout) view.findViewById(R.id.alarm_status_rl);
            discipline_name = (TextView) view.findViewById(R.id.discipline_name);
            superior_separator = view.findViewById(R.id.superior_separator);
            boost_tv = (TextView) view.findViewById(R.id.boost_tv);
            lesson_progress_bar = (ProgressBar) view.findViewById(R.id.lesson_progress_bar);
        }
    }

    /**
     * Holds the three text views of a day header row: the day label, the date and the disciplines
     * subtitle.
     */
    public static class ViewHolderWeekDayPin extends RecyclerView.ViewHolder {

        public View row;
        public TextView weekDay_name_pin;
        public TextView date_tv;
        public TextView week_day_disc_tv;

        public ViewHolderWeekDayPin(View view) {
            super(view);
            row = view;
            weekDay_name_pin = (TextView) view.findViewById(R.id.discipline_name_pin);
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            week_day_disc_tv = (TextView) view.findViewById(R.id.week_day_disc_tv);
        }
    }

    /**
     * Holds the views of a lesson row: info area, download container with icon, bar and text,
     * watch progress, favourite star, separators, status line and boost label.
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


        public ViewHolderLiveClassEdited(View view) {
            super(view);
            row = view;
            lesson_info_rl = (RelativeLayout) view.findViewById(R.id.lesson_info_rl);
            weekplan_card_bottom_rl = (RelativeLayout) view.findViewById(R.id.weekplan_card_bottom_rl);
            download_info_ll = (LinearLayout) view.findViewById(R.id.download_info_ll);
            download_lesson = (ImageView) view.findViewById(R.id.download_lesson);
            progress_bar_download_lesson = (ProgressBar) view.findViewById(R.id.progress_bar_download_lesson);
            download_status_tv = (TextView) view.findViewById(R.id.download_status_tv);
            lesson_title = (TextView) view.findViewById(R.id.lesson_title);
            teacher_name = (TextView) view.findViewById(R.id.teacher_name);
            more_on_lesson = (ImageView) view.findViewById(R.id.more_on_lesson);
            lesson_progress_bar = (ProgressBar) view.findViewById(R.id.lesson_progress_bar);
            lesson_progress_status_iv = (ImageView) view.findViewById(R.id.lesson_progress_status_iv);
            iv_favorite = (ImageView) view.findViewById(R.id.iv_favorite);
            discipline_name = (TextView) view.findViewById(R.id.discipline_name);
            superior_separator = view.findViewById(R.id.superior_separator);
            live_class_status_tv = (TextView) view.findViewById(R.id.live_class_status_tv);
            boost_tv = (TextView) view.findViewById(R.id.boost_tv);
        }
    }
}

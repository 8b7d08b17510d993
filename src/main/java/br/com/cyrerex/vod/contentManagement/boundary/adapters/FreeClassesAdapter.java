/*
 * Feeds a RecyclerView of free classes from one mixed list: Integer entries mark section headers,
 * a String is a thumbnail URL that opens the class stored right after it, and each
 * LiveClassChimera becomes a card. getItemViewType picks a row type for each entry, comparing a
 * class's start time, parsed as UTC, with the current time. Upcoming classes get the live layout,
 * while started, past or undated ones get the edited layout. onCreateViewHolder inflates the
 * matching holder and onBindViewHolder fills it with a weekday tint, a relative date label,
 * download and watch progress, and joins neighbouring cards of one type into a group. Taps go to
 * the IFreeClassesUI given to the constructor, and the adapter reports no rows until
 * setFreeClassesOrganized supplies a list.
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
import br.com.cyrerex.vod.contentManagement.boundary.IFreeClassesUI;
import br.com.cyrerex.vod.contentManagement.controller.IFreeClassesController;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassBoost;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekDayEnum;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps no per-row state besides the list. Most card properties are set on both sides of each
 * condition because RecyclerView hands a holder from one position to another of the same type, and
 * anything left unset would show the previous class's values.
 */
public class FreeClassesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. These are this adapter's own values; Integer section markers in the list
     * use IFreeClassesController's constants and are translated in getItemViewType.
     */
    private final static int CLASSES_ONLY_TOMORROW = 0;
    private final static int CLASS_THUMB = 1;
    private final static int LIVE_CLASS_EDITED = 2;
    private final static int NEXT_CLASSES = 3;
    private final static int WATCH_AGAIN_CLASSES = 4;
    /**
     * Public, unlike the other ids, so it can be compared against outside this adapter.
     */
    public final static int LIVE_CLASS = 5;

    /**
     * Source of asset fonts, strings and colours during binding.
     */
    private Context context;
    /**
     * May be null: every tap handler and the downloaded-video count check it first, and with null
     * the count stays 0.
     */
    private IFreeClassesUI freeClassesUI;

    /**
     * Entries are Integer section markers, String thumbnail URLs each followed by their
     * LiveClassChimera, or LiveClassChimera cards. Null until set, in which case getItemCount is 0
     * and getItemViewType returns -1.
     */
    private ArrayList<Object> freeClassesOrganized;

    /**
     * Thumbnail row; binding reads the URL at its own position and the class at the next position.
     */
    public static class ViewHolderClassThumb extends RecyclerView.ViewHolder {

        public View row;
        public ImageView class_thumb_iv;

        public ViewHolderClassThumb(View itemView) {
            super(itemView);

            this.row = itemView;
            class_thumb_iv = (ImageView) itemView.findViewById(R.id.class_thumb_iv);

        }

    }

    /**
     * Shared by the NEXT_CLASSES and WATCH_AGAIN_CLASSES headers and by the -1 fallback. The
     * header text is chosen at bind time from the holder's type, so one layout serves both
     * headers.
     */
    public static class ViewHolderSubtitle extends RecyclerView.ViewHolder {

        public View row;
        public TextView subtitle_tv;

        public ViewHolderSubtitle(View itemView) {
            super(itemView);

            this.row = itemView;
            subtitle_tv = (TextView) itemView.findViewById(R.id.subtitle_tv);

        }

    }

    /**
     * CLASSES_ONLY_TOMORROW row; binding only applies fonts, so both texts come from the layout.
     */
    public static class ViewHolderClassesTomorrow extends RecyclerView.ViewHolder {

        public View row;
        public TextView come_back_tomorrow_free_classes_tv;
        public TextView all_for_today_tv;

        public ViewHolderClassesTomorrow(View itemView) {
            super(itemView);

            this.row = itemView;
            all_for_today_tv = (TextView) itemView.findViewById(R.id.all_for_today_tv);
            come_back_tomorrow_free_classes_tv = (TextView) itemView.findViewById(R.id.come_back_tomorrow_free_classes_tv);

        }

    }

    /**
     * Card for a class whose start lies ahead, including the alarm toggle views and the separator
     * and bottom views used for grouping.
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

        public ViewHolderLiveClass(View itemView) {
            super(itemView);

            this.row = itemView;

            live_class_info_rl = (RelativeLayout) itemView.findViewById(R.id.live_class_info_rl);
            weekplan_card_bottom_rl = (RelativeLayout) itemView.findViewById(R.id.weekplan_card_bottom_rl);
            live_class_status_tv = (TextView) itemView.findViewById(R.id.live_class_status_tv);
            live_class_title = (TextView) itemView.findViewById(R.id.live_class_title);
            teacher_name = (TextView) itemView.findViewById(R.id.teacher_name);
            more_on_live_class = (ImageView) itemView.findViewById(R.id.more_on_live_class);
            alarm_status_background_iv = (ImageView) itemView.findViewById(R.id.alarm_status_background_iv);
            alarm_status_iv = (ImageView) itemView.findViewById(R.id.alarm_status_iv);
            alarm_status_rl = (RelativeLayout) itemView.findViewById(R.id.alarm_status_rl);
            discipline_name = (TextView) itemView.findViewById(R.id.discipline_name);
            superior_separator = itemView.findViewById(R.id.superior_separator);
            boost_tv = (TextView) itemView.findViewById(R.id.boost_tv);
            lesson_progress_bar = (ProgressBar) itemView.findViewById(R.id.lesson_progress_bar);

        }

    }

    /**
     * Card for a class that has started, ended or has no start date, adding download,
     * watch-progress and favourite views.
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

        public ViewHolderLiveClassEdited(View itemView) {
            super(itemView);

            this.row = itemView;

            lesson_info_rl = (RelativeLayout) itemView.findViewById(R.id.lesson_info_rl);
            weekplan_card_bottom_rl = (RelativeLayout) itemView.findViewById(R.id.weekplan_card_bottom_rl);
            download_info_ll = (LinearLayout) itemView.findViewById(R.id.download_info_ll);
            download_lesson = (ImageView) itemView.findViewById(R.id.download_lesson);
            progress_bar_download_lesson = (ProgressBar) itemView.findViewById(R.id.progress_bar_download_lesson);
            download_status_tv = (TextView) itemView.findViewById(R.id.download_status_tv);
            lesson_title = (TextView) itemView.findViewById(R.id.lesson_title);
            teacher_name = (TextView) itemView.findViewById(R.id.teacher_name);
            more_on_lesson = (ImageView) itemView.findViewById(R.id.more_on_lesson);
            lesson_progress_bar = (ProgressBar) itemView.findViewById(R.id.lesson_progress_bar);
            lesson_progress_status_iv = (ImageView) itemView.findViewById(R.id.lesson_progress_status_iv);
            iv_favorite = (ImageView) itemView.findViewById(R.id.iv_favorite);
            discipline_name = (TextView) itemView.findViewById(R.id.discipline_name);
            superior_separator = itemView.findViewById(R.id.superior_separator);
            live_class_status_tv = (TextView) itemView.findViewById(R.id.live_class_status_tv);
            boost_tv = (TextView) itemView.findViewById(R.id.boost_tv);

        }

    }

    /**
     * Neither argument is checked here; binding guards each freeClassesUI call with a null check.
     */
    public FreeClassesAdapter(Context context, IFreeClassesUI freeClassesUI) {
        this.context = context;
        this.freeClassesUI = freeClassesUI;
    }

    /**
     * Inflates one layout per row type with attachToRoot false, as RecyclerView requires. Both
     * header types and the fallback share the subtitle layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        switch (viewType){

            case CLASSES_ONLY_TOMORROW:
                viewHolder = new ViewHolderClassesTomorrow(LayoutInflater.from(parent.getContext()).inflate(R.layout.free_class_tomorrow_row, parent, false));
                break;
            case CLASS_THUMB:
                viewHolder = new ViewHolderClassThumb(LayoutInflater.from(parent.getContext()).inflate(R.layout.free_class_thumb_row, parent, false));
                break;
            case LIVE_CLASS_EDITED:
                viewHolder = new ViewHolderLiveClassEdited(LayoutInflater.from(parent.getContext()).inflate(R.layout.weekplan_ui_live_edited_row, parent, false));
                break;
            case WATCH_AGAIN_CLASSES:
                viewHolder = new ViewHolderSubtitle(LayoutInflater.from(parent.getContext()).inflate(R.layout.free_classes_subtitle_row, parent, false));
                break;
            case NEXT_CLASSES:
                viewHolder = new ViewHolderSubtitle(LayoutInflater.from(parent.getContext()).inflate(R.layout.free_classes_subtitle_row, parent, false));
                break;
            case LIVE_CLASS:
                viewHolder = new ViewHolderLiveClass(LayoutInflater.from(parent.getContext()).inflate(R.layout.weekplan_ui_live_row, parent, false));
                break;
            // Catches the -1 type so a holder is always returned even for an unknown entry.
            default:
                viewHolder = new ViewHolderSubtitle(LayoutInflater.from(parent.getContext()).inflate(R.layout.free_classes_subtitle_row, parent, false));
                break;

        }
        return viewHolder;

    }

    /**
     * Dispatches on the type stored in the holder when it was created, not on a fresh
     * getItemViewType call, so each cast below matches the holder class built by
     * onCreateViewHolder. Card branches recompute dates against the current time on every bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The three typefaces are loaded from assets on each bind and shared by whichever branch
        // runs.
        Typeface circularStdBlack = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Black.otf");
        Typeface circularStdBold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface circularStdBook = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");

        // Only types 0 to 5 are handled; a -1 subtitle holder falls through every branch and is
        // left as inflated.
        int viewType = holder.getItemViewType();

        if(viewType == NEXT_CLASSES){

            // Header text comes from a string resource, not from the list entry.
            ViewHolderSubtitle vhnextFreeClasses = (ViewHolderSubtitle)holder;
            vhnextFreeClasses.subtitle_tv.setTypeface(circularStdBold);
            vhnextFreeClasses.subtitle_tv.setText(context.getString(R.string.next_free_classes));

        }else if(viewType == WATCH_AGAIN_CLASSES){

            ViewHolderSubtitle vhwatchAgain = (ViewHolderSubtitle)holder;
            vhwatchAgain.subtitle_tv.setTypeface(circularStdBold);
            vhwatchAgain.subtitle_tv.setText(context.getString(R.string.watch_again));

        }else if(viewType == CLASS_THUMB){

            ViewHolderClassThumb vhClassThumb = (ViewHolderClassThumb)holder;

            // Precondition: a thumbnail URL must be followed in the list by its class; otherwise
            // the cast or the get at position+1 throws.
            final String classThumbUrl = (String)freeClassesOrganized.get(position);
            final LiveClassChimera liveClassEdited = (LiveClassChimera)freeClassesOrganized.get(position+1);

            // fit waits for the ImageView's measured size and centerCrop fills it, cropping
            // whatever overflows.
            Picasso.with(context)
                    .load(classThumbUrl)
                    .fit()
                    .centerCrop()
                    .into(vhClassThumb.class_thumb_iv);

            // The final locals are captured, so the listener set in this bind opens this bind's
            // class. Unlike the card branch, null is passed as the second argument.
            vhClassThumb.class_thumb_iv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(freeClassesUI != null){
                        freeClassesUI.openLessonVOD(liveClassEdited, null);
                    }
                }
            });

        }else if(viewType == CLASSES_ONLY_TOMORROW){

            // Only fonts change; the texts are whatever the layout defines.
            ViewHolderClassesTomorrow vhclassesOnlyTomorrow = (ViewHolderClassesTomorrow)holder;
            vhclassesOnlyTomorrow.all_for_today_tv.setTypeface(circularStdBlack);
            vhclassesOnlyTomorrow.come_back_tomorrow_free_classes_tv.setTypeface(circularStdBook);

        }else if(viewType == LIVE_CLASS_EDITED) {

            // Card for a class that is not upcoming, as decided in getItemViewType.
            final LiveClassChimera liveClassEdited = (LiveClassChimera)freeClassesOrganized.get(position);
            final ViewHolderLiveClassEdited vhLiveClassEdited = (ViewHolderLiveClassEdited)holder;

            // Fallback tint used when the class has no parseable start date.
            int backgroundColor = Color.parseColor("#00daa6");

            // The trailing +0000 is literal text to SimpleDateFormat, so only strings ending
            // exactly in +0000 parse, such as a value ending T13:00:00.000+0000. The UTC zone
            // makes the fields read as UTC.
            SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS+0000");
            iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));

            // A missing or unparseable start leaves this null, which keeps the fallback tint and
            // blanks the status text below.
            Date dateTransmission = null;
            try {
                if(liveClassEdited.getTransmissionDate() != null){
                    dateTransmission = iso8601.parse(liveClassEdited.getTransmissionDate());
                }
            }catch (ParseException e){}

            // A null end is replaced further down by the start plus one hour.
            Date dateTransmissionEnd = null;
            try {
                if(liveClassEdited.getTransmissionEndDate() != null){
                    dateTransmissionEnd = iso8601.parse(liveClassEdited.getTransmissionEndDate());
                }
            }catch (ParseException e){}

            if(dateTransmission != null) {

                // The calendar uses the device's default zone, so the weekday is local. A class at
                // 01:00 UTC tints as the previous weekday for a user at UTC-3, where it starts at
                // 22:00.
                Calendar calendarTransmissionDate = GregorianCalendar.getInstance();
                calendarTransmissionDate.setTime(dateTransmission);

                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the returned
                // string must be a colour Color.parseColor accepts.
                backgroundColor = Color.parseColor(WeekDayEnum.getBackgroundColor(calendarTransmissionDate.get(Calendar.DAY_OF_WEEK)));

            }

            vhLiveClassEdited.download_status_tv.setTypeface(circularStdBook);
            vhLiveClassEdited.teacher_name.setTypeface(circularStdBook);

            vhLiveClassEdited.discipline_name.setTypeface(circularStdBook);
            // The discipline view is hidden rather than emptied when the class or its discipline
            // has no name, so the layout collapses that line.
            String disciplineName = null;

            if(liveClassEdited.getDiscipline() != null){
                disciplineName = liveClassEdited.getDiscipline().getName();
            }

            if(disciplineName != null) {
                vhLiveClassEdited.discipline_name.setText(disciplineName);
                vhLiveClassEdited.discipline_name.setVisibility(View.VISIBLE);
            }else{
                vhLiveClassEdited.discipline_name.setVisibility(View.GONE);
            }

            // Passes the info layout together with the class, where the thumbnail row passes null.
            vhLiveClassEdited.lesson_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(freeClassesUI != null){
                        freeClassesUI.openLessonVOD(liveClassEdited, vhLiveClassEdited.lesson_info_rl);
                    }
                }
            });

            // Resources.getColor(int, Theme) exists only from API 23; older devices use the
            // single-argument form.
            int color = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                color = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }
            // Tints the more_on_lesson drawable with the half-opacity title colour and forwards
            // taps to moreOnLessonVOD.
            vhLiveClassEdited.more_on_lesson.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            vhLiveClassEdited.more_on_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(freeClassesUI != null){
                        freeClassesUI.moreOnLessonVOD(liveClassEdited);
                    }
                }
            });

            vhLiveClassEdited.lesson_title.setText(liveClassEdited.getName());
            if(liveClassEdited.getTeacher() != null) {
                vhLiveClassEdited.teacher_name.setText(liveClassEdited.getTeacher().getName());
            }else{
                // Cleared explicitly so a recycled holder does not keep another class's teacher
                // name.
                vhLiveClassEdited.teacher_name.setText("");
            }

            vhLiveClassEdited.live_class_status_tv.setTypeface(circularStdBold);
            // Status text always uses the weekday tint, or the fallback colour when there is no
            // start date.
            vhLiveClassEdited.live_class_status_tv.setTextColor(backgroundColor);

            if(dateTransmission != null) {

                // Now and all calendars below use the default zone, so day labels follow the
                // user's local day.
                Calendar now = GregorianCalendar.getInstance();

                Calendar transmissionCalendar = GregorianCalendar.getInstance();
                transmissionCalendar.setTime(dateTransmission);

                // End of the class. For example, a start of 13:00 UTC with no end gives 14:00 UTC.
                Calendar transmissionEndCalendar = GregorianCalendar.getInstance();
                if(dateTransmissionEnd != null) {
                    transmissionEndCalendar.setTime(dateTransmissionEnd);
                }else{
                    transmissionEndCalendar.setTime(dateTransmission);
                    transmissionEndCalendar.add(Calendar.HOUR_OF_DAY, 1);
                }

                // One day before the transmission: equals today when the class is tomorrow
                Calendar calendarDayBefore = GregorianCalendar.getInstance();
                calendarDayBefore.setTime(dateTransmission);
                calendarDayBefore.add(Calendar.DAY_OF_YEAR, -1);

                // One day after the transmission: equals today when the class was yesterday
                Calendar calendarDayAfter = GregorianCalendar.getInstance();
                calendarDayAfter.setTime(dateTransmission);
                calendarDayAfter.add(Calendar.DAY_OF_YEAR, 1);

                // Days are compared as YEAR and DAY_OF_YEAR pairs. Shifting the start by one day
                // before comparing with today also works across a year boundary, because the
                // shifted calendar rolls its YEAR as well.
                boolean isYesterday = false;
                if (now.get(Calendar.YEAR) == calendarDayAfter.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == calendarDayAfter.get(Calendar.DAY_OF_YEAR)) {
                    isYesterday = true;
                }

                boolean isToday = false;
                if (now.get(Calendar.YEAR) == transmissionCalendar.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == transmissionCalendar.get(Calendar.DAY_OF_YEAR)) {
                    isToday = true;
                }

                boolean isTomorrow = false;
                if (now.get(Calendar.YEAR) == calendarDayBefore.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == calendarDayBefore.get(Calendar.DAY_OF_YEAR)) {
                    isTomorrow = true;
                }

                // Checked in this order and at most one holds. Any other day shows the day of
                // month, a space and the short month name in the default locale.
                String lessonDate = null;
                if(isYesterday){
                    lessonDate = context.getString(R.string.yesterday_string);
                }else if(isToday){
                    lessonDate = context.getString(R.string.today_string);
                }else if(isTomorrow){
                    lessonDate = context.getString(R.string.tomorrow_string);
                }else{
                    lessonDate = transmissionCalendar.get(Calendar.DAY_OF_MONTH) + " " + transmissionCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                }

                String liveClassDate = null;
                // Past text when now is after the end, when watched videos reach the video count,
                // or when the stream is marked watched; otherwise the happening-now text. Example:
                // start 13:00 with no end and now 14:30 is past, and so is 13:30 with all videos
                // watched.
                if(now.after(transmissionEndCalendar) || (liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null && liveClassEdited.getContentCounts().getVideos() != null && liveClassEdited.getProgress().getWatchedVideos() >= liveClassEdited.getContentCounts().getVideos())
                 || (liveClassEdited.getWatchedStreaming() != null && liveClassEdited.getWatchedStreaming() == true)){
                    liveClassDate = context.getString(R.string.free_class_past_string_date, lessonDate);
                    vhLiveClassEdited.live_class_status_tv.setText(liveClassDate);
                }else{
                    liveClassDate = context.getString(R.string.free_class_happening_now);
                    vhLiveClassEdited.live_class_status_tv.setText(liveClassDate);
                }

            }else{
                // Without a start date the status is blanked so recycled text does not linger.
                vhLiveClassEdited.live_class_status_tv.setText("");
            }

            // Counted by the UI layer; without freeClassesUI it stays 0 and the card behaves as
            // not downloaded.
            int downloadedVideos = 0;
            if(freeClassesUI != null){
                downloadedVideos = freeClassesUI.getNumberOfDownloadedVideosFromModule(liveClassEdited);
            }
            // No downloads or an unknown video count: the download widgets become INVISIBLE,
            // keeping their space. The container collapses only when the class is not a favourite,
            // because the favourite block below shows it.
            if(downloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null){
                vhLiveClassEdited.download_lesson.setVisibility(View.INVISIBLE);
                vhLiveClassEdited.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                vhLiveClassEdited.download_status_tv.setVisibility(View.INVISIBLE);
                if(liveClassEdited.getFavorite() == null || liveClassEdited.getFavorite() == false) {
                    vhLiveClassEdited.download_info_ll.setVisibility(LinearLayout.GONE);
                }
            }else if(downloadedVideos < liveClassEdited.getContentCounts().getVideos()){
                // Partial download: 2 of 5 videos sets max 5, progress 2 and the plural text with
                // 2 and 5; exactly 1 downloaded video uses the singular string.
                vhLiveClassEdited.progress_bar_download_lesson.setMax(liveClassEdited.getContentCounts().getVideos());
                vhLiveClassEdited.progress_bar_download_lesson.setProgress(downloadedVideos);

                if(downloadedVideos == 1) {
                    vhLiveClassEdited.download_status_tv.setText(context.getString(R.string.one_downloaded_videos_lesson, downloadedVideos, liveClassEdited.getContentCounts().getVideos()));
                }else{
                    vhLiveClassEdited.download_status_tv.setText(context.getString(R.string.downloaded_videos_lesson, downloadedVideos, liveClassEdited.getContentCounts().getVideos()));
                }

                // Bar and text take the weekday tint so the card matches its day.
                vhLiveClassEdited.progress_bar_download_lesson.getProgressDrawable().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
                vhLiveClassEdited.download_status_tv.setTextColor(backgroundColor);
                vhLiveClassEdited.download_lesson.setVisibility(View.INVISIBLE);
                vhLiveClassEdited.download_status_tv.setVisibility(View.VISIBLE);
                vhLiveClassEdited.progress_bar_download_lesson.setVisibility(View.VISIBLE);
                vhLiveClassEdited.download_info_ll.setVisibility(LinearLayout.VISIBLE);

            }else{
                // Reached when the downloaded count is at least the video count: the tinted
                // download icon and the downloaded text are shown, and the bar is hidden.
                vhLiveClassEdited.download_lesson.setColorFilter(backgroundColor);
                vhLiveClassEdited.download_status_tv.setText(context.getString(R.string.downloaded_lesson));
                vhLiveClassEdited.download_status_tv.setTextColor(backgroundColor);
                vhLiveClassEdited.download_lesson.setVisibility(View.VISIBLE);
                vhLiveClassEdited.progress_bar_download_lesson.setVisibility(View.INVISIBLE);
                vhLiveClassEdited.download_status_tv.setVisibility(View.VISIBLE);
                vhLiveClassEdited.download_info_ll.setVisibility(LinearLayout.VISIBLE);
            }

            // No streaming percentage and no usable video progress: treated as unwatched, with a
            // bold title, the bar at 0 and a play icon.
            if(liveClassEdited.getProgressPercentageStreaming() == null && (liveClassEdited.getProgress() == null || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)){
                vhLiveClassEdited.lesson_title.setTypeface(circularStdBold);
                vhLiveClassEdited.lesson_progress_bar.setProgress(0);
                vhLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                vhLiveClassEdited.lesson_progress_status_iv.setColorFilter(backgroundColor);
            }else if((liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null && liveClassEdited.getProgress().getWatchedVideos() >= liveClassEdited.getContentCounts().getVideos())
                    || (liveClassEdited.getWatchedStreaming() != null && liveClassEdited.getWatchedStreaming() == true)){
                // Completed: the title uses the lighter book face and the bar is filled to its
                // max. When the video count is unknown, the bar keeps the max it already had.
                vhLiveClassEdited.lesson_title.setTypeface(circularStdBook);
                if(liveClassEdited.getContentCounts() != null && liveClassEdited.getContentCounts().getVideos() != null) {
                    vhLiveClassEdited.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                }
                vhLiveClassEdited.lesson_progress_bar.setProgress(vhLiveClassEdited.lesson_progress_bar.getMax());
                vhLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);
                vhLiveClassEdited.lesson_progress_status_iv.setColorFilter(backgroundColor);
                vhLiveClassEdited.lesson_progress_bar.getProgressDrawable().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
            }else{

                // Partly watched. Video progress takes priority over the streaming percentage: 3
                // of 8 videos gives max 8 and progress 3, while a streaming value of 40 gives 40
                // of 100.
                vhLiveClassEdited.lesson_title.setTypeface(circularStdBold);
                if((liveClassEdited.getProgress() != null && liveClassEdited.getContentCounts() != null)){
                    vhLiveClassEdited.lesson_progress_bar.setMax(liveClassEdited.getContentCounts().getVideos());
                    vhLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getProgress().getWatchedVideos());
                }else if(liveClassEdited.getProgressPercentageStreaming() != null){
                    vhLiveClassEdited.lesson_progress_bar.setMax(100);
                    vhLiveClassEdited.lesson_progress_bar.setProgress(liveClassEdited.getProgressPercentageStreaming());
                }
                vhLiveClassEdited.lesson_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
                vhLiveClassEdited.lesson_progress_status_iv.setColorFilter(backgroundColor);
                vhLiveClassEdited.lesson_progress_bar.getProgressDrawable().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
            }

            // A favourite shows a tinted icon and forces the container visible even without
            // downloads. Otherwise the container collapses when the same no-download test as above
            // holds.
            if(liveClassEdited.getFavorite() != null && liveClassEdited.getFavorite() == true){
                vhLiveClassEdited.iv_favorite.setColorFilter(backgroundColor);
                vhLiveClassEdited.iv_favorite.setVisibility(View.VISIBLE);
                vhLiveClassEdited.download_info_ll.setVisibility(LinearLayout.VISIBLE);
            }else{
                vhLiveClassEdited.iv_favorite.setVisibility(View.GONE);
                if(downloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null){
                    vhLiveClassEdited.download_info_ll.setVisibility(LinearLayout.GONE);
                }
            }

            // Cards of the same type form one group: the top separator shows only when the
            // previous row is also this type. At position 0, getItemViewType(-1) returns -1, so
            // the first card never has one.
            if(getItemViewType(position - 1) != LIVE_CLASS_EDITED){
                vhLiveClassEdited.superior_separator.setVisibility(View.GONE);
            }else{
                vhLiveClassEdited.superior_separator.setVisibility(View.VISIBLE);
            }

            // The bottom part shows only when another card of this type follows. Example: three
            // edited cards after a header give the first card a bottom only, the second both parts
            // and the third a separator only.
            if(getItemViewType(position + 1) != LIVE_CLASS_EDITED || position == (freeClassesOrganized.size()-1)){
                vhLiveClassEdited.weekplan_card_bottom_rl.setVisibility(View.GONE);
            }else{
                vhLiveClassEdited.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }

            // Only a LiveClassBoost with a name gets the uppercase label, which also forces the
            // container visible. Otherwise the container collapses when the class is neither a
            // favourite nor downloaded, so in the end it is visible if any of boost name,
            // favourite or downloads applies.
            if (liveClassEdited instanceof LiveClassBoost){
                LiveClassBoost liveClassBoost = (LiveClassBoost)liveClassEdited;
                if(liveClassBoost.getNameBoost() != null) {
                    vhLiveClassEdited.boost_tv.setText(liveClassBoost.getNameBoost().toUpperCase());
                    vhLiveClassEdited.boost_tv.setTypeface(circularStdBold);
                    vhLiveClassEdited.boost_tv.setVisibility(View.VISIBLE);
                    vhLiveClassEdited.download_info_ll.setVisibility(LinearLayout.VISIBLE);
                }else{
                    vhLiveClassEdited.boost_tv.setVisibility(View.GONE);
                    if ((liveClassEdited.getFavorite() == null || liveClassEdited.getFavorite() == false) && (downloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)) {
                        vhLiveClassEdited.download_info_ll.setVisibility(LinearLayout.GONE);
                    }
                }
            }else{
                vhLiveClassEdited.boost_tv.setVisibility(View.GONE);
                if((liveClassEdited.getFavorite() == null || liveClassEdited.getFavorite() == false) && (downloadedVideos == 0 || liveClassEdited.getContentCounts() == null || liveClassEdited.getContentCounts().getVideos() == null)){
                    vhLiveClassEdited.download_info_ll.setVisibility(LinearLayout.GONE);
                }
            }

        }else if(viewType == LIVE_CLASS){

            // Card for a class whose start was still ahead when getItemViewType ran.
            final LiveClassChimera liveClass = (LiveClassChimera)freeClassesOrganized.get(position);
            final ViewHolderLiveClass vhLiveClass = (ViewHolderLiveClass)holder;

            // Same fallback tint and UTC parsing rule as the edited card.
            int backgroundColor = Color.parseColor("#00daa6");

            SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS+0000");
            iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date dateTransmission = null;
            try {
                if(liveClass.getTransmissionDate() != null){
                    dateTransmission = iso8601.parse(liveClass.getTransmissionDate());
                }
            }catch (ParseException e){}

            Date dateTransmissionEnd = null;
            try {
                if(liveClass.getTransmissionEndDate() != null){
                    dateTransmissionEnd = iso8601.parse(liveClass.getTransmissionEndDate());
                }
            }catch (ParseException e){}

            // Weekday tint read in the default zone, as in the edited card.
            if(dateTransmission != null) {
                Calendar calendarTransmissionDate = GregorianCalendar.getInstance();
                calendarTransmissionDate.setTime(dateTransmission);
                backgroundColor = Color.parseColor(WeekDayEnum.getBackgroundColor(calendarTransmissionDate.get(Calendar.DAY_OF_WEEK)));
            }

            // Here the half-opacity colour serves both the discipline text and the
            // more_on_live_class icon.
            int color = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = context.getResources().getColor(R.color.black_video_title_fifty_opacity, null);
            } else {
                color = context.getResources().getColor(R.color.black_video_title_fifty_opacity);
            }

            String disciplineName = null;

            if(liveClass.getDiscipline() != null){
                disciplineName = liveClass.getDiscipline().getName();
            }

            // The typeface and colour are applied only when the discipline is shown; a hidden view
            // keeps its previous styling.
            if(disciplineName != null) {
                vhLiveClass.discipline_name.setText(disciplineName);
                vhLiveClass.discipline_name.setVisibility(View.VISIBLE);
                vhLiveClass.discipline_name.setTypeface(circularStdBook);
                vhLiveClass.discipline_name.setTextColor(color);
            }else{
                vhLiveClass.discipline_name.setVisibility(View.GONE);
            }

            vhLiveClass.more_on_live_class.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            vhLiveClass.live_class_title.setTypeface(circularStdBold);
            vhLiveClass.live_class_title.setText(liveClass.getName());
            vhLiveClass.teacher_name.setTypeface(circularStdBook);
            if(liveClass.getTeacher() != null) {
                vhLiveClass.teacher_name.setText(liveClass.getTeacher().getName());
            }else{
                // Cleared so a recycled holder does not show another teacher.
                vhLiveClass.teacher_name.setText("");
            }
            vhLiveClass.live_class_status_tv.setTypeface(circularStdBold);
            vhLiveClass.live_class_status_tv.setTextColor(backgroundColor);

            if(dateTransmission != null) {

                Calendar now = GregorianCalendar.getInstance();

                Calendar transmissionCalendar = GregorianCalendar.getInstance();
                transmissionCalendar.setTime(dateTransmission);

                // End time, defaulting to start plus one hour; it is computed here but only the
                // start is tested below.
                Calendar transmissionEndCalendar = GregorianCalendar.getInstance();
                if(dateTransmissionEnd != null) {
                    transmissionEndCalendar.setTime(dateTransmissionEnd);
                }else{
                    transmissionEndCalendar.setTime(dateTransmission);
                    transmissionEndCalendar.add(Calendar.HOUR_OF_DAY, 1);
                }

                // One day before the transmission: equals today when the class is tomorrow
                Calendar calendarDayBefore = GregorianCalendar.getInstance();
                calendarDayBefore.setTime(dateTransmission);
                calendarDayBefore.add(Calendar.DAY_OF_YEAR, -1);

                // One day after the transmission: equals today when the class was yesterday
                Calendar calendarDayAfter = GregorianCalendar.getInstance();
                calendarDayAfter.setTime(dateTransmission);
                calendarDayAfter.add(Calendar.DAY_OF_YEAR, 1);

                boolean isYesterday = false;
                if (now.get(Calendar.YEAR) == calendarDayAfter.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == calendarDayAfter.get(Calendar.DAY_OF_YEAR)) {
                    isYesterday = true;
                }

                boolean isToday = false;
                if (now.get(Calendar.YEAR) == transmissionCalendar.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == transmissionCalendar.get(Calendar.DAY_OF_YEAR)) {
                    isToday = true;
                }

                boolean isTomorrow = false;
                if (now.get(Calendar.YEAR) == calendarDayBefore.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == calendarDayBefore.get(Calendar.DAY_OF_YEAR)) {
                    isTomorrow = true;
                }

                String lessonDate = null;
                if(isYesterday){
                    lessonDate = context.getString(R.string.yesterday_string);
                }else if(isToday){
                    lessonDate = context.getString(R.string.today_string);
                }else if(isTomorrow){
                    lessonDate = context.getString(R.string.tomorrow_string);
                }else{
                    lessonDate = transmissionCalendar.get(Calendar.DAY_OF_MONTH) + " " + transmissionCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                }

                // The hour is not padded and minutes are padded to two digits, so hour 9 and
                // minute 5 give 9:05, in the default zone.
                String liveClassHour = transmissionCalendar.get(Calendar.HOUR_OF_DAY) +":"+ (transmissionCalendar.get(Calendar.MINUTE) < 10 ? ("0" + transmissionCalendar.get(Calendar.MINUTE)) : transmissionCalendar.get(Calendar.MINUTE));

                // Listeners, alarm icons and the dated status are set only while the start lies
                // ahead, which is the same test getItemViewType uses to pick this type.
                if(now.before(transmissionCalendar)){

                    // Tapping the info area asks the UI to toggle the alarm for this class, always
                    // passing true.
                    vhLiveClass.live_class_info_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(freeClassesUI != null){
                                freeClassesUI.toggleAlarmStatus(liveClass, true);
                            }
                        }
                    });

                    vhLiveClass.alarm_status_iv.setImageResource(R.mipmap.ic_alarm_white_24dp);

                    // An alarm id means an alarm exists: a filled circle tinted with the weekday
                    // colour and a plain icon. Without one, an outline circle and a tinted icon
                    // are shown.
                    if(liveClass.getAlarmId() != null) {
                        vhLiveClass.alarm_status_background_iv.setImageResource(R.drawable.circle_shape_green);
                        vhLiveClass.alarm_status_background_iv.setColorFilter(backgroundColor);
                        vhLiveClass.alarm_status_iv.clearColorFilter();
                    }else{
                        vhLiveClass.alarm_status_background_iv.setImageResource(R.drawable.circle_shape);
                        vhLiveClass.alarm_status_background_iv.clearColorFilter();
                        vhLiveClass.alarm_status_iv.setColorFilter(backgroundColor);
                    }

                    vhLiveClass.alarm_status_background_iv.setVisibility(View.VISIBLE);
                    vhLiveClass.alarm_status_iv.setVisibility(View.VISIBLE);
                    // Status combines the relative day label and the start time through a format
                    // string, such as the tomorrow label with 9:05.
                    vhLiveClass.live_class_status_tv.setText(context.getString(R.string.free_class_string_date, lessonDate, liveClassHour));

                    vhLiveClass.live_class_title.setTypeface(circularStdBold);

                    // An upcoming class shows no progress.
                    vhLiveClass.lesson_progress_bar.setProgress(0);

                    vhLiveClass.more_on_live_class.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(freeClassesUI != null){
                                freeClassesUI.moreOnLiveClass(liveClass);
                            }
                        }
                    });

                }
            }else{
                // Without a start date the status is blanked, as in the edited card.
                vhLiveClass.live_class_status_tv.setText("");
            }

            // Grouping rule for upcoming cards: separator only when the previous row is also
            // LIVE_CLASS.
            if(getItemViewType(position - 1) != LIVE_CLASS){
                vhLiveClass.superior_separator.setVisibility(View.GONE);
            }else{
                vhLiveClass.superior_separator.setVisibility(View.VISIBLE);
            }

            // Bottom part only when the next row is also LIVE_CLASS; at the last position
            // getItemViewType(size) returns -1 anyway.
            if(getItemViewType(position + 1) != LIVE_CLASS || position == (freeClassesOrganized.size()-1)){
                vhLiveClass.weekplan_card_bottom_rl.setVisibility(View.GONE);
            }else{
                vhLiveClass.weekplan_card_bottom_rl.setVisibility(View.VISIBLE);
            }

            // Boost label as in the edited card, but this holder has no download container to
            // adjust.
            if (liveClass instanceof LiveClassBoost){
                LiveClassBoost liveClassBoost = (LiveClassBoost)liveClass;
                if(liveClassBoost.getNameBoost() != null) {
                    vhLiveClass.boost_tv.setText(liveClassBoost.getNameBoost().toUpperCase());
                    vhLiveClass.boost_tv.setTypeface(circularStdBold);
                    vhLiveClass.boost_tv.setVisibility(View.VISIBLE);
                }else{
                    vhLiveClass.boost_tv.setVisibility(View.GONE);
                }
            }else{
                vhLiveClass.boost_tv.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Computes the type from the entry on each call, so a class row turns from LIVE_CLASS into
     * LIVE_CLASS_EDITED once its start passes. A null list, an out-of-range position, a null entry
     * or an unrecognised object gives -1. onBindViewHolder calls this with neighbour positions,
     * which is why the range check matters.
     */
    @Override
    public int getItemViewType(int position) {

        int viewType = -1;

        if(freeClassesOrganized != null && freeClassesOrganized.size() > 0) {

            if(position >= 0 && position < freeClassesOrganized.size()) {
                Object object = freeClassesOrganized.get(position);
                if (object != null) {
                    // Strings are thumbnail URLs.
                    if (object instanceof String) {
                        viewType = CLASS_THUMB;
                    } else if (object instanceof LiveClassChimera) {

                        LiveClassChimera liveClass = (LiveClassChimera) object;

                        // Same pattern as in binding: the string must end in the literal +0000 and
                        // is read as UTC.
                        SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS+0000");
                        iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));

                        Date dateTransmission = null;
                        try {
                            if(liveClass.getTransmissionDate() != null){
                                dateTransmission = iso8601.parse(liveClass.getTransmissionDate());
                            }
                        }catch (ParseException e){}

                        Calendar now = GregorianCalendar.getInstance();

                        // A missing or unparseable start makes the class an edited card.
                        if (dateTransmission != null) {

                            Calendar transmissionCalendar = GregorianCalendar.getInstance();
                            transmissionCalendar.setTime(dateTransmission);

                            // At exactly the start instant, now is not before it, so the class
                            // already counts as edited.
                            if(now.before(transmissionCalendar)){
                                viewType = LIVE_CLASS;
                            }else{
                                viewType = LIVE_CLASS_EDITED;
                            }
                        } else {
                            viewType = LIVE_CLASS_EDITED;
                        }

                    } else if (object instanceof Integer) {
                        Integer sectionMarker = (Integer) object;

                        // Integer entries are section markers. The ones equal to
                        // IFreeClassesController.CLASSES_ONLY_TOMORROW, NEXT_CLASSES and
                        // WATCH_AGAIN_CLASSES map to row types; any other value gives -1, which is
                        // inflated as a subtitle row and left unbound.
                        if (sectionMarker == IFreeClassesController.CLASSES_ONLY_TOMORROW) {
                            viewType = CLASSES_ONLY_TOMORROW;
                        } else if (sectionMarker == IFreeClassesController.NEXT_CLASSES) {
                            viewType = NEXT_CLASSES;
                        } else if (sectionMarker == IFreeClassesController.WATCH_AGAIN_CLASSES) {
                            viewType = WATCH_AGAIN_CLASSES;
                        }

                    }
                }
            }

        }

        return viewType;

    }

    @Override
    public int getItemCount() {
        // Zero when no list has been set.
        return freeClassesOrganized != null ? freeClassesOrganized.size() : 0;
    }

    /**
     * Stores the caller's list reference as is and notifies no observers; the caller must notify
     * the adapter before the RecyclerView redraws with the new rows.
     */
    public void setFreeClassesOrganized(ArrayList<Object> freeClassesOrganized) {
        this.freeClassesOrganized = freeClassesOrganized;
    }

    /**
     * Returns the same list instance the adapter reads, so changes made through it affect rows on
     * their next bind.
     */
    public ArrayList<Object> getFreeClassesOrganized() {
        return freeClassesOrganized;
    }

}

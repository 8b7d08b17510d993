/*
 * Shows one discipline's content as a flat list in which subject headers and topic rows share a
 * single Object list. getItemViewType tells the two apart by runtime class, onCreateViewHolder
 * inflates the matching row layout, and onBindViewHolder paints every row with the discipline's
 * menu background colour. isColorDark, applied to that background, picks light or dark tones for
 * separators and topic titles so they stay readable. Tapping a topic row passes the topic and its
 * row view to the IDisciplineUI.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.IDisciplineUI;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.SubjectChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;

import java.util.ArrayList;

public class DisciplineUIRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds SubjectChimera and TopicChimera items in display order; an item of any other class
     * gets view type -1 and its row is left unpainted.
     */
    private ArrayList<Object> topicsOrganizedBySubjects;
    private DisciplineChimera discipline;
    private Context context;
    private IDisciplineUI disciplineUI;
    /**
     * View type codes returned by getItemViewType and switched on in both create and bind.
     */
    private static final int SUBJECT = 0;
    private static final int TOPIC = 1;

    public DisciplineUIRecyclerViewAdapter(Context context, IDisciplineUI disciplineUI, DisciplineChimera discipline) {

        this.discipline = discipline;
        this.context = context;
        this.disciplineUI = disciplineUI;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // View type -1 (a null or foreign item) falls to default and gets a subject layout, so a
        // holder is returned for every type.
        switch (viewType) {
            case SUBJECT:

                View subjectView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.subject_row, parent, false);

                holder = new ViewHolderSubject(subjectView);
                break;

            case TOPIC:

                View topicView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.topic_row, parent, false);

                holder = new ViewHolderTopic(topicView);
                break;
            default:

                View defaultView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.subject_row, parent, false);

                holder = new ViewHolderSubject(defaultView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The typeface and both colours are resolved on every bind; the colour strings must be
        // valid for Color.parseColor or it throws.
        Typeface circularStdBold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");

        int backgroundColor = Color.parseColor(discipline.getMobileMenuBgColor());
        int textColor = Color.parseColor(discipline.getMobileMenuTextColor());

        // The type is recomputed from the item, so each cast below matches the holder class that
        // onCreateViewHolder made for it; type -1 matches no case and nothing is bound.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case SUBJECT:

                SubjectChimera subject = (SubjectChimera) topicsOrganizedBySubjects.get(position);
                final ViewHolderSubject viewHolderSubject = (ViewHolderSubject) holder;

                viewHolderSubject.row.setBackgroundColor(backgroundColor);
                viewHolderSubject.subject_title.setTextSize(11);
                // Subject names are shown upper-cased at 11sp; a null name throws here.
                viewHolderSubject.subject_title.setText(subject.getName().toUpperCase());
                viewHolderSubject.subject_title.setTextColor(textColor);
                viewHolderSubject.subject_title.setTypeface(circularStdBold);

                // A dark background gets a light translucent separator and a light one gets a dark
                // translucent separator.
                if (isColorDark(backgroundColor)) {
                    int white_ninety_transparent;
                    // From API 23 the getColor overload taking a theme is called with null; older
                    // versions use the single-argument form.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        white_ninety_transparent = context.getResources().getColor(R.color.white_ninety_transparent, null);
                    } else {
                        white_ninety_transparent = context.getResources().getColor(R.color.white_ninety_transparent);
                    }
                    viewHolderSubject.separator_line.setBackgroundColor(white_ninety_transparent);
                } else {
                    int black_video_title_ninety_opacity;
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        black_video_title_ninety_opacity = context.getResources().getColor(R.color.black_video_title_ninety_opacity, null);
                    } else {
                        black_video_title_ninety_opacity = context.getResources().getColor(R.color.black_video_title_ninety_opacity);
                    }
                    viewHolderSubject.separator_line.setBackgroundColor(black_video_title_ninety_opacity);
                }
                break;
            case TOPIC:

                final TopicChimera topic = (TopicChimera) topicsOrganizedBySubjects.get(position);
                final ViewHolderTopic viewHolderTopic = (ViewHolderTopic) holder;

                int separatorLineColor;
                int topicTitleColor;
                // Same dark or light test as for subjects; topic titles also switch between plain
                // white and the dark title colour resource.
                if (isColorDark(backgroundColor)) {

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        separatorLineColor = context.getResources().getColor(R.color.white_ninety_transparent, null);
                    } else {
                        separatorLineColor = context.getResources().getColor(R.color.white_ninety_transparent);
                    }
                    topicTitleColor = Color.WHITE;
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        separatorLineColor = context.getResources().getColor(R.color.black_video_title_ninety_opacity, null);
                    } else {
                        separatorLineColor = context.getResources().getColor(R.color.black_video_title_ninety_opacity);
                    }

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        topicTitleColor = context.getResources().getColor(R.color.black_video_title, null);
                    } else {
                        topicTitleColor = context.getResources().getColor(R.color.black_video_title);
                    }
                }

                viewHolderTopic.row.setBackgroundColor(backgroundColor);
                // A new listener is set on every bind, capturing this row's topic, so a recycled
                // row never reports the topic it showed before.
                viewHolderTopic.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked at tap time, so a null IDisciplineUI makes taps do nothing.
                        if (disciplineUI != null) {
                            disciplineUI.showTopic(topic, viewHolderTopic.row);
                        }
                    }
                });

                viewHolderTopic.topic_title.setTextSize(20);
                viewHolderTopic.topic_title.setText(topic.getName());
                viewHolderTopic.topic_title.setTextColor(topicTitleColor);
                viewHolderTopic.topic_title.setTypeface(circularStdBold);
                viewHolderTopic.separator_line.setBackgroundColor(separatorLineColor);
                break;
        }
    }

    /**
     * Weights red, green and blue by 0.299, 0.587 and 0.114, divides by 255 to get a brightness
     * from 0 to 1, and takes one minus that as darkness; alpha is ignored. Grey #808080 gives
     * 128/255 ≈ 0.502, darkness ≈ 0.498, so it counts as light, while #7F7F7F gives darkness ≈
     * 0.502 and counts as dark.
     */
    public static final boolean isColorDark(int color){

        double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        // A darkness of exactly 0.5 falls to the dark branch.
        if(darkness<0.5){
            return false; // It's a light color
        }else{
            return true; // It's a dark color
        }
    }

    public void setDisciplineUI(IDisciplineUI disciplineUI) {
        this.disciplineUI = disciplineUI;
    }

    public ArrayList<Object> getTopicsOrganizedBySubjects() {
        return topicsOrganizedBySubjects;
    }

    /**
     * Keeps the caller's list itself and sends no change notification.
     */
    public void setTopicsOrganizedBySubjects(ArrayList<Object> topicsOrganizedBySubjects) {
        this.topicsOrganizedBySubjects = topicsOrganizedBySubjects;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return topicsOrganizedBySubjects != null ? topicsOrganizedBySubjects.size() : 0;
    }

    /**
     * Creates the list on first add; items show in the order added, so a subject added before its
     * topics appears above them.
     */
    public void add(Object obj) {
        if (topicsOrganizedBySubjects == null)
            topicsOrganizedBySubjects = new ArrayList<>();

        topicsOrganizedBySubjects.add(obj);
    }

    @Override
    public int getItemViewType(int position) {

        // Stays -1 for a null or empty list, a position past the end, a null item, or an item of
        // any other class.
        int viewType = -1;

        if (topicsOrganizedBySubjects != null && topicsOrganizedBySubjects.size() > 0
                && position < topicsOrganizedBySubjects.size()) {

            final Object item = topicsOrganizedBySubjects.get(position);

            if (item != null) {
                if (item instanceof SubjectChimera) {

                    viewType = SUBJECT;

                } else if (item instanceof TopicChimera) {

                    viewType = TOPIC;
                }
            }
        }
        return viewType;
    }

    /**
     * Holds a topic row's views, found once when the row is created; the whole row is the tap
     * target.
     */
    public static class ViewHolderTopic extends RecyclerView.ViewHolder {

        public View row;
        public TextView topic_title;
        public View separator_line;

        public ViewHolderTopic(View v) {
            super(v);

            this.row = v;
            this.topic_title = v.findViewById(R.id.topic_title);
            this.separator_line = v.findViewById(R.id.separator_line);
        }
    }

    /**
     * Holds a subject header's views, including the separator line that binding recolours.
     */
    public static class ViewHolderSubject extends RecyclerView.ViewHolder {

        public View row;
        public TextView subject_title;
        public View separator_line;

        public ViewHolderSubject(View v) {
            super(v);

            this.row = v;
            this.subject_title = v.findViewById(R.id.subject_title);
            this.separator_line = v.findViewById(R.id.separator_line);
        }
    }
}

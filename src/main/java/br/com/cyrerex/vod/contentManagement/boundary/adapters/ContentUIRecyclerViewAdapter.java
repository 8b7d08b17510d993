/*
 * Renders disciplines as coloured rows, one per DisciplineChimera, and forwards a row tap to an
 * IContentUI together with that row's icon view. The list is either replaced whole through
 * setDisciplines or grown item by item through add; neither call notifies the RecyclerView, so the
 * caller has to request a refresh. Each bind parses the discipline's menu colours from strings and
 * loads the title typeface from assets.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.IContentUI;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineEnum;

import java.util.ArrayList;

public class ContentUIRecyclerViewAdapter extends RecyclerView.Adapter<ContentUIRecyclerViewAdapter.ViewHolder> {

    private ArrayList<DisciplineChimera> disciplines;
    /**
     * Read when a row is tapped, not when it is bound, so replacing or nulling it takes effect on
     * rows already shown.
     */
    private IContentUI onDisciplineClickListener;
    private Context context;

    public void setOnDisciplineClickListener(IContentUI onDisciplineClickListener) {
        this.onDisciplineClickListener = onDisciplineClickListener;
    }

    public ContentUIRecyclerViewAdapter(Context context, IContentUI onDisciplineClickListener) {
        this.context = context;
        this.onDisciplineClickListener = onDisciplineClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_ui_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final DisciplineChimera discipline = disciplines.get(position);

        // A null entry is skipped, so the recycled holder keeps whatever colours, text and
        // listener its previous item set.
        if (discipline != null) {

            String title = discipline.getName();
            String backgroundColor = discipline.getMobileMenuBgColor();
            String fontColor = discipline.getMobileMenuTextColor();

            // Loaded again from the assets folder on every bind.
            Typeface circularStdBlack = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Black.otf");

            // Color.parseColor throws IllegalArgumentException for a string it cannot read as a
            // colour, such as "#RRGGBB" with bad digits, so both menu colour strings must be
            // valid.
            holder.background.setBackgroundColor(Color.parseColor(backgroundColor));
            // The listener captures this row's discipline and holder, replacing any listener left
            // by the holder's previous item.
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onDisciplineClickListener != null) {
                        onDisciplineClickListener.showDiscipline(discipline, holder.icon);
                    }

                }
            });

            holder.title.setTextSize(32);
            holder.title.setTextColor(Color.parseColor(fontColor));
            holder.title.setText(title);
            holder.title.setTypeface(circularStdBlack);
            // The icon resource id comes from the discipline slug through DisciplineEnum.
            holder.icon.setImageResource(DisciplineEnum.getDisciplineImageIcon((discipline.getSlug())));
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before any add or setDisciplines, counts as empty.
        return disciplines != null ? disciplines.size() : 0;
    }

    /**
     * The list is created on the first add; items then appear in the order added.
     */
    public void add(DisciplineChimera discipline) {
        if (disciplines == null)
            disciplines = new ArrayList<>();

        disciplines.add(discipline);
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up here after a
     * refresh.
     */
    public void setDisciplines(ArrayList<DisciplineChimera> disciplines) {
        this.disciplines = disciplines;
    }

    public ArrayList<DisciplineChimera> getDisciplines() {
        return this.disciplines;
    }

    /**
     * Looks up the title, background and icon views once, when the row is created, so binding does
     * not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View row;
        public TextView title;
        public RelativeLayout background;
        public ImageView icon;

        public ViewHolder(View v) {
            super(v);

            this.row = v;
            this.title = v.findViewById(R.id.title);
            this.background = v.findViewById(R.id.background);
            this.icon = v.findViewById(R.id.icon);
        }
    }
}

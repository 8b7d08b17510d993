/*
 * Shows the long-form view of each Objective as a RecyclerView row with image, coloured
 * background, title and long description. Unlike the card list, there is no header, so position
 * indexes objectives directly. Tapping a row's enter area passes the whole Objective to
 * IObjectiveUI.openPlansUI. Rows are added through addObjective, which does not notify the
 * RecyclerView.
 */
package br.com.cyrerex.vod.billingManagement.boundary.adapters;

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
import br.com.cyrerex.vod.billingManagement.boundary.IObjectiveUI;
import br.com.cyrerex.vod.billingManagement.entity.Objective;

import java.util.ArrayList;

public class ObjectiveDetailsAdapter extends RecyclerView.Adapter<ObjectiveDetailsAdapter.ViewHolder>{
    /**
     * Null until the first addObjective call, in which case getItemCount returns zero.
     */
    private ArrayList<Objective> objectives;
    private Context context;
    private IObjectiveUI objectiveUI;

    public ObjectiveDetailsAdapter(Context context, IObjectiveUI objectiveUI)
    {
        this.context = context;
        this.objectiveUI = objectiveUI;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_ui_desc_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Typeface circularStdBlack = Typeface.createFromAsset(context.getAssets(),"fonts/CircularStd-Black.otf");
        Typeface circularStdBold = Typeface.createFromAsset(context.getAssets(),"fonts/CircularStd-Bold.otf");
        Typeface circularStdBook = Typeface.createFromAsset(context.getAssets(),"fonts/CircularStd-Book.otf");
        holder.obj_title_tv.setTypeface(circularStdBlack);
        holder.obj_desc_tv.setTypeface(circularStdBook);
        holder.enter_tv.setTypeface(circularStdBold);
        // Final so the enter listener can capture it; the listener is replaced on each bind, so a
        // recycled row opens plans for the objective it currently shows.
        final Objective objective = objectives.get(position);
        // Color.parseColor throws IllegalArgumentException on an unparsable string, so the
        // background colour must be in a format it accepts.
        holder.obj_img_rl.setBackgroundColor(Color.parseColor(objective.getBackgroundColor()));
        holder.obj_img_iv.setImageResource(objective.getImageResId());
        // Inserts a line break before every occurrence of "2017", so "Goal 2017" shows as "Goal"
        // above "2017"; titles without it are unchanged.
        holder.obj_title_tv.setText(objective.getTitle().replace("2017", "\n2017"));
        holder.obj_desc_tv.setText(objective.getLongDescription());

        holder.enter_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objectiveUI.openPlansUI(objective);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        return objectives != null ? objectives.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View row;
        public RelativeLayout obj_img_rl;
        public ImageView obj_img_iv;
        public TextView obj_title_tv;
        public TextView obj_desc_tv;
        public RelativeLayout enter_rl;
        public TextView enter_tv;

        public ViewHolder(View row)
        {
            super(row);

            this.row = row;
            obj_img_rl =  (RelativeLayout) row.findViewById(R.id.obj_img_rl);
            obj_img_iv =  (ImageView) row.findViewById(R.id.obj_img_iv);
            obj_title_tv = (TextView) row.findViewById(R.id.obj_title_tv);
            obj_desc_tv = (TextView) row.findViewById(R.id.obj_desc_tv);
            enter_rl = (RelativeLayout) row.findViewById(R.id.enter_rl);
            enter_tv = (TextView) row.findViewById(R.id.enter_tv);
        }
    }//ViewHolder

    /**
     * Lazily creates the list and appends; row order follows insertion order.
     */
    public void addObjective(Objective objective)
    {
        if (objectives==null)
        {
            objectives = new ArrayList<>();
        }

        objectives.add(objective);
    }
}

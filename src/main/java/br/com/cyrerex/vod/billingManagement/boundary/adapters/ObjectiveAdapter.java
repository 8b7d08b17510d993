/*
 * Lists Objective cards beneath a fixed header row in a RecyclerView. Position 0 is always the
 * header and every later position maps to objectives[position - 1], so getItemCount,
 * getItemViewType and onBindViewHolder must agree on that one-row offset. Tapping a card passes
 * the zero-based objective index to IObjectiveUI.openObjectiveDetails. Objectives arrive through
 * addObjective, which does not notify the RecyclerView.
 */
package br.com.cyrerex.vod.billingManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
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

public class ObjectiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    final private static int TITLE_PIN = 0;
    final private static int OBJECTIVE = 1;


    /**
     * Null until the first addObjective call; while null, not even the header row is shown.
     */
    private ArrayList<Objective> objectives;
    private Context context;
    private IObjectiveUI objectiveUI;

    public ObjectiveAdapter(Context context, IObjectiveUI objectiveUI)
    {
        this.context = context;
        this.objectiveUI = objectiveUI;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TITLE_PIN gets an objective row, so an unexpected type still
        // produces a usable holder.
        return viewType == TITLE_PIN ? new ViewHolderTitlePin(LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_ui_title_row, parent, false)) :
                (viewType == OBJECTIVE ? new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_ui_row, parent, false)) :
                        new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_ui_row, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Typeface circularStdBold = Typeface.createFromAsset(context.getAssets(),"fonts/CircularStd-Bold.otf");
        Typeface circularStdBlack = Typeface.createFromAsset(context.getAssets(),"fonts/CircularStd-Black.otf");
        int viewType = getItemViewType(position);

        if (viewType == OBJECTIVE)
        {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.obj_title_tv.setTypeface(circularStdBold);
            // Subtracting one skips the header: position 1 binds objectives[0], position 3 binds
            // objectives[2].
            final Objective objective = objectives.get(position - 1);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // each Objective must carry a colour in a form it accepts, such as "#RRGGBB".
            viewHolder.obj_img_rl.setBackgroundColor(Color.parseColor(objective.getBackgroundColor()));
            viewHolder.obj_img_iv.setImageResource(objective.getImageResId());
            viewHolder.obj_title_tv.setText(objective.getShortDescription());
            viewHolder.cv_obj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the objective index rather than the adapter position, matching the
                    // lookup above.
                    objectiveUI.openObjectiveDetails(position - 1);
                }
            });
        }
        else if (viewType == TITLE_PIN)
        {
            ViewHolderTitlePin viewHolderTitlePin = (ViewHolderTitlePin) holder;
            // The header carries no data; binding only sets its font.
            viewHolderTitlePin.your_objective_tv.setTypeface(circularStdBlack);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: three objectives give four rows, and a null list gives
        // zero.
        return objectives != null ? objectives.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TITLE_PIN : OBJECTIVE;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View row;
        public CardView cv_obj;
        public RelativeLayout obj_img_rl;
        public ImageView obj_img_iv;
        public TextView obj_title_tv;

        public ViewHolder(View row)
        {
            super(row);

            this.row = row;
            cv_obj = (CardView) row.findViewById(R.id.cv_obj);
            obj_img_rl =  (RelativeLayout) row.findViewById(R.id.obj_img_rl);
            obj_img_iv =  (ImageView) row.findViewById(R.id.obj_img_iv);
            obj_title_tv = (TextView) row.findViewById(R.id.obj_title_tv);
        }
    }//ViewHolder

    public static class ViewHolderTitlePin extends RecyclerView.ViewHolder{
        public View row;
        public TextView your_objective_tv;

        public ViewHolderTitlePin(View row)
        {
            super(row);

            this.row = row;
            your_objective_tv = (TextView) row.findViewById(R.id.your_objective_tv);
        }
    }//ViewHolderTitlePin

    /**
     * Creates the list on first use and appends, so objective order equals insertion order.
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

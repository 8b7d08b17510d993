/*
 * Renders a plan's benefit strings as rows in a nested RecyclerView, marking those that also
 * appear in the extra-benefits list with an icon and a different text colour.
 */
package br.com.cyrerex.vod.billingManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cyrerex.vod.R;

import java.util.ArrayList;

public class PlanBenefitsAdapter extends RecyclerView.Adapter<PlanBenefitsAdapter.ViewHolder>{
    /**
     * The full list of rows; when it comes from PlanAdapter, it already contains the extra
     * benefits after the regular ones.
     */
    private ArrayList<String> benefits;
    /**
     * Used only for membership checks; it may be null or empty, in which case no row is marked.
     */
    private ArrayList<String> extraBenefits;
    private Context context;

    public PlanBenefitsAdapter(ArrayList<String> benefits, ArrayList<String> extraBenefits, Context context)
    {
        this.benefits = benefits;
        this.extraBenefits = extraBenefits;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_ui_benefits_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Typeface circularStdBook = Typeface.createFromAsset(context.getAssets(),"fonts/CircularStd-Book.otf");
        holder.plan_title_tv.setTypeface(circularStdBook);
        String benefit = benefits.get(position);
        holder.plan_title_tv.setText(benefit);
        // Matching is by string equality, so a regular benefit whose text equals an extra one is
        // marked as well.
        if (extraBenefits != null && extraBenefits.size() > 0 && extraBenefits.contains(benefit))
        {
            holder.title_power_iv.setVisibility(View.VISIBLE);

            int black_video_title;
            // Resources.getColor with a theme argument exists from API 23 (M); older devices use
            // the deprecated one-argument form, and both resolve the same colour resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                black_video_title = context.getResources().getColor(R.color.black_video_title, null);
            else
                //noinspection deprecation
                black_video_title = context.getResources().getColor(R.color.black_video_title);

            // Both branches set visibility and colour, so a recycled row never keeps the other
            // branch's styling.
            holder.plan_title_tv.setTextColor(black_video_title);
        }
        else
        {
            holder.title_power_iv.setVisibility(View.GONE);

            int plan_benefit;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                plan_benefit = context.getResources().getColor(R.color.plan_benefit, null);
            else
                //noinspection deprecation
                plan_benefit = context.getResources().getColor(R.color.plan_benefit);

            holder.plan_title_tv.setTextColor(plan_benefit);
        }
    }

    @Override
    public int getItemCount() {
        // A null benefits list gives zero rows.
        return benefits != null ? benefits.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View row;
        public ImageView title_power_iv;
        public TextView plan_title_tv;

        public ViewHolder(View row)
        {
            super(row);

            this.row = row;
            title_power_iv = (ImageView) row.findViewById(R.id.title_power_iv);
            plan_title_tv = (TextView) row.findViewById(R.id.plan_title_tv);
        }
    }//ViewHolder
}

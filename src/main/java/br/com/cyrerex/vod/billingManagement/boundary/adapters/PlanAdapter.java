/*
 * Shows one card per Plan, each with a nested benefits list and the price of one chosen
 * subscription. The chosen period is stored on the Plan itself through setSubscriptionPeriod, so
 * it survives row recycling. refreshUIAfterSelectSubscription turns that period into a
 * Subscription via getSubscriptionByPeriod. It then fills the duration and price texts and wires
 * the enter area to IPlanUI.buySubscription with that subscription's id. Plans with two
 * subscriptions get a monthly/yearly spinner that drives the refresh; plans with one are refreshed
 * directly from their stored period.
 */
package br.com.cyrerex.vod.billingManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.billingManagement.boundary.IPlanUI;
import br.com.cyrerex.vod.billingManagement.entity.Plan;
import br.com.cyrerex.vod.billingManagement.entity.Subscription;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder>{
    private ArrayList<Plan> plans;
    private Context context;
    /**
     * May be null; the buy click checks it before calling.
     */
    private IPlanUI planUI;

    public PlanAdapter(Context context, IPlanUI planUI)
    {
        this.context = context;
        this.planUI = planUI;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_ui_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Typeface circularStdBold = Typeface.createFromAsset(context.getAssets(),"fonts/CircularStd-Bold.otf");
        Typeface circularStdBook = Typeface.createFromAsset(context.getAssets(),"fonts/CircularStd-Book.otf");
        holder.plan_title_tv.setTypeface(circularStdBold);
        holder.renewal_tv.setTypeface(circularStdBook);
        holder.plan_access_tv.setTypeface(circularStdBook);
        holder.plan_access_time_tv.setTypeface(circularStdBold);
        holder.price_tv.setTypeface(circularStdBold);
        holder.enter_tv.setTypeface(circularStdBold);

        final Plan plan = plans.get(position);
        // Only the exact type "power" shows the title icon; getType must not be null here, since
        // equals is called on it.
        if (plan.getType().equals("power"))
        {
            holder.title_power_iv.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.title_power_iv.setVisibility(View.GONE);
        }
        holder.plan_title_tv.setText(plan.getTitle());
        // The nested list is reconfigured on every bind with a fresh layout manager and a
        // slide-in-up animator whose add animation lasts 1000 ms.
        holder.benefits_rv.setHasFixedSize(true);
        holder.benefits_rv.setLayoutManager(new LinearLayoutManager(context));
        holder.benefits_rv.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        holder.benefits_rv.getItemAnimator().setAddDuration(1000);

        // Regular benefits come first, then extras, in one list; the extras are also passed
        // separately so PlanBenefitsAdapter can mark them. Benefits [A, B] and extras [C] give
        // rows A, B, C with C marked.
        ArrayList<String> planBenefits = new ArrayList<>();
        if (plan.getBenefits() != null && plan.getBenefits().size() > 0)
        {
            planBenefits.addAll(plan.getBenefits());
        }

        if (plan.getExtraBenefits() != null && plan.getExtraBenefits().size() > 0)
        {
            planBenefits.addAll(plan.getExtraBenefits());
        }

        holder.benefits_rv.setAdapter(new PlanBenefitsAdapter(planBenefits, plan.getExtraBenefits(), context));

        // The labels shown in the spinner are also the period values stored on the plan, so each
        // Subscription's period must equal the monthly or yearly string resource text for the
        // lookup to find it.
        if (plan.getSubscriptions().size() == 2)
        {

            final String monthly = context.getString(R.string.monthly);
            // These indices match the order of the items array below: 0 is monthly, 1 is yearly.
            final int monthlyPosition = 0;
            final String yearly = context.getString(R.string.yearly);
            final int yearlyPosition = 1;
            String[] items = new String[]{monthly, yearly};
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, items);
            holder.price_sp.setAdapter(arrayAdapter);
            holder.price_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int positionSpinner, long id) {
                    if (positionSpinner == monthlyPosition) {
                        plan.setSubscriptionPeriod(monthly);
                        refreshUIAfterSelectSubscription(plan, holder);
                    } else if (positionSpinner == yearlyPosition) {
                        plan.setSubscriptionPeriod(yearly);
                        refreshUIAfterSelectSubscription(plan, holder);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            holder.price_sp.setVisibility(View.VISIBLE);
        }
        else if (plan.getSubscriptions().size() == 1)
        {
            holder.price_sp.setVisibility(View.GONE);
            refreshUIAfterSelectSubscription(plan, holder);
        }
    }

    /**
     * Called from the spinner listener and the single-subscription path; when no subscription
     * matches the plan's period, the texts and the enter click listener keep their previous
     * values.
     */
    public void refreshUIAfterSelectSubscription(Plan plan, final ViewHolder holder)
    {
        final Subscription selectedSubscription = getSubscriptionByPeriod(plan.getSubscriptions(), plan.getSubscriptionPeriod());
        if (selectedSubscription != null)
        {
            holder.plan_access_time_tv.setText(selectedSubscription.getDuration());
            holder.price_tv.setText(selectedSubscription.getPrice());

            // The listener captures the selected subscription, so choosing another period replaces
            // it with one bound to the new subscription's id.
            holder.enter_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (planUI != null)
                    {
                        planUI.buySubscription(selectedSubscription.getId());
                    }
                }
            });
        }
    }

    /**
     * Returns the first subscription whose period equals subscriptionPeriod, or null when the
     * period is null, the list is null or empty, or nothing matches. With subscriptions [monthly,
     * yearly] and period yearly, it returns the second one.
     */
    private Subscription getSubscriptionByPeriod(ArrayList<Subscription> subscriptions, String subscriptionPeriod){
        Subscription selectedSubscription = null;
        if (subscriptionPeriod != null && subscriptions != null && subscriptions.size() > 0)
        {
            for (Subscription subscription : subscriptions)
            {
                // equals is called on the subscription's period, so every subscription in the list
                // must have a non-null period.
                if (subscription.getPeriod().equals(subscriptionPeriod))
                {
                    selectedSubscription = subscription;
                    break;
                }
            }
        }

        return selectedSubscription;
    }

    @Override
    public int getItemCount() {
        return plans != null ? plans.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View row;
        public ImageView title_power_iv;
        public TextView plan_title_tv;
        public TextView renewal_tv;
        public TextView plan_access_tv;
        public TextView plan_access_time_tv;
        public Spinner price_sp;
        public TextView price_tv;
        public RecyclerView benefits_rv;
        public RelativeLayout enter_rl;
        public TextView enter_tv;

        public ViewHolder(View row)
        {
            super(row);

            this.row = row;
            title_power_iv = (ImageView) row.findViewById(R.id.title_power_iv);
            plan_title_tv = (TextView) row.findViewById(R.id.plan_title_tv);
            renewal_tv = (TextView) row.findViewById(R.id.renewal_tv);
            plan_access_tv = (TextView) row.findViewById(R.id.plan_access_tv);
            plan_access_time_tv = (TextView) row.findViewById(R.id.plan_access_time_tv);
            price_sp = (Spinner) row.findViewById(R.id.price_sp);
            price_tv = (TextView) row.findViewById(R.id.price_tv);
            benefits_rv = (RecyclerView) row.findViewById(R.id.benefits_rv);
            enter_rl = (RelativeLayout) row.findViewById(R.id.enter_rl);
            enter_tv = (TextView) row.findViewById(R.id.enter_tv);
        }
    }//ViewHolder

    /**
     * Lazily creates the list and appends; card order follows insertion order, and no notify call
     * is made.
     */
    public void addPlan(Plan plan)
    {
        if (plans==null)
        {
            plans = new ArrayList<>();
        }

        plans.add(plan);
    }
}

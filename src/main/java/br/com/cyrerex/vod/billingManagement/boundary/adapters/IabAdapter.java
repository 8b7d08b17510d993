/*
 * Shows purchasable products as a RecyclerView list of cards, one row per SkuDetails added through
 * addProductToSell. Each bind fills a card's title, description, price and period texts and
 * attaches a click listener that hands the product's SKU to the IIabUI callback. The adapter holds
 * the product list itself but never notifies the RecyclerView, so whoever adds products must call
 * a notify method for new rows to appear.
 */
package br.com.cyrerex.vod.billingManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.billingManagement.boundary.IIabUI;
import br.com.cyrerex.vod.billingManagement.entity.SkuDetails;

import java.util.ArrayList;

public class IabAdapter extends RecyclerView.Adapter<IabAdapter.ViewHolder>{
    /**
     * Stays null until the first addProductToSell call; getItemCount reports zero rows while it is
     * null.
     */
    private ArrayList<SkuDetails> productsToSell;
    private Context context;
    /**
     * Callback that receives the SKU of whichever card the user taps.
     */
    private IIabUI iabUI;

    public IabAdapter(Context context, IIabUI iabUI)
    {
        this.context = context;
        this.iabUI = iabUI;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row's layout parameters are resolved against it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.iab_ui_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Typeface helveticaNeueLight = Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaNeue-Light.ttf");
        Typeface helveticaNeueBold = Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaNeue-Bold.ttf");
        holder.iab_subs_title_tv.setTypeface(helveticaNeueLight);
        holder.iab_subs_desc_tv.setTypeface(helveticaNeueBold);
        holder.iab_subs_price_tv.setTypeface(helveticaNeueLight);
        holder.iab_subs_period_tv.setTypeface(helveticaNeueLight);
        holder.iab_start_free_month_period_tv.setTypeface(helveticaNeueBold);

        // Declared final so the click listener below can capture it; the listener is reassigned on
        // every bind, so a recycled card always purchases the product it currently shows.
        final SkuDetails productToSell = productsToSell.get(position);
        String productTitle = productToSell.getTitle();
        if (productTitle != null)
        {
            // The pattern "[(]" matches a literal opening parenthesis, which on its own would
            // start a regex group; only the text before the first one is kept, so "Gold (App)"
            // becomes "Gold " with its trailing space.
            String [] parts = productTitle.split("[(]");
            if (parts != null && parts.length > 0)
            {
                productTitle = parts[0];
            }

            holder.iab_subs_title_tv.setText(productTitle);
        }
        else
        {
            // Empty text is set explicitly so a recycled row never keeps the previous product's
            // title; description and price below follow the same rule.
            holder.iab_subs_title_tv.setText("");
        }

        String productDescription = productToSell.getDescription();
        if (productDescription != null)
        {
            holder.iab_subs_desc_tv.setText(productDescription);
        }
        else
        {
            holder.iab_subs_desc_tv.setText("");
        }

        String productPrice = productToSell.getPrice();
        if (productPrice != null)
        {
            holder.iab_subs_price_tv.setText(productPrice);
        }
        else
        {
            holder.iab_subs_price_tv.setText("");
        }

        // Only a period equal to IIabUI.ANUAL gets the yearly labels; null or any other value
        // falls through to the monthly ones.
        if (productToSell.getPeriod() != null && productToSell.getPeriod().equals(IIabUI.ANUAL))
        {
            holder.iab_subs_period_tv.setText(context.getString(R.string.iab_period_year));
            holder.iab_start_free_month_period_tv.setText(context.getString(R.string.start_free_year_period));
        }
        else
        {
            holder.iab_subs_period_tv.setText(context.getString(R.string.iab_period_month));
            holder.iab_start_free_month_period_tv.setText(context.getString(R.string.start_free_month_period));
        }

        holder. cv_iab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iabUI.purchaseItem(productToSell.getSku());
            }
        });
    }

    @Override
    public int getItemCount() {
        return productsToSell != null ? productsToSell.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View row;
        public CardView cv_iab;
        public TextView iab_subs_title_tv;
        public TextView iab_subs_desc_tv;
        public TextView iab_subs_price_tv;
        public TextView iab_subs_period_tv;
        public TextView iab_start_free_month_period_tv;

        public ViewHolder(View row)
        {
            super(row);

            this.row = row;
            cv_iab = (CardView) row.findViewById(R.id.cv_iab);
            iab_subs_title_tv = (TextView) row.findViewById(R.id.iab_subs_title_tv);
            iab_subs_desc_tv = (TextView) row.findViewById(R.id.iab_subs_desc_tv);
            iab_subs_price_tv = (TextView) row.findViewById(R.id.iab_subs_price_tv);
            iab_subs_period_tv = (TextView) row.findViewById(R.id.iab_subs_period_tv);
            iab_start_free_month_period_tv = (TextView) row.findViewById(R.id.iab_start_free_month_period_tv);
        }
    }//ViewHolder

    /**
     * Lazily creates the list and appends, so row positions follow insertion order and duplicates
     * show as separate rows.
     */
    public void addProductToSell(SkuDetails productToSell)
    {
        if (productsToSell==null)
        {
            productsToSell = new ArrayList<>();
        }

        productsToSell.add(productToSell);
    }
}

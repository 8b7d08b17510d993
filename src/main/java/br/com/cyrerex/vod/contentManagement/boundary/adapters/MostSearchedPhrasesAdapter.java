/*
 * Lists phrase strings as rows and, on a tap, passes that row's phrase to
 * ISearchResultUI.setSearchQuery. The caller supplies the list with setMostSearchedPhrases. The
 * row count stays 0 while no list is set.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.ISearchResultUI;

import java.util.ArrayList;

public class MostSearchedPhrasesAdapter extends RecyclerView.Adapter<MostSearchedPhrasesAdapter.ViewHolderMostSearchedPhrase> {
    private Context context;
    private ArrayList<String> mostSearchedPhrases;
    private ISearchResultUI searchResultUI;

    public MostSearchedPhrasesAdapter(Context context, ISearchResultUI searchResultUI) {
        super();
        this.context = context;
        this.searchResultUI = searchResultUI;
    }

    @Override
    public ViewHolderMostSearchedPhrase onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.most_searched_phrase_row, parent, false);

        return new ViewHolderMostSearchedPhrase(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderMostSearchedPhrase viewMostSearchedPhrase, int position) {
        // The bold typeface is loaded from assets on every bind.
        Typeface circularStdBold = Typeface.createFromAsset(context.getAssets(),  "fonts/CircularStd-Bold.otf");
        
        final String mostSearchedPhrase = this.mostSearchedPhrases.get(position);
        
        // A null entry leaves the row's text, typeface and click listener as they were.
        if(mostSearchedPhrase != null) {
            viewMostSearchedPhrase.most_searched_phrase.setText(mostSearchedPhrase);
            viewMostSearchedPhrase.most_searched_phrase.setTypeface(circularStdBold);
            
            viewMostSearchedPhrase.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the tap happens, so a later
                    // setSearchResultUI(null) turns taps into no-ops.
                    if(searchResultUI != null)
                        searchResultUI.setSearchQuery(mostSearchedPhrase);
                }
            });
        }
    }

    /**
     * Stores the caller's list without notifying; the caller must refresh the view.
     */
    public void setMostSearchedPhrases(ArrayList<String> mostSearchedPhrases) {
        this.mostSearchedPhrases = mostSearchedPhrases;
    }

    public void setSearchResultUI(ISearchResultUI searchResultUI) {
        this.searchResultUI = searchResultUI;
    }

    @Override
    public int getItemCount() {
        return this.mostSearchedPhrases != null? this.mostSearchedPhrases.size() : 0;
    }

    public static class ViewHolderMostSearchedPhrase extends RecyclerView.ViewHolder{
        public View row;
        public TextView most_searched_phrase;

        public ViewHolderMostSearchedPhrase(View row) {
            super(row);
            this.row = row;
            this.most_searched_phrase = (TextView) row.findViewById(R.id.most_searched_phrase);
        }
    }
}

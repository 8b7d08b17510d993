/*
 * Builds one page of a feature tour. newInstance stores a page index in the arguments, onCreate
 * reads it back, and onCreateView inflates the page layout, applies fonts and picks a title,
 * message and screen image for indices 0 to 4. The title always gets the black face and the
 * message the book face, so pages differ only in strings and image. An index outside 0 to 4 leaves
 * the layout's default content.
 */
package br.com.cyrerex.vod.contentManagement.boundary.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cyrerex.vod.R;

public class FeaturesOnBoardingFlipFragment extends Fragment {

    private static final String POSITION = "POSITION";
    /**
     * Page index; replaced in onCreate by the value stored in the arguments.
     */
    private int position = -1;

    public static FeaturesOnBoardingFlipFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        FeaturesOnBoardingFlipFragment fragment = new FeaturesOnBoardingFlipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt gives 0 if the key is missing, which selects the first page.
        position = getArguments().getInt(POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_features_onboarding_flip, container, false);

        // Both faces are loaded from assets through the hosting activity on every view creation.
        Typeface circularStdBlack = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CircularStd-Black.otf");
        Typeface circularStdBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CircularStd-Book.otf");

        TextView title_tv = rootView.findViewById(R.id.title_tv);
        title_tv.setTypeface(circularStdBlack);
        TextView feature_tv = rootView.findViewById(R.id.feature_tv);
        feature_tv.setTypeface(circularStdBook);

        ImageView screen_iv = rootView.findViewById(R.id.screen_iv);

        // Each index maps to one title and message string pair and one image; a new page needs its
        // own branch here and a matching index passed to newInstance.
        if (position == 0) {
            title_tv.setText(getResources().getString(R.string.guide_title_feat));
            feature_tv.setText(getResources().getString(R.string.guide_msg_feat));
            screen_iv.setImageResource(R.mipmap.feats_1);
        } else if (position == 1) {
            title_tv.setText(getResources().getString(R.string.live_title_feat));
            feature_tv.setText(getResources().getString(R.string.live_msg_feat));
            screen_iv.setImageResource(R.mipmap.feats_2);
        } else if (position == 2) {
            title_tv.setText(getResources().getString(R.string.offline_title_feat));
            feature_tv.setText(getResources().getString(R.string.offline_msg_feat));
            screen_iv.setImageResource(R.mipmap.feats_3);
        } else if (position == 3) {
            title_tv.setText(getResources().getString(R.string.disciplines_title_feat));
            feature_tv.setText(getResources().getString(R.string.disciplines_msg_feat));
            screen_iv.setImageResource(R.mipmap.feats_4);
        } else if (position == 4) {
            title_tv.setText(getResources().getString(R.string.monitor_essays_title_feat));
            feature_tv.setText(getResources().getString(R.string.monitor_essays_msg_feat));
            screen_iv.setImageResource(R.mipmap.feats_5);
        }

        return rootView;
    }
}

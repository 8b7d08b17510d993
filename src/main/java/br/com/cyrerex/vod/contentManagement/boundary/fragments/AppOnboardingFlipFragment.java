/*
 * Builds one page of an onboarding pager. newInstance stores a page index in the fragment
 * arguments, onCreate reads it back into position, and onCreateView inflates a shared layout. It
 * then fills that layout's two images, title and feature text according to the index. Indices 0 to
 * 3 each have their own content, and any other index leaves the layout's own texts and images as
 * inflated. Fonts are loaded from the app's assets each time the view is created.
 */
package br.com.cyrerex.vod.contentManagement.boundary.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cyrerex.vod.R;

public class AppOnboardingFlipFragment extends Fragment {

    private static final String POSITION = "POSITION";
    /**
     * Page index taken from the arguments; the -1 starting value is overwritten in onCreate before
     * onCreateView reads it.
     */
    private int position = -1;

    /**
     * Passing the index through arguments rather than a constructor lets the framework restore it
     * when it re-creates the fragment with its no-argument constructor.
     */
    public static AppOnboardingFlipFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        AppOnboardingFlipFragment myFragment = new AppOnboardingFlipFragment();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 when the key is absent, which would select the first page.
        position = getArguments().getInt(POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_onboarding_flip, container, false);

        // createFromAsset reads through the hosting activity's assets, so this needs the fragment
        // to be attached; the three faces are picked per page below.
        Typeface circularStdBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CircularStd-Book.otf");
        Typeface circularStdBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface cyrerexMedio = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Cyrerex-Medio.otf");

        ImageView left_image_iv = rootView.findViewById(R.id.left_image_iv);
        ImageView right_image_iv = rootView.findViewById(R.id.right_image_iv);
        TextView title_tv = rootView.findViewById(R.id.title_tv);
        TextView feature_tv = rootView.findViewById(R.id.feature_tv);
        // The feature text uses the book face on every page, while the title's face and size vary
        // per index below.
        feature_tv.setTypeface(circularStdBook);

        // Page 0 hides the left image and shows one right image under a 42sp display title. Pages
        // 1 to 3 show both images with a 26sp bold title, and each page's right image becomes the
        // next page's left one, e.g. the right image of page 1 is the left image of page 2.
        if (position == 0) {

            // GONE removes the view from layout entirely, unlike INVISIBLE, which would still
            // reserve its space.
            left_image_iv.setVisibility(View.GONE);
            right_image_iv.setVisibility(View.VISIBLE);
            right_image_iv.setImageResource(R.mipmap.gabarito);
            title_tv.setTypeface(cyrerexMedio);
            title_tv.setTextSize(42);
            title_tv.setText(getString(R.string.app_onboarding_go));
            feature_tv.setText(getString(R.string.app_onboarding_everything_you_should_learn));

        } else if (position == 1) {

            left_image_iv.setVisibility(View.VISIBLE);
            right_image_iv.setVisibility(View.VISIBLE);
            left_image_iv.setImageResource(R.mipmap.gabarito);
            right_image_iv.setImageResource(R.mipmap.estojo);
            title_tv.setTypeface(circularStdBold);
            title_tv.setTextSize(26);
            title_tv.setText(getString(R.string.app_onboarding_we_have_recipe));
            feature_tv.setText(getString(R.string.app_onboarding_our_study_plan));

        } else if (position == 2) {

            left_image_iv.setVisibility(View.VISIBLE);
            right_image_iv.setVisibility(View.VISIBLE);
            left_image_iv.setImageResource(R.mipmap.estojo);
            right_image_iv.setImageResource(R.mipmap.celular);
            title_tv.setTypeface(circularStdBold);
            title_tv.setTextSize(26);

            title_tv.setText(getString(R.string.app_onboarding_class_at_home));
            feature_tv.setText(getString(R.string.app_onboarding_lot_of_classes));

        } else if (position == 3) {

            left_image_iv.setVisibility(View.VISIBLE);
            right_image_iv.setVisibility(View.VISIBLE);

            left_image_iv.setImageResource(R.mipmap.celular);
            right_image_iv.setImageResource(R.mipmap.fones);
            title_tv.setTypeface(circularStdBold);
            title_tv.setTextSize(26);
            title_tv.setText(getString(R.string.app_onboarding_trial_free));
            feature_tv.setText(getString(R.string.app_onboarding_you_can_cancel));
        }

        // For indices outside 0 to 3 the view comes back with only the feature font applied.
        return rootView;
    }
}

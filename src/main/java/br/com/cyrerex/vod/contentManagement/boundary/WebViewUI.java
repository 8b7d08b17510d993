/*
 * Shows a web page in its own screen: the starting intent's extras give the toolbar title and the
 * address loaded into the WebView, and the toolbar's back arrow, tinted black, behaves like the
 * back button.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import br.com.cyrerex.vod.R;

/**
 * Shows the page of the extras "title" and "url".
 */
public class WebViewUI extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_ui);

        // The starting intent must carry extras, because both the title and the address are read
        // from this bundle.
        Bundle bundle = getIntent().getExtras();

        Typeface circularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(circularStdBold);
        toolbarTitle.setText(bundle.getString("title"));

        // The arrow exists only because setDisplayHomeAsUpEnabled(true) ran above; SRC_ATOP
        // recolours it black while keeping its shape.
        toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The page and the links it follows stay inside this screen.
        WebView web_view = (WebView) findViewById(R.id.web_view);
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(bundle.getString("url"));
    }
}

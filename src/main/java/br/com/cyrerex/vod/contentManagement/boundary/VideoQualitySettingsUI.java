/*
 * Shows and stores the user's video quality choice for two kinds of content, live classes and
 * modules, each as a single-choice list. Each choice is kept as the ordinal of an enum constant,
 * in the default shared preferences under one key per kind. onCreate must run three steps in
 * order: initUI looks up the views, hides every checkmark and wires the row clicks;
 * loadVideoQualityStates reads the saved ordinals; refreshUI shows the checkmark for each current
 * choice. A row click updates the field, writes it through the shared editor and calls refreshUI
 * again, so the screen and the stored value stay in step.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassVideoQuality;
import br.com.cyrerex.vod.contentManagement.entity.ModuleVideoQuality;

/**
 * Video quality settings UI
 */

public class VideoQualitySettingsUI extends AppCompatActivity {

    /**
     * The defaults here match the fallbacks in loadVideoQualityStates. The stored number is an
     * enum ordinal, so reordering the constants of either enum would change what a saved value
     * means.
     */
    private int moduleVideoQuality = ModuleVideoQuality.MP4.ordinal();
    private int liveClassVideoQuality = LiveClassVideoQuality.URL.ordinal();

    /**
     * Checkmark images, one per option; refreshUI keeps at most one visible in each group.
     */
    private ImageView video_quality_live_class_hls_iv;
    private ImageView video_quality_live_class_url_hd_iv;
    private ImageView video_quality_live_class_url_iv;
    private ImageView video_quality_module_hls_iv;
    private ImageView video_quality_module_mp4_iv;

    private SharedPreferences prefs;
    /**
     * One editor is created in onCreate and reused by every click handler; each handler calls
     * apply after its put.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_quality_settings_ui);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // initUI must come first because it assigns the ImageView fields that refreshUI uses;
        // running refreshUI earlier would throw a NullPointerException.
        initUI();
        loadVideoQualityStates();
        refreshUI();
    }

    /**
     * Each chain shows the image that matches the current ordinal and hides the others in the same
     * group. A stored value matching no branch changes nothing, so every checkmark keeps the GONE
     * state set by initUI.
     */
    private void refreshUI() {
        if (liveClassVideoQuality == LiveClassVideoQuality.HLS.ordinal()) {
            video_quality_live_class_hls_iv.setVisibility(View.VISIBLE);
            video_quality_live_class_url_hd_iv.setVisibility(View.GONE);
            video_quality_live_class_url_iv.setVisibility(View.GONE);
        }
        else if (liveClassVideoQuality == LiveClassVideoQuality.URL_HD.ordinal()) {
            video_quality_live_class_hls_iv.setVisibility(View.GONE);
            video_quality_live_class_url_hd_iv.setVisibility(View.VISIBLE);
            video_quality_live_class_url_iv.setVisibility(View.GONE);
        }
        else if (liveClassVideoQuality == LiveClassVideoQuality.URL.ordinal()) {
            video_quality_live_class_hls_iv.setVisibility(View.GONE);
            video_quality_live_class_url_hd_iv.setVisibility(View.GONE);
            video_quality_live_class_url_iv.setVisibility(View.VISIBLE);
        }
        if (moduleVideoQuality == ModuleVideoQuality.HLS.ordinal()) {
            video_quality_module_hls_iv.setVisibility(View.VISIBLE);
            video_quality_module_mp4_iv.setVisibility(View.GONE);
        }
        else if (moduleVideoQuality == ModuleVideoQuality.MP4.ordinal()) {
            video_quality_module_hls_iv.setVisibility(View.GONE);
            video_quality_module_mp4_iv.setVisibility(View.VISIBLE);
        }
    }

    private void loadVideoQualityStates() {
        // getInt returns the given default when the key has never been written, for example on
        // first launch. This gives MP4 for modules and URL for live classes.
        moduleVideoQuality = prefs.getInt("MODULE_VIDEO_QUALITY", ModuleVideoQuality.MP4.ordinal());
        liveClassVideoQuality = prefs.getInt("LIVE_CLASS_VIDEO_QUALITY", LiveClassVideoQuality.URL.ordinal());
    }

    private void initUI() {
        // Both fonts load from the app's assets folder; the bold one is used only for the toolbar
        // title, the book one for every other label.
        Typeface circularBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface circularBook = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Book.otf");

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enabling home-as-up installs the toolbar's navigation icon, and getNavigationIcon below
        // needs that icon to exist. Keep this call before the tint.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(circularBold);
        toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        // The up arrow acts like the back button, so it returns to whichever screen opened this
        // one rather than to a fixed parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView video_quality_tv = (TextView)findViewById(R.id.video_quality_tv);
        video_quality_tv.setTypeface(circularBook);

        RelativeLayout video_quality_live_class_hls_rl = (RelativeLayout)findViewById(R.id.video_quality_live_class_hls_rl);
        // The three live class rows are exclusive. A click replaces the stored choice and redraws.
        // For example, tapping this row stores HLS's ordinal under LIVE_CLASS_VIDEO_QUALITY, and
        // refreshUI then shows only the HLS checkmark.
        video_quality_live_class_hls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveClassVideoQuality = LiveClassVideoQuality.HLS.ordinal();
                editor.putInt("LIVE_CLASS_VIDEO_QUALITY", liveClassVideoQuality);
                editor.apply();
                refreshUI();
            }
        });

        TextView video_quality_live_class_hls_tv = (TextView)findViewById(R.id.video_quality_live_class_hls_tv);
        video_quality_live_class_hls_tv.setTypeface(circularBook);

        video_quality_live_class_hls_iv = (ImageView)findViewById(R.id.video_quality_live_class_hls_iv);
        // Hidden until refreshUI runs, so nothing is shown as selected before the saved state is
        // read.
        video_quality_live_class_hls_iv.setVisibility(View.GONE);

        RelativeLayout video_quality_live_class_url_hd_rl = (RelativeLayout)findViewById(R.id.video_quality_live_class_url_hd_rl);
        // Same flow as the HLS row, with the URL_HD ordinal.
        video_quality_live_class_url_hd_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveClassVideoQuality = LiveClassVideoQuality.URL_HD.ordinal();
                editor.putInt("LIVE_CLASS_VIDEO_QUALITY", liveClassVideoQuality);
                editor.apply();
                refreshUI();
            }
        });

        TextView video_quality_live_class_url_hd_tv = (TextView)findViewById(R.id.video_quality_live_class_url_hd_tv);
        video_quality_live_class_url_hd_tv.setTypeface(circularBook);

        video_quality_live_class_url_hd_iv = (ImageView)findViewById(R.id.video_quality_live_class_url_hd_iv);
        video_quality_live_class_url_hd_iv.setVisibility(View.GONE);


        RelativeLayout video_quality_live_class_url_rl = (RelativeLayout)findViewById(R.id.video_quality_live_class_url_rl);
        // Same flow, with the URL ordinal, which is also the default when nothing is stored.
        video_quality_live_class_url_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveClassVideoQuality = LiveClassVideoQuality.URL.ordinal();
                editor.putInt("LIVE_CLASS_VIDEO_QUALITY", liveClassVideoQuality);
                editor.apply();
                refreshUI();
            }
        });

        TextView video_quality_live_class_url_tv = (TextView)findViewById(R.id.video_quality_live_class_url_tv);
        video_quality_live_class_url_tv.setTypeface(circularBook);

        video_quality_live_class_url_iv = (ImageView)findViewById(R.id.video_quality_live_class_url_iv);
        video_quality_live_class_url_iv.setVisibility(View.GONE);

        TextView module_video_quality_tv = (TextView)findViewById(R.id.module_video_quality_tv);
        module_video_quality_tv.setTypeface(circularBook);

        RelativeLayout video_quality_module_hls_rl = (RelativeLayout)findViewById(R.id.video_quality_module_hls_rl);
        // Module rows use their own key, MODULE_VIDEO_QUALITY, so this choice is independent of
        // the live class one.
        video_quality_module_hls_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleVideoQuality = ModuleVideoQuality.HLS.ordinal();
                editor.putInt("MODULE_VIDEO_QUALITY", moduleVideoQuality);
                editor.apply();
                refreshUI();
            }
        });

        TextView video_quality_module_hls_tv = (TextView)findViewById(R.id.video_quality_module_hls_tv);
        video_quality_module_hls_tv.setTypeface(circularBook);

        video_quality_module_hls_iv = (ImageView)findViewById(R.id.video_quality_module_hls_iv);
        video_quality_module_hls_iv.setVisibility(View.GONE);

        RelativeLayout video_quality_module_mp4_rl = (RelativeLayout)findViewById(R.id.video_quality_module_mp4_rl);
        // Same as the module HLS row, with the MP4 ordinal, the module default.
        video_quality_module_mp4_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleVideoQuality = ModuleVideoQuality.MP4.ordinal();
                editor.putInt("MODULE_VIDEO_QUALITY", moduleVideoQuality);
                editor.apply();
                refreshUI();
            }
        });

        TextView video_quality_module_mp4_tv = (TextView)findViewById(R.id.video_quality_module_mp4_tv);
        video_quality_module_mp4_tv.setTypeface(circularBook);


        video_quality_module_mp4_iv = (ImageView)findViewById(R.id.video_quality_module_mp4_iv);
        video_quality_module_mp4_iv.setVisibility(View.GONE);

        TextView explanation_tv = (TextView)findViewById(R.id.explanation_tv);
        explanation_tv.setTypeface(circularBook);
        // The text is HTML: <strong> and <br> tags give the layout, and each embedded newline is
        // only whitespace once parsed.
        String htmlText = "<strong> ● O que são \"aulas ao vivo gravadas\"?</strong>"+ " <br><br> São aulas ao vivo que já aconteceram, estão disponíveis para tocar, mas ainda não passaram por edição.\n" +
                            "<br><br><strong>● O que são \"aulas ao vivo editadas\"?</strong>" + " <br><br> São aulas ao vivo que já aconteceram e foram editadas para um consumo mais fácil, cortadas em partes que facilitam o consumo e o download.</ul></li>\n" +
                            "<br><br><strong>● O que são \"aulas VOD\"?</strong>" + " <br><br> São aulas que são gravadas e editadas por natureza, não aconteceram em um evento de aula ao vivo. VOD é uma sigla do inglês \"Video on demand\".\n" +
                            "<br><br><strong>● O que significa exatamente uma qualidade de transmissão de vídeo \"adaptativa\"?</strong>" + " <br><br> A qualidade \"adaptativa\" de transmissão funciona partindo o stream de vídeo em várias partes. Ao invés de carregar todo o vídeo de uma só vez, é feito o carregamento progressivo de cada uma das partes ao longo do tempo de apresentação. Enquanto o vídeo é tocado, o player é capaz de escolher dinamicamente uma de várias alternativas de apresentação - todas contendo a mesma informação, mas codificada em qualidades diferentes - de forma que a sessão de apresentação se adapte à banda de Internet disponível. É escolhida a melhor qualidade possível em um determinado momento, de forma que a transmissão não seja interrompida, dentro do que for possível para as condições de rede.\n" +
                            "<br><br><strong>● E a qualidade das aulas ao vivo em tempo real, não posso escolher?</strong>" + " <br><br> As aulas ao vivo em tempo real são sempre transmitidas com uma qualidade \"adaptativa\", por restrições de tecnologia.\n" +
                            "<br><br><strong>● Se a qualidade de transmissão \"adaptativa\" já escolhe a melhor qualidade possível dependendo da Internet, por que ter estas configurações para escolher manualmente a qualidade?</strong>" + " <br><br> Temos recebido algumas reclamações de usuários e é reportado na comunidade que versões do Android anteriores ao Android 5.X não lidam bem com a tecnologia de transmissão de qualidade \"adaptativa\" que usamos. Por este motivo, caso você tenha sofrido uma experiência ruim de carregamento, sugerimos que você tente escolher manualmente entre as qualidades possíveis. Caso contrário, é recomendado que a qualidade seja a \"adaptativa\", pois ela carregará sempre mais rápido nos casos que funciona bem. Lembre-se também que é possível fazer o download dos vídeos nos casos de \"aulas ao vivo editadas\" e \"aulas VOD\", o que permite que os vídeos sejam assistidos mesmo sem Internet.\n" ;

        // The two-argument Html.fromHtml exists from API 24 on, so older devices use the
        // one-argument form. Both render the same tags into a styled text.
        if (Build.VERSION.SDK_INT >= 24) {
            explanation_tv.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            explanation_tv.setText(Html.fromHtml(htmlText));
        }
    }
}

/*
 * Shows a discipline's topics in a list painted with the discipline's menu colours. onCreate reads
 * the discipline, course and user from the intent, builds the Gson-backed API client and the
 * controller, sets up the views and calls showContent, which asks the controller to load the
 * topics with the user's access token. The answers come back through the IDisciplineUI callbacks,
 * which post their view work to the main-thread handler. That same handler runs
 * CommunicationErrorMessage's retries, which rerun showContentRunnable. onDestroy detaches the
 * controller and the adapter and clears the handler, so late answers and pending retries are
 * dropped.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.DisciplineUIRecyclerViewAdapter;
import br.com.cyrerex.vod.contentManagement.controller.DisciplineController;
import br.com.cyrerex.vod.contentManagement.controller.IDisciplineController;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * A discipline's topics, grouped by subject. Started by the main screen for OPEN_DISCIPLINE with
 * the discipline, the course and the user; a topic opens TrackUI.
 */
public class DisciplineUI extends AppCompatActivity implements IDisciplineUI {

    private User user;
    private CourseChimera course;
    private DisciplineChimera discipline;
    private IDisciplineController disciplineController;
    private DisciplineUIRecyclerViewAdapter disciplineUIRecyclerViewAdapter;
    private RecyclerView recycler_view;
    private RelativeLayout alternative_layout;
    private TextView no_content_tv;
    private CommunicationErrorMessage getTopicsErrorMessage;
    private Handler handler;
    /**
     * Reloads the topics; the error message's backoff retries and its "again" action run this same
     * instance.
     */
    private Runnable showContentRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discipline_ui);

        // All three extras are needed: initUI dereferences discipline, and showContent
        // dereferences user.
        discipline = (DisciplineChimera) getIntent().getSerializableExtra(IContentUI.DISCIPLINE);
        course = (CourseChimera) getIntent().getSerializableExtra(IBottomNavigationUI.COURSE);
        user = (User) getIntent().getSerializableExtra(IBottomNavigationUI.USER);

        // Controller callbacks come from worker threads and are posted here.
        handler = new Handler();

        // The client maps JSON answers to objects with Gson. The controller gets the API interface
        // and the app-wide local database controller.
        Retrofit retrofitChimera = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://content-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        disciplineController = new DisciplineController(this, retrofitChimera.create(APICyrerex.class),
                ((VOD) getApplication()).getLocalDatabaseController());

        showContentRunnable = new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        };

        // initUI must run first: it assigns recycler_view, which the error message uses as the
        // anchor for its snackbars. Only then does showContent start the first load.
        initUI();
        getTopicsErrorMessage = new CommunicationErrorMessage(recycler_view, handler, showContentRunnable);
        showContent();
    }

    private void initUI() {
        Typeface circularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");
        // Both menu colours must be strings Color.parseColor accepts, such as "#RRGGBB"; any other
        // string makes it throw and stops onCreate.
        int backgroundColor = Color.parseColor(discipline.getMobileMenuBgColor());
        int textColor = Color.parseColor(discipline.getMobileMenuTextColor());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(backgroundColor);
        // Tints the up arrow with the text colour so it matches the title on the discipline's
        // background.
        toolbar.getNavigationIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Window.setStatusBarColor exists only from API 21; older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(BottomNavigationUI.getStatusBarColor(backgroundColor));

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(circularStdBold);
        toolbarTitle.setTextColor(textColor);
        toolbarTitle.setText(discipline.getName());

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setBackgroundColor(backgroundColor);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds a reference to this screen to open a topic through showTopic;
        // onDestroy clears it.
        disciplineUIRecyclerViewAdapter = new DisciplineUIRecyclerViewAdapter(this, this, discipline);
        recycler_view.setAdapter(disciplineUIRecyclerViewAdapter);

        no_content_tv = (TextView) findViewById(R.id.no_content_tv);
        alternative_layout = (RelativeLayout) findViewById(R.id.alternative_layout);
    }

    private void showContent() {
        // The call returns at once; the result arrives later through showLoading, showTopics,
        // onGetTopicsError or hideGetTopicsErrorMessage.
        disciplineController.loadTopics(course, discipline, user.getAccessToken());
    }

    /**
     * Back to the main screen with BACK_FROM_DISCIPLINE.
     */
    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the main
        // screen would not receive BACK_FROM_DISCIPLINE.
        setResult(IContentUI.BACK_FROM_DISCIPLINE);
        super.onBackPressed();
    }

    /**
     * Detaches the controller and the adapter and drops pending retries, so nothing reaches a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        disciplineController.setDisciplineUI(null);
        disciplineUIRecyclerViewAdapter.setDisciplineUI(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loading layout appears only over an empty list, so a retry or reload keeps
                // the topics already shown visible.
                if (disciplineUIRecyclerViewAdapter.getItemCount() == 0)
                    alternative_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A null or empty list shows the "no topics" message.
     */
    @Override
    public void showTopics(final ArrayList<Object> trackChimeras) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.GONE);
                // The adapter receives the list exactly as given, null included; the no-content
                // text below covers both null and empty.
                disciplineUIRecyclerViewAdapter.setTopicsOrganizedBySubjects(trackChimeras);
                disciplineUIRecyclerViewAdapter.notifyDataSetChanged();
                no_content_tv.setVisibility(trackChimeras == null || trackChimeras.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Opens TrackUI with the topic (its subject set), the course, the discipline and the user.
     */
    @Override
    public void showTopic(TopicChimera trackChimera, View imageView) {
        Intent intent = new Intent(this, TrackUI.class);
        intent.putExtra(IDisciplineUI.TOPIC, trackChimera);
        intent.putExtra(IBottomNavigationUI.COURSE, course);
        intent.putExtra(IContentUI.DISCIPLINE, discipline);
        intent.putExtra(IBottomNavigationUI.USER, user);
        startActivityForResult(intent, IDisciplineUI.OPEN_TRACK);
    }

    /**
     * 500 and 501 show a message with "stop" and try again after a doubling delay (up to five
     * minutes); 502 shows the server error with "again".
     */
    @Override
    public void onGetTopicsError(final int statusCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Hides the loading layout so the error snackbar is not shown over a spinner.
                alternative_layout.setVisibility(View.GONE);
                getTopicsErrorMessage.show(statusCode);
            }
        });
    }

    /**
     * After an error, the first answer replaces the message with "done" and ends the retries.
     */
    @Override
    public void hideGetTopicsErrorMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Safe to call after every answer: hide shows "done" only when an error message is
                // on screen, and it always stops the backoff.
                getTopicsErrorMessage.hide();
            }
        });
    }
}

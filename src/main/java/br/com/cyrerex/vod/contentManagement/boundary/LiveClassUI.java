/*
 * Shows a course's live classes for one week as a list of day-header cards and class cards, with a
 * side index of days and a toolbar tinted by the day at the top of the list. Fetching is driven by
 * Runnables posted to one Handler: setCourseWeekContext or onResume posts the fetch, and the
 * controller answers through showLiveClassesCourseWeek, showNoContent or onGetError, whose work is
 * then run on the handler's thread. After each list update, setChangeNextLiveClassRepresentation
 * finds the class airing now and the next one, scrolls to them and schedules card refreshes at
 * their end and start times. Failed fetches retry with a doubling delay capped at five minutes and
 * are reported through a Snackbar. Lifecycle methods cancel the pending runnables.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.IndexAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.LiveClassAdapter;
import br.com.cyrerex.vod.contentManagement.controller.ILiveClassController;
import br.com.cyrerex.vod.contentManagement.controller.LiveClassController;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineSectionInfo;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekDayEnum;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Classe de UI para disponibilização da classe com a lista transmissões e seus status através de uma lista de cards
 */
public class LiveClassUI extends MainFragment implements ILiveClassUI {
    // Atributo associado ao contexto atual
    private Context context;
    // Atributo associado ao view atual
    private View rootView;
    // Atributo associado ao LinearLayoutManager
    private LinearLayoutManager linearLayoutManager;
    // Atributo associado ao RecyclerView
    private RecyclerView recycler_view;
    // Atributo associado ao LiveClassAdapter
    private LiveClassAdapter liveClassAdapter;
    // Atributo associado ao LiveClassController
    private ILiveClassController liveClassController;
    // Atributo associado ao usuário atual
    private User user;
    // Atributo associado ao backoff atual que dita o tempo que o try again poderá ser realizado
    private int backoffGetLiveClass = 1000;
    // Atributo associado com a live class para abertura, se existir
    private String liveClassIdToOpen = null;
    // Atributo associado ao alternative_layout para exibição de erros
    private RelativeLayout alternative_layout;
    // Atributo associado ao errorSnackBar que apresenta o erro atual de conexão
    private Snackbar errorSnackBar;
    // Atributo associado ao error que apresenta o erro atual de conexão
    private Integer error;
    // Atributo associado ao Handler
    private Handler handler;
    // Atributo associado ao currentLiveClassRepresentationChange
    private Runnable currentLiveClassRepresentationChange;
    // Atributo associado ao nextLiveClassRepresentationChange
    private Runnable nextLiveClassRepresentationChange;
    // Atributo associado ao getLiveClassesCourseWeek
    private Runnable getLiveClassesCourseWeek;
    // Atributo associado ao onGetErrorRunnable
    private Runnable onGetErrorRunnable;
    // Atributo associado ao noLiveClassesToShowRunnable
    private Runnable noLiveClassesToShowRunnable;
    // Atributo associado ao no_live_classes_rl
    private RelativeLayout no_live_classes_rl;
    // Atributo associado ao course atual
    private CourseChimera course;
    // Atributo associado ao weekPlanning atual
    private WeekPlanningChimera weekPlanning;
    // Atributo associado ao indexador para a data atual
    private Integer currentSectionPosition = null;
    // Atributo associado ao rv_index
    private RecyclerView rv_index;
    // Atributo associado ao IndexAdapter
    private IndexAdapter indexAdapter;
    // Atributo associado ao index do próximo live class
    private int nextLiveClassIndex = -1;
    // Atributo associado ao index do live class atual acontecendo
    private int currentLiveClassIndex = -1;
    // Atributo associado ao mapeamento das seções das posições de cada dia da semana e suas respectivas cores
    private Map<Integer, Integer> sectionsPositions;

    /**
     * método que abstrai a criação de uma instância do fragmento LiveClassUI
     */
    public static MainFragment newInstance(User user) {
        // Builds the fragment and puts the user in its arguments Bundle, so it is restored with
        // the fragment; onCreateView reads it back under the same "user" key.
        MainFragment fragment = new LiveClassUI();

        Bundle b = new Bundle();
        b.putSerializable("user", user);
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * método onAttach() é chamado quando o fragmento atual é associado com alguma activity no caso
     * a atual
     *
     * @param context - activity associada
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context for initUI, which uses it to load the font asset and to build the
        // layout managers and adapters.
        this.context = context;
    }

    /**
     * método onCreateView() é chamado para criar a view atual
     *
     * @param inflater           - objeto utilizado para inflar uma view a partir de um layout XML
     * @param container          - view parent na qual a view atual será conectada
     * @param savedInstanceState - o estado anterior salvo da view atual
     * @return instância da view atual
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call may still be attached to a parent, so it is detached
        // before a new layout is inflated into the field.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.activity_live_class_ui, container, false);
        } catch (InflateException e) {

        }

        /*
         * Prepara manipulador
         */
        handler = new Handler();

        setHasOptionsMenu(true);

        // The user is optional here; when it is absent, user stays null and
        // getLiveClassesCourseWeek only shows the loading overlay instead of fetching.
        if (getArguments().getSerializable("user") != null) {
            user = (User) getArguments().getSerializable("user");

        }

        /*
         * Instancia LiveClassController
         */
        Retrofit retrofitChimera = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://service.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The controller receives the API service, the local database controller from the
        // application object, this fragment as its ILiveClassUI callback and two separator
        // strings; onDestroy later clears the UI reference given here.
        liveClassController = new LiveClassController(retrofitChimera.create(APICyrerex.class), ((VOD) getActivity().getApplication()).getLocalDatabaseController(), this, getString(R.string.and_separator), getString(R.string.comma_separator));

        /*
         * Prepara o runnable getLiveClassesCourseWeek
         */
        getLiveClassesCourseWeek = new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread whether it was posted by onResume,
                // setCourseWeekContext, a retry action or the backoff timer; any exception ends
                // the run silently.
                try {
                    // Fetches only when the user, the course and the week planning carry every
                    // field the request needs. Course and weekPlanning arrive through
                    // setCourseWeekContext, so a post made before that only shows the loading
                    // overlay, and the fetch waits until setCourseWeekContext posts this runnable
                    // again.
                    if (liveClassController != null && user != null && user.getId() != null && user.getAccessToken() != null && course != null && course.getName() != null && course.getSlug() != null && course.getName() != null && weekPlanning != null && weekPlanning.getSerial() != null && weekPlanning.getStartDate() != null && weekPlanning.getEndDate() != null) {
                        liveClassController.getLiveClassesCourseWeek(user.getId(), user.getAccessToken(), course.getSlug(), weekPlanning.getSerial(), weekPlanning.getStartDate(), weekPlanning.getEndDate(), course.getName());
                    } else {
                        showLoading();
                    }
                } catch (Exception e) {

                }
            }
        };

        /*
         * Prepara o runnable onGetErrorRunnable
         */
        onGetErrorRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The code is read from the error field that onGetError sets just before
                    // posting this runnable, so a second error that arrives before it runs
                    // replaces the first.
                    if (getActivity() != null && error != null) {
                        // Codes 501 and 500 both use the automatic backoff retry, each with its
                        // own message (timeout, no internet); 502 waits for the user to press the
                        // action; any other code shows nothing.
                        if (error == 501) {
                            showGetErrorSnackBarAndTryAgainAfterBackoff(R.string.timeout);

                        } else if (error == 500) {
                            showGetErrorSnackBarAndTryAgainAfterBackoff(R.string.no_internet);

                        } else if (error == 502 && alternative_layout != null) {

                            // For 502 the Snackbar stays until it is dismissed, and its action
                            // posts a fetch at once rather than after a delay.
                            errorSnackBar = Snackbar.make(alternative_layout, R.string.server_error, Snackbar.LENGTH_INDEFINITE).setAction(R.string.again, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (handler != null) {
                                        handler.post(getLiveClassesCourseWeek);
                                    }
                                }

                            });

                            View view = errorSnackBar.getView();
                            int color;
                            // getColor with a Theme argument exists only from API 23, so older
                            // releases use the single-argument form.
                            if (Build.VERSION.SDK_INT >= 23) {
                                color = getResources().getColor(R.color.black_transparent_snackbar, null);
                            } else {
                                color = getResources().getColor(R.color.black_transparent_snackbar);
                            }
                            view.setBackgroundColor(color);
                            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                            tv.setTextColor(Color.WHITE);

                            // Automatic retrying stops for this case: the delay returns to its
                            // starting 1000 ms and any queued timed fetch is removed, so only the
                            // action button fetches again.
                            backoffGetLiveClass = 1000;
                            if (handler != null) {
                                handler.removeCallbacks(getLiveClassesCourseWeek);
                            }
                            // Hides the tap-blocking loading overlay so the list, if there is one,
                            // stays usable under the Snackbar.
                            alternative_layout.setVisibility(View.GONE);
                            errorSnackBar.show();
                        }
                    }
                } catch (Exception e) {

                }
            }
        };

        /*
         * Prepara o runnable noLiveClassesToShowRunnable que exibe a mensagem de nenhuma live class encontrada
         */
        noLiveClassesToShowRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Shows the empty-state message, returns the toolbar to white with black text,
                    // clears the side index and stops both airing timers, since no cards remain
                    // for them to refresh.
                    if (getActivity() != null) {
                        if (alternative_layout != null) {
                            alternative_layout.setVisibility(View.GONE);
                        }
                        if (no_live_classes_rl != null) {
                            no_live_classes_rl.setVisibility(View.VISIBLE);
                        }
                        if (bottomNavigationUI != null) {
                            bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE, Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.LIVE_CLASS_POSITION);
                        }
                        if (indexAdapter != null && indexAdapter.getDisciplineSectionInfo() != null && indexAdapter.getDisciplineSectionInfo().size() > 0) {
                            indexAdapter.setDisciplineSectionInfo(null);
                            indexAdapter.notifyDataSetChanged();
                        }
                        currentLiveClassIndex = -1;
                        nextLiveClassIndex = -1;
                        if (handler != null) {
                            handler.removeCallbacks(currentLiveClassRepresentationChange);
                            handler.removeCallbacks(nextLiveClassRepresentationChange);
                        }
                    }
                } catch (Exception e) {

                }
            }
        };

        /*
         * Executa o refresh do currentLiveClassRepresentationChange para os casos onde uma live class chega ao fim de sua transmissão
         */
        currentLiveClassRepresentationChange = new Runnable() {
            @Override
            public void run() {
                // Fires when the airing class reaches its end time. It redraws only that card so
                // the card is bound again against the new time, and it clears the navigation
                // badge; it does not search again for another airing class.
                if (currentLiveClassIndex > -1 && liveClassAdapter != null && liveClassAdapter.getItemCount() > currentLiveClassIndex) {
                    liveClassAdapter.notifyItemChanged(currentLiveClassIndex);
                }
                // Atualiza número de notificações de live class no ícone do bottom navigation
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.setNotification("", IBottomNavigationUI.LIVE_CLASS_POSITION);
                }
            }
        };


        /*
         * Executa o refresh do nextLiveClassRepresentationChange para os casos onde uma live class está prestes a ir ao ar
         */
        nextLiveClassRepresentationChange = new Runnable() {
            @Override
            public void run() {
                // Fires when the next class's start time arrives. After redrawing that card it
                // recomputes both indices, which normally makes the class that just started the
                // current one and schedules the following start.
                if (nextLiveClassIndex > -1 && liveClassAdapter != null && liveClassAdapter.getItemCount() > nextLiveClassIndex) {
                    liveClassAdapter.notifyItemChanged(nextLiveClassIndex);
                }
                setChangeNextLiveClassRepresentation();
            }
        };

        initUI();

        return rootView;
    }

    /*
     * Verifica dentre as live classes a próxima e a atual, se houver
     */
    private void setChangeNextLiveClassRepresentation() {
        // Both indices are reset first, so a list with no airing or upcoming class leaves them at
        // -1 and the timer runnables skip their notifyItemChanged.
        nextLiveClassIndex = -1;
        currentLiveClassIndex = -1;
        if (liveClassAdapter != null) {
            ArrayList<Object> liveClassesOrganizedByWeekDay = liveClassAdapter.getLiveClassesOrganizedByWeekDay();
            if (liveClassesOrganizedByWeekDay != null && liveClassesOrganizedByWeekDay.size() > 0) {
                // Long.MAX_VALUE starts the search for the smallest positive start gap, so any
                // real gap replaces it.
                long endCurrentLiveClassTimeDiffNowMS = Long.MAX_VALUE;
                long closestLiveClassTimeDiffNowMS = Long.MAX_VALUE;
                int liveClassNowCount = 0;
                for (int i = 0; i < liveClassesOrganizedByWeekDay.size(); i++) {
                    Object liveClassOrganizedByWeekDay = liveClassesOrganizedByWeekDay.get(i);
                    if (liveClassOrganizedByWeekDay != null && liveClassOrganizedByWeekDay instanceof LiveClassChimera) {
                        LiveClassChimera liveClass = (LiveClassChimera) liveClassOrganizedByWeekDay;
                        // Pattern letter Z parses offsets such as +0000 but not a literal Z, so a
                        // trailing Z is rewritten first. A value that still fails to parse leaves
                        // the date null: the item is skipped when it is the start, or it gets the
                        // one-hour default when it is the end.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        Date startDate = null;
                        try {
                            if (liveClass != null && liveClass.getTransmissionDate() != null) {
                                startDate = formatter.parse(liveClass.getTransmissionDate().replace("Z", "+0000"));
                            }
                        } catch (ParseException e) {

                        }
                        Date endDate = null;
                        try {
                            if (liveClass != null && liveClass.getTransmissionEndDate() != null) {
                                endDate = formatter.parse(liveClass.getTransmissionEndDate().replace("Z", "+0000"));
                            }
                        } catch (ParseException e) {

                        }
                        if (startDate != null) {

                            Calendar calendarStartDate = GregorianCalendar.getInstance();
                            calendarStartDate.setTime(startDate);

                            Calendar calendarEndDate = GregorianCalendar.getInstance();
                            if (endDate != null) {
                                calendarEndDate.setTime(endDate);
                            } else {
                                // Without an end date a class is taken to last one hour. For
                                // example, a start 10 minutes ago gives an end 50 minutes from
                                // now, which is a timer delay of 3,000,000 ms.
                                calendarEndDate.setTime(startDate);
                                calendarEndDate.add(Calendar.HOUR_OF_DAY, 1);
                            }

                            Calendar calendarNow = GregorianCalendar.getInstance();
                            // Both bounds are strict, so a class starting at exactly this instant
                            // counts as neither airing nor upcoming. When several classes air at
                            // once, each later one overwrites the index and the end gap, so the
                            // last such item in list order is kept, while liveClassNowCount counts
                            // them all.
                            if (calendarNow.after(calendarStartDate) && calendarNow.before(calendarEndDate)) {
                                // É a live class atual acontecendo no momento, marca o index dela e atualiza o tempo
                                endCurrentLiveClassTimeDiffNowMS = calendarEndDate.getTimeInMillis() - calendarNow.getTimeInMillis();
                                currentLiveClassIndex = i;
                                liveClassNowCount++;
                            } else {
                                long timeNow = calendarNow.getTimeInMillis();
                                long timeStartDate = calendarStartDate.getTimeInMillis();
                                // Past classes fall through both tests. Among upcoming ones the
                                // smallest gap wins: with starts 30 and 90 minutes away, the first
                                // one's index is kept and its gap of 1,800,000 ms becomes the
                                // timer delay.
                                if (calendarStartDate.after(calendarNow)) {
                                    long timeLiveClassDiffNow = timeStartDate - timeNow;
                                    if (timeLiveClassDiffNow < closestLiveClassTimeDiffNowMS) {
                                        closestLiveClassTimeDiffNowMS = timeLiveClassDiffNow;
                                        nextLiveClassIndex = i;
                                    }

                                }

                            }
                        }

                    }
                }

                // The scroll to the next class is issued before the scroll to the airing class, so
                // when both exist the airing class's scroll is the last one requested.
                if (nextLiveClassIndex > -1) {
                    if (recycler_view != null) {
                        recycler_view.smoothScrollToPosition(nextLiveClassIndex);
                    }
                    if (handler != null) {
                        // Removing before posting leaves one pending timer per runnable, even
                        // though this method runs again after every list update.
                        handler.removeCallbacks(nextLiveClassRepresentationChange);
                        handler.postDelayed(nextLiveClassRepresentationChange, closestLiveClassTimeDiffNowMS);
                    }
                }
                if (currentLiveClassIndex > -1) {
                    if (bottomNavigationUI != null) {
                        // The badge shows how many classes are airing now; with none airing it is
                        // cleared in the else branch.
                        bottomNavigationUI.setNotification(String.valueOf(liveClassNowCount), IBottomNavigationUI.LIVE_CLASS_POSITION);
                    }

                    if (recycler_view != null) {
                        recycler_view.smoothScrollToPosition(currentLiveClassIndex);
                    }
                    if (handler != null) {
                        handler.removeCallbacks(currentLiveClassRepresentationChange);
                        handler.postDelayed(currentLiveClassRepresentationChange, endCurrentLiveClassTimeDiffNowMS);
                    }
                } else {
                    if (bottomNavigationUI != null) {
                        bottomNavigationUI.setNotification("", IBottomNavigationUI.LIVE_CLASS_POSITION);
                    }
                }
            }
        }
    }

    /**
     * método onResume() é chamado quando o fragmento atual está visivel para o usuário e está em execução
     */
    @Override
    public void onResume() {
        // Each return to the foreground asks for the week again, so the list is refreshed after
        // any pause.
        super.onResume();
        if (handler != null) {
            handler.post(getLiveClassesCourseWeek);
        }

    }

    /**
     * método onPause() é chamado quando o fragmento atual não está mais com o foco e está para ser pausado
     */
    @Override
    public void onPause() {
        // Retries are stopped only when an error Snackbar is showing: it is dismissed, the delay
        // returns to 1000 ms and the queued fetch is removed, and onResume later starts fresh.
        if (errorSnackBar != null && errorSnackBar.isShown()) {

            errorSnackBar.dismiss();

            errorSnackBar = null;

            backoffGetLiveClass = 1000;
            if (handler != null) {
                handler.removeCallbacks(getLiveClassesCourseWeek);
            }
        }

        super.onPause();
    }

    /**
     * método onDestroy() é chamado quando o fragmento está para ser destruido
     */
    @Override
    public void onDestroy() {
        // Clears the UI reference handed to the controller in onCreateView and removes every
        // runnable that may still be queued, so none of them runs against a destroyed fragment.
        if (liveClassController != null) {
            liveClassController.setLiveClassUI(null);
        }
        if (handler != null) {
            handler.removeCallbacks(currentLiveClassRepresentationChange);
            handler.removeCallbacks(nextLiveClassRepresentationChange);
            handler.removeCallbacks(getLiveClassesCourseWeek);
            handler.removeCallbacks(onGetErrorRunnable);
            handler.removeCallbacks(noLiveClassesToShowRunnable);
        }
        super.onDestroy();
    }

    /**
     * método que permite que a ui action refresh seja utilizada no fragmento atual
     */
    @Override
    protected void refresh() {
    }

    /**
     * método que será chamado quando esta interface não estiver mais em foco e estiver prestes a ficar invisível
     */
    @Override
    public void willBeHidden() {
    }

    /**
     * método que será chamado quando esta interface estiver visível e em foco ao usuário para aplicar as cores
     * para a data que estiver à frente
     */
    @Override
    public void willBeDisplayed() {
        // Tints the toolbar the same way onScrolled does. When the first child on screen is a day
        // header, the toolbar takes that day's background color and the section's text color
        // (white if the section cannot be found); in every other case it is white with black text.
        try {
            if (getActivity() != null) {
                if (recycler_view != null) {
                    View firstView = recycler_view.getChildAt(0);
                    if (firstView != null) {
                        int firstPosition = recycler_view.getChildAdapterPosition(firstView);
                        if (sectionsPositions != null) {
                            boolean isFirstPositionDisciplinePin = sectionsPositions.containsKey(firstPosition);
                            if (isFirstPositionDisciplinePin) {
                                if (bottomNavigationUI != null) {
                                    int textColor = Color.WHITE;
                                    if (indexAdapter != null && indexAdapter.getSectionMap() != null && indexAdapter.getSectionMap().get(firstPosition) != null) {
                                        int sectionIndex = indexAdapter.getSectionMap().get(firstPosition);
                                        if (indexAdapter.getDisciplineSectionInfo() != null && indexAdapter.getDisciplineSectionInfo().size() > sectionIndex) {
                                            textColor = indexAdapter.getDisciplineSectionInfo().get(sectionIndex).getDisciplineTextColor();
                                        }
                                    }
                                    int toolBarColor = sectionsPositions.get(firstPosition);
                                    int statusBarColor = BottomNavigationUI.getStatusBarColor(toolBarColor);
                                    bottomNavigationUI.changeToolbarColorAnTextColor(toolBarColor, textColor, statusBarColor, IBottomNavigationUI.LIVE_CLASS_POSITION);
                                }
                            } else {
                                if (bottomNavigationUI != null) {
                                    bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE, Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.LIVE_CLASS_POSITION);
                                }
                            }
                        } else {
                            if (bottomNavigationUI != null) {
                                bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE, Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.LIVE_CLASS_POSITION);
                            }
                        }
                    } else {
                        if (bottomNavigationUI != null) {
                            bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE, Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.LIVE_CLASS_POSITION);
                        }
                    }
                } else {
                    if (bottomNavigationUI != null) {
                        bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE, Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.LIVE_CLASS_POSITION);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * método associado à api ILiveClassUI para exibição de um loading em toda a área da tela
     * apenas quando nenhum conteúdo estiver disponível ou o recycleView não estiver inicializado
     */
    @Override
    public void showLoading() {
        try {
            // The overlay is shown only when the adapter holds nothing, so a refetch over an
            // existing list keeps the cards visible instead of covering them.
            if (getActivity() != null && liveClassAdapter != null && (liveClassAdapter.getLiveClassesOrganizedByWeekDay() == null || liveClassAdapter.getLiveClassesOrganizedByWeekDay().size() == 0)) {
                if (alternative_layout != null) {
                    alternative_layout.setVisibility(View.VISIBLE);
                }
                if (no_live_classes_rl != null) {
                    no_live_classes_rl.setVisibility(View.GONE);
                }
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE, Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.LIVE_CLASS_POSITION);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * método associado à api ILiveClassUI para gerenciar um erro ocorrido na disponibilização dos dados via API
     */
    @Override
    public void onGetError(int error) {
        try {
            // The code travels through a field because the runnable is built once in onCreateView
            // and takes no arguments; posting moves the handling onto the handler's thread.
            if (getActivity() != null) {
                this.error = error;
                if (handler != null) {
                    handler.post(onGetErrorRunnable);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * método associado à api ILiveClassUI para exibir as live classes de uma disciplina/semana através
     * do recycleView
     */
    @Override
    public void showLiveClassesCourseWeek(final ArrayList<Object> liveClassesOrganizedByWeekDay, final HashMap<String, String> dayOfWeekDisciplinesMap, final boolean isUpdatedFromServer) {
        /*
         * Exibe o conteúdo
         */
        if (handler != null) {
            // Every list change below happens inside this posted runnable on the handler's thread,
            // and any exception is swallowed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            // While a live class is waiting to be opened, the loading overlay
                            // stays up; playPendingLiveClassIfAny hides it after opening.
                            if (liveClassIdToOpen == null && alternative_layout != null) {
                                alternative_layout.setVisibility(View.GONE);
                            }
                            if (no_live_classes_rl != null) {
                                no_live_classes_rl.setVisibility(View.GONE);
                            }

                            // Both section maps are rebuilt from scratch for each delivered list,
                            // and -1 marks that no section is pinned, so the next scroll pins
                            // whichever header sits at the top.
                            currentSectionPosition = -1;
                            sectionsPositions = new LinkedHashMap<Integer, Integer>();
                            ArrayList<DisciplineSectionInfo> sections = new ArrayList<DisciplineSectionInfo>();
                            HashMap<Integer, Integer> sectionMap = new HashMap<Integer, Integer>();
                            if (liveClassesOrganizedByWeekDay != null && liveClassesOrganizedByWeekDay.size() > 0) {
                                for (int i = 0; i < liveClassesOrganizedByWeekDay.size(); i++) {
                                    Object liveClassOrganizedByWeekDay = liveClassesOrganizedByWeekDay.get(i);
                                    // The list mixes String items, which are day headers holding a
                                    // date, with class items, and only headers produce sections.
                                    // For a list of header, class, class, header, class,
                                    // sectionMap becomes {0:0, 3:1} and sectionsPositions becomes
                                    // {0: first day's color, 3: second day's color}.
                                    if (liveClassOrganizedByWeekDay != null && liveClassOrganizedByWeekDay instanceof String) {
                                        String weekDay = (String) liveClassOrganizedByWeekDay;
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                        Date startDate = null;
                                        try {
                                            startDate = formatter.parse(weekDay.replace("Z", "+0000"));
                                        } catch (ParseException e) {

                                        }
                                        if (startDate != null) {

                                            Calendar calendarStartDate = GregorianCalendar.getInstance();
                                            calendarStartDate.setTime(startDate);

                                            // Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7
                                            // for Saturday. That number selects both colors from
                                            // WeekDayEnum and is also stored as text in the
                                            // section.
                                            int weekDaySlug = calendarStartDate.get(Calendar.DAY_OF_WEEK);

                                            int colorForText = Color.parseColor(WeekDayEnum.getTextColor(weekDaySlug));

                                            int color = Color.parseColor(WeekDayEnum.getBackgroundColor(weekDaySlug));

                                            // Uses the device locale's short day name and
                                            // upper-cases its first letter, since some locales
                                            // return it in lower case.
                                            String weekDayName = calendarStartDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                                            weekDayName = weekDayName.substring(0, 1).toUpperCase() + weekDayName.substring(1);

                                            sections.add(new DisciplineSectionInfo(colorForText, weekDayName, sections.size(), colorForText, String.valueOf(weekDaySlug)));
                                            // sectionMap links a list position to its section index.
                                            // sectionsPositions links the same position to the
                                            // day's background color. sectionsPositions is a
                                            // LinkedHashMap filled in ascending position order,
                                            // and the end-of-list pinning relies on its last key
                                            // being the last header.
                                            sectionMap.put(i, sections.size() - 1);
                                            sectionsPositions.put(i, color);
                                        }


                                    }
                                }
                                // The index adapter is filled first. The next/current search runs
                                // only after the list adapter holds the new items, because it
                                // reads them back from that adapter.
                                indexAdapter.setSectionMap(sectionMap);
                                indexAdapter.setDisciplineSectionInfo(sections);
                                indexAdapter.notifyDataSetChanged();
                                liveClassAdapter.setLiveClassesOrganizedByWeekDay(liveClassesOrganizedByWeekDay);
                                liveClassAdapter.setDayOfWeekDisciplinesMap(dayOfWeekDisciplinesMap);
                                liveClassAdapter.notifyDataSetChanged();

                                setChangeNextLiveClassRepresentation();

                                /*
                                 * Caso haja uma live class pendente, abre-a após a atualização vinda do servidor
                                 */
                                if (isUpdatedFromServer) {
                                    // Only a list marked isUpdatedFromServer triggers the pending
                                    // open; other deliveries leave the pending id waiting.
                                    playPendingLiveClassIfAny();
                                }
                            } else {

                                // A null or empty list clears the indices, timers, adapter data
                                // and badge, then shows the empty message with a white toolbar;
                                // the side index is left as it was.
                                currentLiveClassIndex = -1;
                                nextLiveClassIndex = -1;
                                if (handler != null) {
                                    handler.removeCallbacks(currentLiveClassRepresentationChange);
                                    handler.removeCallbacks(nextLiveClassRepresentationChange);
                                }
                                liveClassAdapter.setLiveClassesOrganizedByWeekDay(null);
                                liveClassAdapter.setDayOfWeekDisciplinesMap(null);
                                liveClassAdapter.notifyDataSetChanged();
                                // Atualiza número de notificações para live classes no ícone do bottom navigation
                                if (bottomNavigationUI != null) {
                                    bottomNavigationUI.setNotification("", IBottomNavigationUI.LIVE_CLASS_POSITION);
                                }
                                if (no_live_classes_rl != null) {
                                    no_live_classes_rl.setVisibility(View.VISIBLE);
                                }
                                if (bottomNavigationUI != null) {
                                    bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE, Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.LIVE_CLASS_POSITION);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /*
     * Retorna a live class de acordo com o id especificado caso exista
     */
    private LiveClassChimera getLiveClassById(String liveClassIdToOpen) {
        // Searches the adapter's items by _id and returns the first match, or null when the id,
        // the adapter or a match is missing.
        LiveClassChimera liveClassChimera = null;
        if (liveClassIdToOpen != null) {
            if (liveClassAdapter != null) {
                ArrayList<Object> liveClassesOrganizedByWeekDay = liveClassAdapter.getLiveClassesOrganizedByWeekDay();
                if (liveClassesOrganizedByWeekDay != null && liveClassesOrganizedByWeekDay.size() > 0) {
                    for (Object obj : liveClassesOrganizedByWeekDay) {
                        if (obj != null && obj instanceof LiveClassChimera) {
                            LiveClassChimera liveClass = (LiveClassChimera) obj;
                            if (liveClass.get_id() != null && liveClass.get_id().equals(liveClassIdToOpen)) {
                                liveClassChimera = liveClass;
                                break;
                            }
                        }
                    }

                }
            }
        }
        return liveClassChimera;
    }

    /**
     * método associado à api ILiveClassUI para exibir mais opções de uma live class
     */
    @Override
    public void moreOnLiveClass(LiveClassChimera liveClass, int position) {
        try {
            if (getActivity() != null) {

                // The course slug stays null until setCourseWeekContext has set a course, and it
                // is passed on as is.
                String courseSlug = null;
                if (course != null) {
                    courseSlug = course.getSlug();
                }

                // Chama a exibição de menu na UI principal
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.moreOnLiveClass(liveClass, position, courseSlug);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * método associado à api ILiveClassUI para abrir uma live class
     */
    @Override
    public void openLiveClass(LiveClassChimera liveClass, int position, String liveClassTitle) {
        try {
            if (getActivity() != null) {

                // Opening is handed to the bottom navigation UI together with the course slug;
                // nothing happens when that UI is absent or the fragment is detached.
                String courseSlug = null;
                if (course != null) {
                    courseSlug = course.getSlug();
                }

                // Chama a abertura da live class na UI principal
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.openLiveClass(liveClass, position, liveClassTitle, courseSlug);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * método associado à api ILiveClassUI para alterar o status de um alarme de uma live class
     */
    @Override
    public void toggleAlarmStatus(LiveClassChimera liveClass, int position) {
        // The alarm toggle is handed on with the card position only, without a course slug.
        try {
            if (getActivity() != null) {

                // Chama a alteração do alarme na UI principal
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.toggleAlarmStatus(liveClass, position);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * método associado à api ILiveClassUI para abrir a live class pendente, se houver
     */
    @Override
    public void playPendingLiveClassIfAny() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This must run after the list is in the adapter, because getLiveClassById
                    // searches the adapter's items. The id is cleared even when no match is found,
                    // so it is dropped rather than tried again; position 0 and an empty title are
                    // passed because the class is opened by id and not from a card.
                    try {
                        if (getActivity() != null && liveClassIdToOpen != null) {
                            LiveClassChimera liveClassToOpen = getLiveClassById(liveClassIdToOpen);
                            if (liveClassToOpen != null) {
                                openLiveClass(liveClassToOpen, 0, "");
                            }
                            liveClassIdToOpen = null;
                            if (alternative_layout != null) {
                                alternative_layout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Exibe mensagem de erro de conexão do servidor
     */
    public void showGetErrorSnackBarAndTryAgainAfterBackoff(int messageID) {
        try {
            if (getActivity() != null) {

                // A Snackbar is built only when none is showing, so repeated errors keep the first
                // message, while the backoff below still advances on every call.
                if ((errorSnackBar == null || !errorSnackBar.isShown()) && alternative_layout != null) {

                    // The stop action hides the overlay, dismisses the Snackbar, resets the delay
                    // and removes the queued fetch. This ends the retry loop until onResume or
                    // setCourseWeekContext posts a fetch again.
                    errorSnackBar = Snackbar.make(alternative_layout, messageID, Snackbar.LENGTH_INDEFINITE).setAction(R.string.stop, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alternative_layout != null) {
                                alternative_layout.setVisibility(View.GONE);
                            }

                            if (errorSnackBar != null) {
                                errorSnackBar.dismiss();
                            }

                            backoffGetLiveClass = 1000;
                            if (handler != null) {
                                handler.removeCallbacks(getLiveClassesCourseWeek);
                            }
                        }
                    });

                    // Altera background e a cor do texto
                    View view = errorSnackBar.getView();

                    int color;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        color = getResources().getColor(R.color.black_transparent_snackbar, null);
                    } else {
                        color = getResources().getColor(R.color.black_transparent_snackbar);
                    }

                    view.setBackgroundColor(color);
                    TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.WHITE);

                    errorSnackBar.show();
                }

                // The delay doubles on each failure, up to 300000 ms. The first retry waits 2000
                // ms, then 4000, 8000 and so on; after 256000 the next doubling to 512000 is
                // capped at 300000, and the delay stays there.
                if (backoffGetLiveClass < 300000) {
                    backoffGetLiveClass = backoffGetLiveClass * 2;
                    if (backoffGetLiveClass > 300000) {
                        backoffGetLiveClass = 300000;
                    }
                }
                if (handler != null) {
                    // Removing before posting leaves exactly one timed retry queued.
                    handler.removeCallbacks(getLiveClassesCourseWeek);
                    handler.postDelayed(getLiveClassesCourseWeek, backoffGetLiveClass);
                }

            }
        } catch (Exception e) {

        }
    }

    /*
     * Inicia a interface gráfica inicial presente no xml activity_live_class_ui
     */
    private void initUI() {

        // Fonte circular-bold para o texto de nenhuma live class
        Typeface circularStdBold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");

        // These lookups rely on the inflated layout, and their results are used without null
        // checks.
        alternative_layout = (RelativeLayout) rootView.findViewById(R.id.alternative_layout);
        // alternative_layout é uma view que fica por cima da lista e não permite ações; é usada para exibição do loading
        alternative_layout.setOnClickListener(new View.OnClickListener() {
            // An empty click listener makes the overlay consume taps, so the list beneath it
            // cannot be used while it is showing.
            @Override
            public void onClick(View v) {
            }
        });

        //RelativeLayout que contem a mensagem nenhuma live class marcada
        no_live_classes_rl = (RelativeLayout) rootView.findViewById(R.id.no_live_classes_rl);

        TextView no_live_classes_tv = (TextView) rootView.findViewById(R.id.no_live_classes_tv);
        no_live_classes_tv.setTypeface(circularStdBold);

        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(context);
        recycler_view.setLayoutManager(linearLayoutManager);

        liveClassAdapter = new LiveClassAdapter(context, this);
        recycler_view.setAdapter(liveClassAdapter);


        rv_index = (RecyclerView) rootView.findViewById(R.id.rv_index);
        rv_index.setHasFixedSize(true);
        rv_index.setLayoutManager(new LinearLayoutManager(context));

        indexAdapter = new IndexAdapter(context, linearLayoutManager, true);
        rv_index.setAdapter(indexAdapter);

        // Starts empty so that onScrolled can call containsKey before any list arrives.
        sectionsPositions = new LinkedHashMap<Integer, Integer>();

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When a header is at the top, its image and content move by half of its negative
                // top as it scrolls away. For example, top -100 gives a translation of 50, a
                // half-speed parallax; pinSection then updates the index and the toolbar.
                View firstView = recyclerView.getChildAt(0);
                if (firstView != null) {
                    int firstPosition = recyclerView.getChildAdapterPosition(firstView);
                    boolean isFirstPositionDisciplinePin = sectionsPositions.containsKey(firstPosition);
                    if (isFirstPositionDisciplinePin) {
                        ImageView animation_parallax = (ImageView) firstView.findViewById(R.id.animation_parallax);
                        if (animation_parallax != null) {
                            animation_parallax.setTranslationY(-firstView.getTop() / 2);
                        }
                        RelativeLayout week_day_card_content_rl = (RelativeLayout) firstView.findViewById(R.id.week_day_card_content_rl);
                        if (week_day_card_content_rl != null) {
                            week_day_card_content_rl.setTranslationY(-firstView.getTop() / 2);
                        }
                        pinSection(firstPosition);
                    } else if (sectionsPositions != null && linearLayoutManager != null && liveClassAdapter != null && liveClassAdapter.getLiveClassesOrganizedByWeekDay() != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == liveClassAdapter.getLiveClassesOrganizedByWeekDay().size() - 1) {
                        if (indexAdapter != null && indexAdapter.getDisciplineSectionInfo() != null && indexAdapter.getSelectedSection() != indexAdapter.getDisciplineSectionInfo().size() - 1) {
                            // Fim da lista: fixa a última seção
                            Iterator<Map.Entry<Integer, Integer>> it = sectionsPositions.entrySet().iterator();
                            while (it.hasNext()) {
                                firstPosition = it.next().getKey();
                            }
                            pinSection(firstPosition);
                        }

                    } else {
                        // A class card is at the top. When scrolling upward (dy < 0) with a
                        // section pinned, the index steps back one section; then the pin is
                        // cleared and the toolbar turns white.
                        if (currentSectionPosition > -1 && dy < 0 && indexAdapter != null) {
                            indexAdapter.selectPreviousIndex();
                        }
                        currentSectionPosition = -1;
                        if (bottomNavigationUI != null) {
                            bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE, Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.LIVE_CLASS_POSITION);
                        }
                    }
                    // The other visible headers get the opposite shift, half their top: a header
                    // 400 px from the top moves 200 px down. The loop starts at 1 because child 0
                    // was handled above.
                    for (int i = 1; i < recyclerView.getChildCount(); i++) {
                        View view = recyclerView.getChildAt(i);
                        if (view != null) {
                            int position = recyclerView.getChildAdapterPosition(view);
                            boolean isPositionDisciplinePin = sectionsPositions.containsKey(position);
                            if (isPositionDisciplinePin) {
                                ImageView animation_parallax = (ImageView) view.findViewById(R.id.animation_parallax);
                                if (animation_parallax != null) {
                                    animation_parallax.setTranslationY(view.getTop() / 2);
                                }
                                RelativeLayout week_day_card_content_rl = (RelativeLayout) view.findViewById(R.id.week_day_card_content_rl);
                                if (week_day_card_content_rl != null) {
                                    week_day_card_content_rl.setTranslationY(view.getTop() / 2);
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /*
     * Define cores pela seção atual indicada
     */
    public void pinSection(int firstPosition) {
        // Repeated calls for the same header do nothing, which keeps onScrolled from resetting
        // colors and scrolling the index on every pixel. sectionsPositions must contain
        // firstPosition for the get below, and both callers pass one of its keys.
        if (currentSectionPosition == null || !currentSectionPosition.equals(firstPosition)) {
            currentSectionPosition = firstPosition;
            indexAdapter.setSelectedSection(firstPosition);
            rv_index.smoothScrollToPosition(indexAdapter.getSelectedSection());
            if (bottomNavigationUI != null) {
                int textColor = Color.WHITE;
                if (indexAdapter != null && indexAdapter.getSectionMap() != null && indexAdapter.getSectionMap().get(firstPosition) != null) {
                    int sectionIndex = indexAdapter.getSectionMap().get(firstPosition);
                    if (indexAdapter.getDisciplineSectionInfo() != null && indexAdapter.getDisciplineSectionInfo().size() > sectionIndex) {
                        textColor = indexAdapter.getDisciplineSectionInfo().get(sectionIndex).getDisciplineTextColor();
                    }
                }
                int toolBarColor = sectionsPositions.get(firstPosition);
                int statusBarColor = BottomNavigationUI.getStatusBarColor(toolBarColor);
                bottomNavigationUI.changeToolbarColorAnTextColor(toolBarColor, textColor, statusBarColor, IBottomNavigationUI.LIVE_CLASS_POSITION);
            }
        }
    }

    @Override
    public int fragmentPositionInBottomNavigation() {
        // Reports the live class tab position, which every toolbar and badge call in this class
        // also passes.
        return IBottomNavigationUI.LIVE_CLASS_POSITION;
    }

    /**
     * método associado à api ILiveClassUI que dada a lista dos módulos abertos, exibe ou não os acessos abertos nas respectivas lições VODs.
     */
    @Override
    public void updateLessonVODListOpened(ArrayList<ModuleChimera> modulesOpened) {
        // Null or empty input changes nothing, and each module is matched on its own.
        if (modulesOpened != null && modulesOpened.size() > 0) {
            for (ModuleChimera moduleOpened : modulesOpened) {
                updateLessonVODOpened(moduleOpened);
            }
        }
    }

    /*
     * Atualiza UI caso o módulo aberto tenha progresso ou favorito diferente do exibido
     */
    @Override
    public void updateLessonVODOpened(ModuleChimera moduleOpened) {
        try {
            if (getActivity() != null && liveClassAdapter != null) {
                ArrayList<Object> weekPlanAssignments = liveClassAdapter.getLiveClassesOrganizedByWeekDay();
                int moduleIndex = -1;
                // Finds the first item with the module's id, ignoring case. It replaces that item
                // only when the opened module brings a progress or favorite that is new or
                // different; a value going from set to null counts as no change.
                if (moduleOpened != null && weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
                    for (int i = 0; i < weekPlanAssignments.size(); i++) {
                        Object weekPlanAssignment = weekPlanAssignments.get(i);
                        if (weekPlanAssignment instanceof ModuleChimera) {
                            LiveClassChimera module = (LiveClassChimera) weekPlanAssignment;
                            if (module.get_id().equalsIgnoreCase(moduleOpened.get_id())) {
                                moduleIndex = i;
                                break;
                            }
                        }
                    }
                    if (moduleIndex > -1) {
                        LiveClassChimera module = (LiveClassChimera) weekPlanAssignments.get(moduleIndex);
                        if ((module.getProgress() == null && moduleOpened.getProgress() != null) || (module.getProgress() != null && moduleOpened.getProgress() != null && !module.getProgress().equals(moduleOpened.getProgress())) || (module.getFavorite() == null && moduleOpened.getFavorite() != null) || (module.getFavorite() != null && moduleOpened.getFavorite() != null && !module.getFavorite().equals(moduleOpened.getFavorite()))) {
                            weekPlanAssignments.set(moduleIndex, moduleOpened);
                            liveClassAdapter.notifyItemChanged(moduleIndex);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /*
     * Atualiza individualmente o recyclerView considerando a lição VOD especificada pelo id
     */
    @Override
    public void refreshUILessonVODChanged(String moduleId) {
        try {
            if (getActivity() != null && liveClassAdapter != null) {
                ArrayList<Object> weekPlanAssignments = liveClassAdapter.getLiveClassesOrganizedByWeekDay();
                // Only redraws the matching card without changing its data, so it shows state that
                // was changed elsewhere.
                if (moduleId != null && weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
                    for (int i = 0; i < weekPlanAssignments.size(); i++) {
                        Object weekPlanAssignment = weekPlanAssignments.get(i);
                        if (weekPlanAssignment instanceof LiveClassChimera) {
                            LiveClassChimera module = (LiveClassChimera) weekPlanAssignment;
                            if (module.get_id().equalsIgnoreCase(moduleId)) {
                                liveClassAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /*
     * Atualiza UI conforme o valor do módulo atualizado
     */
    @Override
    public void refreshUILessonVOD(ModuleChimera module) {
        try {
            if (getActivity() != null && liveClassAdapter != null) {
                ArrayList<Object> weekPlanAssignments = liveClassAdapter.getLiveClassesOrganizedByWeekDay();
                // Replaces the first item whose id matches, ignoring case, with the given module
                // and redraws that card; with no match the list stays as it is.
                if (module != null && module.get_id() != null && weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
                    for (int i = 0; i < weekPlanAssignments.size(); i++) {
                        Object weekPlanAssignment = weekPlanAssignments.get(i);
                        if (weekPlanAssignment instanceof LiveClassChimera) {
                            LiveClassChimera moduleToBeChanged = (LiveClassChimera) weekPlanAssignment;


                            if (moduleToBeChanged.get_id().equalsIgnoreCase(module.get_id())) {

                                weekPlanAssignments.set(i, module);
                                liveClassAdapter.notifyItemChanged(i);

                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /*
     * Atualiza UI conforme o valor dada live class
     **/
    @Override
    public void refreshUILiveClass(LiveClassChimera liveClass) {
        try {
            if (getActivity() != null && liveClassAdapter != null) {
                ArrayList<Object> weekPlanAssignments = liveClassAdapter.getLiveClassesOrganizedByWeekDay();
                // Uses the same id match and replacement as refreshUILessonVOD, applied to a live
                // class.
                if (liveClass != null && liveClass.get_id() != null && weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
                    for (int i = 0; i < weekPlanAssignments.size(); i++) {
                        Object weekPlanAssignment = weekPlanAssignments.get(i);
                        if (weekPlanAssignment instanceof LiveClassChimera) {
                            LiveClassChimera liveClassToBeChanged = (LiveClassChimera) weekPlanAssignment;

                            if (liveClassToBeChanged.get_id().equalsIgnoreCase(liveClass.get_id())) {

                                weekPlanAssignments.set(i, liveClass);
                                liveClassAdapter.notifyItemChanged(i);

                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /*
     * Define o curso e a semana atuais e recarrega as live classes quando algum deles muda
     */
    @Override
    public void setCourseWeekContext(CourseChimera course, Integer courseIndex, WeekPlanningChimera weekPlanning, int weekIndex) {
        try {
            boolean changed = false;
            // A null argument never replaces or clears the stored value, and an equal one counts
            // as no change, so only a new non-null course or week triggers a reload.
            if (this.course == null && course != null || this.course != null && course != null && !this.course.equals(course)) {
                this.course = course;
                changed = true;
            }
            if (this.weekPlanning == null && weekPlanning != null || this.weekPlanning != null && weekPlanning != null && !this.weekPlanning.equals(weekPlanning)) {
                this.weekPlanning = weekPlanning;
                changed = true;
            }
            // On a change, everything tied to the old week is cleared, including the controller's
            // list and both timers, and then a fetch is posted for the new context.
            if (changed) {
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE, Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.LIVE_CLASS_POSITION);
                }
                if (indexAdapter != null && indexAdapter.getDisciplineSectionInfo() != null && indexAdapter.getDisciplineSectionInfo().size() > 0) {
                    indexAdapter.setDisciplineSectionInfo(null);
                    indexAdapter.notifyDataSetChanged();
                }
                if (liveClassAdapter != null && liveClassAdapter.getLiveClassesOrganizedByWeekDay() != null && liveClassAdapter.getLiveClassesOrganizedByWeekDay().size() > 0) {
                    liveClassAdapter.setLiveClassesOrganizedByWeekDay(null);
                    liveClassAdapter.setDayOfWeekDisciplinesMap(null);
                    liveClassAdapter.notifyDataSetChanged();
                    if (bottomNavigationUI != null) {
                        bottomNavigationUI.setNotification("", IBottomNavigationUI.LIVE_CLASS_POSITION);
                    }
                }
                if (liveClassController != null) {
                    liveClassController.setLiveClasses(null);
                }
                currentLiveClassIndex = -1;
                nextLiveClassIndex = -1;
                if (handler != null) {
                    handler.removeCallbacks(currentLiveClassRepresentationChange);
                    handler.removeCallbacks(nextLiveClassRepresentationChange);
                    handler.post(getLiveClassesCourseWeek);
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void showNoContent() {
        try {
            // Posted so that the empty state is shown on the handler's thread.
            if (getActivity() != null && handler != null) {
                handler.post(noLiveClassesToShowRunnable);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void openLiveClass(String liveClassIdToOpen) {
        try {
            // Only stores the id; the class opens after the next list that arrives from the
            // server, through playPendingLiveClassIfAny.
            this.liveClassIdToOpen = liveClassIdToOpen;
        } catch (Exception e) {

        }
    }

    @Override
    public int getNumberOfDownloadedVideosFromModule(ModuleChimera module) {
        // Returns 0 when the fragment is detached, the navigation UI is missing or the lookup
        // throws.
        int numberOfDownloadedVideos = 0;
        try {
            Activity activity = getActivity();
            if (activity != null && bottomNavigationUI != null) {
                numberOfDownloadedVideos = bottomNavigationUI.getNumberOfDownloadedVideosFromModule(module);
            }
        } catch (Exception e) {

        }
        return numberOfDownloadedVideos;
    }

    @Override
    public void hideAPIErrorMessage() {
        try {
            // Acts only while an error Snackbar is showing. A short done message is shown in its
            // place, since a newly shown Snackbar dismisses the current one; then the field is set
            // to null, the delay is reset and the queued retry is removed.
            if (getActivity() != null && errorSnackBar != null && errorSnackBar.isShown() && alternative_layout != null) {
                errorSnackBar = Snackbar.make(alternative_layout, R.string.done, Snackbar.LENGTH_SHORT);
                View view = errorSnackBar.getView();
                int color;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = getResources().getColor(R.color.black_transparent_snackbar, null);
                } else {
                    color = getResources().getColor(R.color.black_transparent_snackbar);
                }
                view.setBackgroundColor(color);
                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                errorSnackBar.show();
                errorSnackBar = null;
                backoffGetLiveClass = 1000;
                if (handler != null) {
                    handler.removeCallbacks(getLiveClassesCourseWeek);
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void moreOnLiveClassWithMarkAsSeenOrUnseen(LiveClassChimera liveClass) {
        try {
            if (getActivity() != null) {

                // Same delegation as moreOnLiveClass, but without a list position.
                String courseSlug = null;
                if (course != null) {
                    courseSlug = course.getSlug();
                }

                // Chama a exibição de menu na UI principal
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.moreOnLiveClassWithMarkAsSeenOrUnseen(liveClass, courseSlug);
                }

            }
        } catch (Exception e) {

        }
    }


    /**
     * método associado à api ILiveClassUI para abrir uma lição VOD
     */
    @Override
    public void openLessonVOD(ModuleChimera module, int position, RelativeLayout lesson_info_rl) {
        try {
            // Opening the lesson, like the lesson menu below, is left to the bottom navigation UI;
            // nothing happens when that UI or the activity is missing.
            Activity activity = getActivity();
            if (activity != null && bottomNavigationUI != null) {
                bottomNavigationUI.openLessonVOD(module, position, lesson_info_rl);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void moreOnLessonVOD(ModuleChimera module, int position) {
        try {
            Activity activity = getActivity();
            if (activity != null && bottomNavigationUI != null) {
                bottomNavigationUI.moreOnLessonVOD(module, position);
            }
        } catch (Exception e) {

        }
    }
}

/*
 * Drives the data on the bottom navigation screen: the course list, subscription status, lesson
 * search, most searched phrases and upload of lesson progress. getAuthorizedCourses first shows
 * what the local database holds, then replaces it with the filtered server list. It uses the
 * courses field to skip UI refreshes and database rewrites when nothing changed. Every remote call
 * is enqueued on the Retrofit client and answered in a callback, and heavier database work in
 * those callbacks moves to a new thread that reports to whichever UI the field points to at that
 * moment. Network failures are sorted by exception text into error codes for the UI, while
 * subscription checks and progress uploads instead ask the UI to retry with backoff.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraQuery;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraResponse;
import br.com.cyrerex.vod.contentManagement.boundary.IBottomNavigationUI;
import br.com.cyrerex.vod.contentManagement.entity.Boost;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.SearchResult;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.controller.LoginController;
import br.com.cyrerex.vod.userManagement.entity.Me;
import br.com.cyrerex.vod.userManagement.entity.Plan;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Controller behind the bottom navigation screen. It sends GraphQL queries through APICyrerex,
 * mirrors the results into LocalDatabase and reports to the UI. The UI may be null or replaced
 * through setBottomNavigationUI, so every call to it is null-checked.
 */
public class BottomNavigationController implements IBottomNavigationController {

    // Object responsible for communication with the local database
    private LocalDatabase localDatabase;
    // UI object that implements the IBottomNavigationUI interface
    private IBottomNavigationUI bottomNavigationUI;
    // APICyrerex to make requests to a remote server
    private APICyrerex apiCyrerexChimera;
    // States
    private ArrayList<CourseChimera> courses;

    /**
     * Constructor of the class
     * @param localDatabase LocalDatabase object responsible for communication with the local database
     * @param bottomNavigationUI UI object that implements the IBottomNavigationUI interface
     * @param apiCyrerexChimera APICyrerex to make requests to a remote server
     */
    public BottomNavigationController(LocalDatabase localDatabase, IBottomNavigationUI bottomNavigationUI, APICyrerex apiCyrerexChimera) {
        // None of the three references is checked here; the database and API client are used
        // without null checks in every method below, so both must be non-null, while the UI may be
        // null.
        this.localDatabase = localDatabase;
        this.bottomNavigationUI = bottomNavigationUI;
        this.apiCyrerexChimera = apiCyrerexChimera;
    }

    /**
     * Replacing or clearing the UI affects every callback that runs afterwards, including ones
     * already in flight, because each callback reads the field when it fires rather than capturing
     * the UI at request time.
     */
    @Override
    public void setBottomNavigationUI(IBottomNavigationUI bottomNavigationUI) {
        this.bottomNavigationUI = bottomNavigationUI;
    }

    /**
     * Tells whether a freshly read list differs from the cached courses field, so callers can skip
     * redundant UI refreshes and database rewrites. A null argument always yields false. The
     * comparison uses ArrayList.equals, which matches sizes and then elements pairwise by their
     * own equals, so order matters. Example: cached null against an empty list gives true; cached
     * [A, B] against a new list [A, B] whose elements compare equal gives false.
     */
    private boolean isCourseListUpdated(ArrayList<CourseChimera> courseList) {
        boolean isCourseListUpdated = false;
        if ((courses == null && courseList != null) || (courses != null && courseList != null && !courses.equals(courseList))) {
            isCourseListUpdated = true;
        }

        return isCourseListUpdated;
    }

    /**
     * Loads in two phases: the cached courses from the local database are shown right away, then
     * the server list replaces them when it arrives. The local read runs on the calling thread
     * before the request is enqueued.
     */
    @Override
    public void getAuthorizedCourses(String accessToken) {
        if (bottomNavigationUI != null) {
            bottomNavigationUI.showLoading();
        }

        // Only a cache that differs from what the screen already got is pushed to the UI, so
        // calling this again with an unchanged database does not redraw the toolbar.
        ArrayList<CourseChimera> courses = localDatabase.getCourses();
        if (isCourseListUpdated(courses)) {
            this.courses = courses;
            if (bottomNavigationUI != null) {
                bottomNavigationUI.prepareCourseWeekToolbarAndShowLastCourseWeek(courses);
            }
        }

        // The query asks for each course with its authorization flag, menu colors, current week
        // planning, serial-sorted week plannings and boosts; the filtering below depends on the
        // authorized, weekPlannings and boost authorized fields being requested.
        try {
            String query = "{ chimera{ courses { slug name authorized " +
                    " mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor " +
                    " currentWeekPlanning {startDate endDate serial} " +
                    "weekPlannings(sort: \"serial\") { startDate endDate serial } boosts { authorized name slug } } } }";
            ChimeraQuery chimeraQuery = new ChimeraQuery(query);
            // enqueue returns at once and the method ends; the outcome arrives later in exactly
            // one of the two callbacks.
            apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
                @Override
                public void onResponse(final Response<ChimeraResponse> response, Retrofit retrofit) {
                    if (bottomNavigationUI != null) {
                        // Any response, successful or not, clears the course communication error
                        // before the result is judged, so an error shown after an earlier failure
                        // goes away.
                        bottomNavigationUI.hideCommunicationErrorMessage(528);
                    }

                    // An unsuccessful status or a missing body is reported as error 502 under the
                    // course code; nulls inside a successful body are handled in the thread
                    // instead.
                    if (response != null && response.isSuccess() && response.body() != null) {

                        // Filtering and rewriting the local database run on a new thread so the
                        // callback returns quickly; the UI calls made below are made from this
                        // worker thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                ArrayList<CourseChimera> courseServerList = null;
                                // courseServerList stays null when data or chimera is missing,
                                // which leads to the branch that wipes all local course data.
                                if (response.body().getData() != null && response.body().getData().getChimera() != null) {
                                    courseServerList = response.body().getData().getChimera().getCourses();
                                }

                                if (courseServerList != null) {
                                    // Removendo cursos não autorizados ou sem planejamento semanal
                                    Iterator<CourseChimera> courseServerIterator = courseServerList.iterator();
                                    while (courseServerIterator.hasNext()) {
                                        CourseChimera courseServer = courseServerIterator.next();

                                        // Removal goes through the iterator so the list can shrink
                                        // while it is walked. A course survives only when
                                        // authorized is exactly true and it has at least one week
                                        // planning; for example a course with authorized null, or
                                        // with an empty weekPlannings list, is dropped.
                                        if (courseServer.getAuthorized() == null || !courseServer.getAuthorized() || courseServer.getWeekPlannings() == null || courseServer.getWeekPlannings().size() == 0) {
                                            courseServerIterator.remove();
                                        } else {

                                            // Mantém apenas os boosts que podem ser acessados pelo usuário
                                            if (courseServer.getBoosts() != null && courseServer.getBoosts().size() > 0) {
                                                Iterator<Boost> boostIterator = courseServer.getBoosts().iterator();
                                                while (boostIterator.hasNext()) {
                                                    Boost boost = boostIterator.next();
                                                    // A null boost entry is kept, since only non-null
                                                    // boosts whose authorized flag is null or false are
                                                    // removed.
                                                    if (boost != null && (boost.getAuthorized() == null || !boost.getAuthorized())) {
                                                        boostIterator.remove();
                                                    }
                                                }
                                            }

                                        }
                                    }

                                    // Only a non-empty filtered list counts as content; a server
                                    // list whose courses were all filtered out falls into the
                                    // empty branch.
                                    if (courseServerList.size() > 0) {

                                        // When the filtered list equals the cached one nothing
                                        // else happens, so neither the UI nor the local database
                                        // is touched. Otherwise the order is state, then UI, then
                                        // database.
                                        if (isCourseListUpdated(courseServerList)) {
                                            BottomNavigationController.this.courses = courseServerList;
                                            IBottomNavigationUI ui = bottomNavigationUI;
                                            if (ui != null) {
                                                ui.prepareCourseWeekToolbarAndShowLastCourseWeek(courseServerList);
                                            }

                                            // Courses, week plannings and boosts are all cleared
                                            // before addCourses writes the new list, rather than
                                            // merging the new list into what was stored.
                                            localDatabase.removeCourses();
                                            localDatabase.removeWeekPlannings();
                                            localDatabase.removeBoosts();
                                            localDatabase.addCourses(courseServerList);
                                        }

                                    } else {
                                        // O servidor retornou uma lista vazia: esvazia o estado e o banco local de cursos

                                        BottomNavigationController.this.courses = courseServerList;
                                        // The cached state is now an empty list rather than null,
                                        // so a later non-empty list still counts as updated, while
                                        // a later empty cache read does not, because
                                        // isCourseListUpdated finds two equal empty lists.
                                        localDatabase.removeWeekPlannings();
                                        localDatabase.removeBoosts();
                                        localDatabase.removeCourses();

                                        // Copying the field into a local keeps the null check and
                                        // the call on the same reference even if
                                        // setBottomNavigationUI changes the field from another
                                        // thread in between.
                                        IBottomNavigationUI ui = bottomNavigationUI;
                                        if (ui != null) {
                                            ui.showNoContent();
                                        }
                                    }
                                } else {

                                    // O servidor não retornou cursos: limpa o estado e o banco local

                                    BottomNavigationController.this.courses = null;
                                    // With no course list at all the cache is reset to null, so
                                    // the next non-null list of any size, even an empty one,
                                    // counts as updated.
                                    localDatabase.removeCourses();
                                    localDatabase.removeWeekPlannings();
                                    localDatabase.removeBoosts();

                                    IBottomNavigationUI ui = bottomNavigationUI;
                                    if (ui != null) {
                                        ui.showNoContent();
                                    }

                                }
                            }
                        });
                        thread.start();

                    } else {
                        if (bottomNavigationUI != null) {
                            bottomNavigationUI.onCommunicationError(502, 528);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // sendMessageToUI turns transport failures into 500, 501 or 502 for the course
                    // screen according to the exception text.
                    sendMessageToUI(t, 528);
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while building or enqueueing the request are reported the same way
            // as an unsuccessful response; code inside the callbacks runs later and is outside
            // this try block.
            if (bottomNavigationUI != null) {
                bottomNavigationUI.onCommunicationError(502, 528);
            }
        }
    }

    /**
     * Runs without waiting: the update happens on a new thread and the caller gets no signal when
     * it finishes or fails.
     */
    @Override
    public void updateLiveClassProgressOnLocalDatabase(final LiveClassChimera liveClass) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                localDatabase.updateLiveClassProgressOnLocalDatabase(liveClass);
            }
        });
        t.start();
    }

    /**
     * The login screen is reopened with the tag PURCHASE_IGNORED only when removeLoggedUser
     * returns true and a UI is attached; a false return leaves the app as it is.
     */
    @Override
    public void logoutUserIgnoredPurchase() {
        if (localDatabase.removeLoggedUser() && bottomNavigationUI != null) {       // chamada blocking
            bottomNavigationUI.closeAppAndReopenLogin("PURCHASE_IGNORED");
        }
    }

    /**
     * Handles three outcomes. If subscriber is true, the UI gets updateUserWithSubscription with
     * the plan that LoginController.getValidPlan picks from all contracts. If it is false or null,
     * the UI gets updateUserWithoutSubscription. A missing me or an unsuccessful response asks the
     * UI to retry with backoff.
     */
    @Override
    public void verifySubscription(String accessToken) {
        String query = "{chimera { me { isSubscriber allContracts { expirationDate allPlans { name layout { backgroundImageUrl backgroundColor textColor} }  } }}}";
        ChimeraQuery chimeraQuery = new ChimeraQuery(query);
        apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
            @Override
            public void onResponse(final Response<ChimeraResponse> response, Retrofit retrofit) {
                // Any response ends the current verification round on the UI before its content is
                // checked.
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.stopVerifyingSubscription();
                }

                if (response != null && response.isSuccess() && response.body() != null) {
                    Me me = null;
                    if (response.body().getData() != null && response.body().getData().getChimera() != null) {
                        me = response.body().getData().getChimera().getMe();
                    }

                    if (me != null) {
                        // The flag must be Boolean true; a null isSubscriber is treated the same
                        // as false.
                        if (me.getSubscriber() != null && me.getSubscriber()) {
                            Plan validPlan = LoginController.getValidPlan(me.getAllContracts());
                            if (bottomNavigationUI != null) {
                                bottomNavigationUI.updateUserWithSubscription(validPlan);
                            }
                        } else {
                            if (bottomNavigationUI != null) {
                                bottomNavigationUI.updateUserWithoutSubscription();
                            }
                        }
                    } else {
                        // A successful body without me is treated as a failed round and retried,
                        // unlike a false subscriber flag, which is final.
                        if (bottomNavigationUI != null) {
                            bottomNavigationUI.tryAgainVerifySubscriptionWithBackoff();
                        }
                    }
                } else {
                    if (bottomNavigationUI != null) {
                        bottomNavigationUI.tryAgainVerifySubscriptionWithBackoff();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Retries only for errors whose text marks them as transient. A null throwable,
                // "Failed to connect", JsonSyntaxException, or text matching none of the checks
                // ends verification with no retry. The checks are case-sensitive substring tests
                // tried in order, so message checks come before toString checks; for example a
                // throwable whose message contains "timeout" is retried by the first branch even
                // if its toString also names JsonSyntaxException.
                if (t != null) {

                    String tString = null;
                    if (t.toString() != null) {
                        tString = t.toString();
                    }

                    String message = null;
                    if (t.getMessage() != null) {
                        message = t.getMessage();
                    }

                    if ((message != null && message.contains("timeout")) || (message != null && message.contains("ETIMEDOUT"))) {
                        // timeout
                        if (bottomNavigationUI != null) {
                            bottomNavigationUI.tryAgainVerifySubscriptionWithBackoff();
                        }
                    } else if (message != null && message.contains("Unable to resolve host")) {
                        // no connection
                        if (bottomNavigationUI != null) {
                            bottomNavigationUI.tryAgainVerifySubscriptionWithBackoff();
                        }
                    } else if ((message != null && message.contains("Failed to connect")) || (tString != null && tString.contains("JsonSyntaxException"))) {
                        // sem conexão ou resposta inválida: não tenta novamente
                    } else if (tString != null && tString.contains("SocketTimeout")) {
                        // timeout de socket
                        if (bottomNavigationUI != null) {
                            bottomNavigationUI.tryAgainVerifySubscriptionWithBackoff();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the progress and deleted-video updates, which start
     * their own thread.
     */
    @Override
    public void updateLocalDatabaseAfterUserChangingSubscriptionStatus(User user) {
        localDatabase.updateLocalDatabaseAfterUserChangingSubscriptionStatus(user);
    }

    /**
     * Same flow as the ignored-purchase logout, with the tag "expired" passed to the UI.
     */
    @Override
    public void logoutUserExpiredSession() {
        if (localDatabase.removeLoggedUser() && bottomNavigationUI != null) {       // chamada blocking
            bottomNavigationUI.closeAppAndReopenLogin("expired");
        }
    }

    /**
     * This and the following plain delegations call the local database once, on the caller's
     * thread.
     */
    @Override
    public int getNumberOfDownloadedVideosFromModule(String module_id) {
        return localDatabase.getNumberOfDownloadedVideosFromModule(module_id);
    }

    @Override
    public void updateModuleFavorite(ModuleChimera module) {
        localDatabase.updateModuleFavorite(module);
    }

    /**
     * Returns whatever the local database builds for this module and user, read on the caller's
     * thread.
     */
    @Override
    public ArrayList<VideoChimera> getVideos(ModuleChimera module, User user) {
        return localDatabase.getVideos(module, user);
    }

    /**
     * Like the live-class progress update, this runs on its own thread and reports nothing back.
     */
    @Override
    public void updateDeletedVideoOnLocalDatabase(final String video_id) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                localDatabase.updateDeletedVideoOnLocalDatabase(video_id);          // Operação blocking
            }
        });
        t.start();
    }

    /**
     * The local user is read even when no UI is attached, and the result is then dropped; with a
     * UI, a missing user reopens login with the tag "logged_out".
     */
    @Override
    public void getLoggedUser() {
        User userLogged = localDatabase.getLoggedUser();
        if(bottomNavigationUI != null){
            if (userLogged != null) {
                bottomNavigationUI.setLoggedUser(userLogged);
            } else {
                bottomNavigationUI.closeAppAndReopenLogin("logged_out");
            }
        }
    }

    /**
     * Fills in the query template, stores the returned lessons locally and reads them back, so
     * each result carries local assignment objects next to the server lessons. The UI receives the
     * original, unescaped search text.
     */
    @Override
    public void search(final Long userId, String accessToken, final String searchQuery, String courseSlug) {
        if (bottomNavigationUI != null) {
            bottomNavigationUI.showSearchLoading();
        }
        String query = "{ chimera { course(slug:\"COURSE_SLUG\") { aggregatedSearchedLessons(query:\"SEARCH_QUERY\") { count " +
                "discipline { name slug } " +
                "lessons { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } " +
                "urlTitle imageUrl materialUrl " +
                "teacher{ name } " +
                "contentCounts{ videos } " +
                "progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } " +
                "streamingUrl transmissionDate transmissionEndDate } } } } }";
        // Escapa barras e aspas do texto digitado para não quebrar a string GraphQL
        String escapedSearchQuery = searchQuery.replace("\\", "\\\\").replace("\"", "\\\"");
        // Backslashes were escaped before quotes so the backslashes added for quotes are not
        // doubled again; for example the input a"b\c becomes a\"b\\c, which stays a single string
        // literal. The course slug is inserted unchanged.
        query = query.replace("COURSE_SLUG", courseSlug)
                     .replace("SEARCH_QUERY", escapedSearchQuery);

        // USER_ID is not quoted, so the id lands as a bare number such as progress(userId:42);
        // String.valueOf on a null Long gives the text null.
        query = query.replace("USER_ID", String.valueOf(userId));
        ChimeraQuery chimeraQuery = new ChimeraQuery(query);
        apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
            @Override
            public void onResponse(Response<ChimeraResponse> response, Retrofit retrofit) {
                // A missing link anywhere between the response and aggregatedSearchedLessons is
                // reported as search error 502, including a successful response with no data.
                if (response != null && response.isSuccess() && response.body() != null && response.body().getData() != null && response.body().getData().getChimera() != null
                        && response.body().getData().getChimera().getCourse() != null && response.body().getData().getChimera().getCourse().getAggregatedSearchedLessons() != null) {

                    final ArrayList<SearchResult> searchResults = response.body().getData().getChimera().getCourse().getAggregatedSearchedLessons();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Results are processed in list order; null entries and entries with
                            // no lessons get no assignments from this loop.
                            for (SearchResult searchResult : searchResults) {
                                if (searchResult != null && searchResult.getLessons() != null && searchResult.getLessons().size() > 0) {
                                    // Lessons are written before they are read back, so the reads
                                    // below find the rows this response created or updated.
                                    localDatabase.addOrUpdateLessons(searchResult.getLessons());

                                    ArrayList<WeekPlanAssignment> lessonsBackFromServer = new ArrayList<>();
                                    for (LiveClassChimera liveClass : searchResult.getLessons()) {

                                        // Lessons without an id are skipped and lessons the
                                        // database cannot find are left out, so the assignment
                                        // list can be shorter than the lessons list.
                                        if (liveClass != null && liveClass.get_id() != null) {
                                            WeekPlanAssignment lessonBackFromServer = null;
                                            // A transmission date marks a live class, looked up
                                            // with getLiveClass; otherwise the id is looked up as
                                            // a module. Both lookups pass the user id.
                                            if (liveClass.getTransmissionDate() != null) {
                                                lessonBackFromServer = localDatabase.getLiveClass(liveClass.get_id(), userId);
                                            } else {
                                                lessonBackFromServer = localDatabase.getModule(liveClass.get_id(), userId);
                                            }

                                            if (lessonBackFromServer != null) {
                                                lessonsBackFromServer.add(lessonBackFromServer);
                                            }
                                        }

                                    }
                                    // The results list is changed in place, so the list handed to
                                    // the UI below carries these assignments.
                                    searchResult.setWeekPlanAssignments(lessonsBackFromServer);
                                }
                            }

                            // The UI is called once, after every result has been processed, even
                            // if none had lessons.
                            IBottomNavigationUI ui = bottomNavigationUI;
                            if (ui != null) {
                                ui.showSearchResults(searchResults, searchQuery);
                            }

                        }
                    });
                    thread.start();

                } else {
                    if (bottomNavigationUI != null) {
                        bottomNavigationUI.onSearchError(502);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Code 514 makes sendMessageToUI report through onSearchError instead of the
                // course error.
                sendMessageToUI(t, 514);
            }
        });
    }

    /**
     * Only a fully populated answer reaches the UI; unsuccessful responses and transport failures
     * are ignored without any UI call. The course slug is placed inside the quoted argument
     * unchanged.
     */
    @Override
    public void getMostSearchedPhrases(String accessToken, String courseSlug) {
        String query = "{  chimera {    course(slug:\"COURSE_SLUG\"){      editorialMostSearchedPhrases    }  } }";
        query = query.replace("COURSE_SLUG", courseSlug);

        ChimeraQuery chimeraQuery = new ChimeraQuery(query);
        apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
            @Override
            public void onResponse(Response<ChimeraResponse> response, Retrofit retrofit) {
                if (response != null && response.isSuccess() && response.body() != null && response.body().getData() != null && response.body().getData().getChimera() != null
                        && response.body().getData().getChimera().getCourse() != null && response.body().getData().getChimera().getCourse().getEditorialMostSearchedPhrases() != null) {

                    final ArrayList<String> editorialMostSearchedPhrases = response.body().getData().getChimera().getCourse().getEditorialMostSearchedPhrases();
                    if (bottomNavigationUI != null) {
                        bottomNavigationUI.showEditorialMostSearchedPhrases(editorialMostSearchedPhrases);
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Does nothing when the progress, lesson slug or course slug is null; the access token is
     * passed on without a check.
     */
    @Override
    public void addOrUpdateModuleProgressOnRemoteServer(final ModuleProgressChimera moduleProgress, String accessToken, String lessonSlug, String courseSlug) {

        if (moduleProgress != null && lessonSlug != null && courseSlug != null) {
            updateModuleProgressOnRemoteServer(moduleProgress, accessToken, lessonSlug, courseSlug);
        }
    }

    /**
     * Alarm bookkeeping for live classes, written to the local database on the caller's thread.
     */
    @Override
    public void updateLiveClassWithAlarm(String liveClassId, Integer alarmId) {
        localDatabase.updateLiveClassWithAlarm(liveClassId, alarmId);
    }

    @Override
    public void updateLiveClassWithoutAlarm(String liveClassId) {
        localDatabase.updateLiveClassWithoutAlarm(liveClassId);
    }

    /**
     * Sends the progress as an upsert mutation; only after the server accepts it is the same
     * progress stored locally and the lesson's UI refreshed. Example: parent lesson "L1", last
     * video "V9" and 3 watched videos give lessonId: "L1" lastWatchedVideoId: "V9" watchedVideos:
     * 3.
     */
    private void updateModuleProgressOnRemoteServer(final ModuleProgressChimera moduleProgress, String accessToken, String lessonSlug, String courseSlug) {
        String query = "mutation { chimera { upsertLessonProgress( courseSlug: \"COURSE_SLUG\" lessonSlug: \"LESSON_SLUG\" lessonId: \"MODULE_ID\"  lastWatchedVideoId: \"VIDEO_ID\" watchedVideos: WATCHED_VIDEOS) { _id } } }";
        // String.replace throws NullPointerException for a null replacement, so the parent lesson
        // id must be set; the two slugs are already checked by the public caller.
        query = query.replace("MODULE_ID", moduleProgress.getParentLessonId())
                .replace("COURSE_SLUG",courseSlug)
                .replace("LESSON_SLUG",lessonSlug);

        query = query.replace("VIDEO_ID", String.valueOf(moduleProgress.getLastWatchedVideoId()));
        // WATCHED_VIDEOS sits outside quotes, so the value is written as a bare literal, for
        // example 3 rather than "3".
        query = query.replace("WATCHED_VIDEOS", String.valueOf(moduleProgress.getWatchedVideos()));

        ChimeraQuery chimeraQuery = new ChimeraQuery(query);
        apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
            @Override
            public void onResponse(Response<ChimeraResponse> response, Retrofit retrofit) {
                // Any response ends the pending upload on the UI; an unsuccessful status then does
                // nothing more, with no retry and no local save.
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.stopAddOrUpdateModuleProgressOnRemoteServer();
                }

                // Only the status is checked, not the body or the returned _id.
                if (response != null && response.isSuccess()) {

                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The local write comes first so the refresh that follows reads the
                            // updated progress.
                            addOrUpdateModuleProgressOnLocalDatabase(moduleProgress);
                            IBottomNavigationUI ui = bottomNavigationUI;
                            if (ui != null) {
                                ui.refreshUILessonVOD(moduleProgress.getParentLessonId());
                            }
                        }
                    });
                    t.start();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Every transport failure, whatever its kind, asks the UI to retry with backoff;
                // the local database stays unchanged until an upload succeeds.
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.tryAgainAddOrUpdateModuleProgressWithBackoff();
                }
            }
        });
    }

    /**
     * Its only caller here is the successful upload callback, so local progress is written only
     * after the server has accepted it.
     */
    private void addOrUpdateModuleProgressOnLocalDatabase(ModuleProgressChimera moduleProgress){
        localDatabase.addOrUpdateModuleProgress(moduleProgress);
    }

    // errorCode: 514 busca, 528 cursos. Códigos enviados à UI: 500 sem conexão, 501 timeout, 502 erro
    public void sendMessageToUI(Throwable t, int errorCode) {
        // The first matching check wins: a message containing "timeout" or "ETIMEDOUT" gives 501,
        // "Unable to resolve host" gives 500, "Failed to connect" gives 502. After that, a
        // toString containing "JsonSyntaxException" gives 502, "SocketTimeout" gives 501, and
        // anything else gives 502. Search failures go to onSearchError, and course failures go to
        // onCommunicationError with 528 appended. Any other errorCode reaches no UI method.
        if (t != null) {
            String tString = null;
            if (t.toString() != null) {
                tString = t.toString();
            }

            String message = null;
            if (t.getMessage() != null) {
                message = t.getMessage();
            }

            // Example: a search failure whose message reads "Unable to resolve host ..." skips
            // this branch and ends in onSearchError(500).
            if ((message != null && message.contains("timeout")) || (message != null && message.contains("ETIMEDOUT"))) {
                // timeout
                if (errorCode == 514 && bottomNavigationUI != null) {
                    bottomNavigationUI.onSearchError(501);
                } else if (errorCode == 528 && bottomNavigationUI != null) {
                    bottomNavigationUI.onCommunicationError(501, 528);
                }
            } else if (message != null && message.contains("Unable to resolve host")) {
                // no connection
                if (errorCode == 514 && bottomNavigationUI != null) {
                    bottomNavigationUI.onSearchError(500);
                } else if (errorCode == 528 && bottomNavigationUI != null) {
                    bottomNavigationUI.onCommunicationError(500, 528);
                }
            } else if ((message != null && message.contains("Failed to connect") == true)) {
                if (errorCode == 514 && bottomNavigationUI != null) {
                    bottomNavigationUI.onSearchError(502);
                } else if (errorCode == 528 && bottomNavigationUI != null) {
                    bottomNavigationUI.onCommunicationError(502, 528);
                }
            }else if(tString != null && tString.contains("JsonSyntaxException") == true){
                if (errorCode == 514 && bottomNavigationUI != null) {
                    bottomNavigationUI.onSearchError(502);
                } else if (errorCode == 528 && bottomNavigationUI != null) {
                    bottomNavigationUI.onCommunicationError(502, 528);
                }
            }
            else if (tString != null && tString.contains("SocketTimeout")) {
                // timeout de socket
                if (errorCode == 514 && bottomNavigationUI != null) {
                    bottomNavigationUI.onSearchError(501);
                } else if (errorCode == 528 && bottomNavigationUI != null) {
                    bottomNavigationUI.onCommunicationError(501, 528);
                }
            } else {
                if (errorCode == 514 && bottomNavigationUI != null) {
                    bottomNavigationUI.onSearchError(502);
                } else if (errorCode == 528 && bottomNavigationUI != null) {
                    bottomNavigationUI.onCommunicationError(502, 528);
                }
            }

        } else {
            // A null throwable is treated as a generic error, 502.
            if (errorCode == 514 && bottomNavigationUI != null) {
                bottomNavigationUI.onSearchError(502);
            } else if (errorCode == 528 && bottomNavigationUI != null) {
                bottomNavigationUI.onCommunicationError(502, 528);
            }
        }
    }
}

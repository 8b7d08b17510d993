/*
 * Loads a course's disciplines for the UI, first from the local database and then from the GraphQL
 * endpoint, all off the caller's thread. loadDisciplines starts a thread that shows the cached
 * list if it differs from the held one, then builds a query for the course slug and enqueues the
 * call. The success callback starts a second thread that pulls the disciplines out of the
 * response, shows them if they changed, and rewrites the cache for that course. The held
 * `disciplines` field is shared by both threads and setDisciplines, and isDisciplineListUpdated
 * compares against it so the UI only receives lists that differ. Failures reach
 * onGetDisciplinesError with a code picked by sendMessageToUI, and contentUI is null-checked
 * before each call.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraQuery;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraResponse;
import br.com.cyrerex.vod.contentManagement.boundary.IContentUI;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ContentController implements IContentController {
    /**
     * Last list handed to the UI; null when nothing has been shown yet or the last server result
     * was empty or failed.
     */
    private ArrayList<DisciplineChimera> disciplines;
    /**
     * May be null, so every call site checks it first.
     */
    private IContentUI contentUI;
    private LocalDatabase localDatabase;
    private APICyrerex apiCyrerexChimera;

    @Override
    public void setContentUI(IContentUI contentUI) {
        this.contentUI = contentUI;
    }

    public ContentController(IContentUI contentUI, LocalDatabase localDatabase, APICyrerex apiCyrerexChimera) {
        this.contentUI = contentUI;
        this.localDatabase = localDatabase;
        this.apiCyrerexChimera = apiCyrerexChimera;
    }

    @Override
    public void loadDisciplines(final String accessToken, final String courseSlug) {
        if (contentUI != null) {
            // Runs on the caller's thread before any loading starts.
            contentUI.showLoading();
        }

        // The database read and the request setup run on this thread, so loadDisciplines returns
        // at once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DisciplineChimera> disciplines = localDatabase.getDisciplines(courseSlug);
                // The cached list is shown first only when it differs from the held list; a null
                // result from the database is never treated as updated.
                if (isDisciplineListUpdated(disciplines)) {
                    ContentController.this.disciplines = disciplines;
                    // Copying to a local makes the null check and the call use the same reference
                    // even if setContentUI swaps the UI meanwhile.
                    IContentUI ui = contentUI;
                    if (ui != null) {
                        ui.showDisciplines(disciplines);
                    }
                }

                try {
                    String query = "{ chimera { course(slug:\"COURSE_SLUG\") { disciplines { slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor headerImageUrl headerBgColor headerTextColor headerDarkTextColor iconImageUrl iconBgColor }  } } }";
                    // The slug is spliced in by text replacement, e.g. "math" gives
                    // course(slug:"math").
                    query = query.replace("COURSE_SLUG", courseSlug);

                    ChimeraQuery chimeraQuery = new ChimeraQuery(query);

                    // enqueue is asynchronous; the callbacks below run later on Retrofit's
                    // callback thread.
                    apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
                        @Override
                        public void onResponse(final Response<ChimeraResponse> response, Retrofit retrofit) {
                            if (contentUI != null) {
                                // Any response, successful or not, first clears an earlier error
                                // message.
                                contentUI.hideGetDisciplinesErrorMessage();
                            }

                            if (response != null && response.isSuccess() && response.body() != null) {
                                // Parsing and database writes run on yet another thread, away from
                                // the callback thread.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<DisciplineChimera> disciplineServerList = null;
                                        try {
                                            // Each level of the response chain is null-checked; a
                                            // null at any level leaves the list null.
                                            if (response.body().getData() != null && response.body().getData().getChimera() != null && response.body().getData().getChimera().getCourse() != null) {
                                                disciplineServerList = response.body().getData().getChimera().getCourse().getDisciplines();
                                            }
                                            // A missing or empty list clears the held list and
                                            // shows null, even if a cached list was shown before.
                                            if (disciplineServerList == null || disciplineServerList.size() <= 0) {
                                                ContentController.this.disciplines = null;
                                                IContentUI ui = contentUI;
                                                if (ui != null) {
                                                    ui.showDisciplines(null);
                                                }
                                            } else {
                                                // An unchanged list skips both the UI update and the
                                                // cache rewrite.
                                                if (isDisciplineListUpdated(disciplineServerList)) {
                                                    ContentController.this.disciplines = disciplineServerList;
                                                    IContentUI ui = contentUI;
                                                    if (ui != null) {
                                                        ui.showDisciplines(disciplineServerList);
                                                    }

                                                    try {
                                                        // Removing before adding keeps disciplines the
                                                        // server no longer returns out of this course's
                                                        // cache.
                                                        localDatabase.removeDisciplinesFromCourseContext(courseSlug);
                                                        localDatabase.addOrUpdateDisciplinesInCourseContext(disciplineServerList, courseSlug);
                                                    } catch (Exception dbException) {
                                                        // A failed cache write leaves the list shown.
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any exception while reading the response is handled
                                            // like an empty result.
                                            ContentController.this.disciplines = null;
                                            IContentUI ui = contentUI;
                                            if (ui != null) {
                                                ui.showDisciplines(null);
                                            }
                                        }
                                    }
                                });
                                thread.start();
                            } else {
                                if (contentUI != null) {
                                    // Non-success status or empty body reports code 502.
                                    contentUI.onGetDisciplinesError(502);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // 515 tags this request kind; sendMessageToUI only reports to the UI
                            // when it gets 515.
                            sendMessageToUI(t, 515);
                        }
                    });

                } catch (Exception e) {
                    // Reached if building or enqueueing the request throws; reported as 502.
                    IContentUI ui = contentUI;
                    if (ui != null) {
                        ui.onGetDisciplinesError(502);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * True only when the new list is non-null and either nothing is held or ArrayList.equals finds
     * a difference; that comparison is element by element in order, so held [A,B] against new
     * [B,A] counts as updated.
     */
    private boolean isDisciplineListUpdated(ArrayList<DisciplineChimera> disciplineList) {
        boolean isDisciplineListUpdated = false;
        if ((disciplines == null && disciplineList != null) || (disciplines != null && disciplineList != null && !disciplines.equals(disciplineList))) {
            isDisciplineListUpdated = true;
        }
        return isDisciplineListUpdated;
    }

    /**
     * Maps a network failure to a UI error code by inspecting its message and toString; nothing is
     * reported unless errorCode is 515.
     */
    private void sendMessageToUI(Throwable t, int errorCode) {
        if (t != null) {
            String tString = null;
            String message = null;

            if (t.toString() != null) {
                tString = t.toString();
            }
            if (t.getMessage() != null) {
                message = t.getMessage();
            }

            // The first matching test wins, so a message containing both "timeout" and "Failed to
            // connect" yields 501.
            if (message != null && (message.contains("timeout") || message.contains("ETIMEDOUT"))) {
                if (errorCode == 515 && contentUI != null) {
                    contentUI.onGetDisciplinesError(501);
                }
            } else if (message != null && message.contains("Unable to resolve host")) {
                if (errorCode == 515 && contentUI != null) {
                    contentUI.onGetDisciplinesError(500);
                }
            } else if (message != null && message.contains("Failed to connect")) {
                if (errorCode == 515 && contentUI != null) {
                    contentUI.onGetDisciplinesError(502);
                }
            } else if (tString != null && tString.contains("JsonSyntaxException")) {
                if (errorCode == 515 && contentUI != null) {
                    contentUI.onGetDisciplinesError(502);
                }
            } else if (tString != null && tString.contains("SocketTimeout")) {
                if (errorCode == 515 && contentUI != null) {
                    contentUI.onGetDisciplinesError(501);
                }
            } else {
                if (errorCode == 515 && contentUI != null) {
                    contentUI.onGetDisciplinesError(502);
                }
            }
        } else {
            if (errorCode == 515 && contentUI != null) {
                contentUI.onGetDisciplinesError(502);
            }
        }
    }

    @Override
    public void setDisciplines(ArrayList<DisciplineChimera> disciplines) {
        this.disciplines = disciplines;
    }
}

/*
 * Loads one course's week plan for a screen. It first shows the assignments stored locally, then
 * sends a GraphQL query and handles the reply on a background thread. There it folds the live
 * lessons of authorized boosts into the week's live classes, sorts them, saves any change and
 * reads the list back from the local database, then shows it grouped by discipline. The field
 * weekPlanAssignments keeps the last list shown, and each new list is compared with it so the
 * screen is redrawn only when the content differs. Network failures pass through sendMessageToUI,
 * which picks an error code from the exception text.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraQuery;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraResponse;
import br.com.cyrerex.vod.contentManagement.boundary.IWeekPlanUI;
import br.com.cyrerex.vod.contentManagement.entity.Boost;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassBoost;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassStartDateComparator;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class WeekPlanController implements IWeekPlanController {
    /**
     * Baseline for change detection: the last list handed to the screen. While it is null, any
     * non-null list counts as new, including an empty one. setWeekPlanAssignments can replace it
     * from outside.
     */
    private ArrayList<WeekPlanAssignment> weekPlanAssignments;

    private APICyrerex apiCyrerexChimera;
    private LocalDatabase localDatabase;

    /**
     * May be null, or swapped by setWeekPlanUI while a request is running, so every call to it is
     * guarded by a null check.
     */
    private IWeekPlanUI weekPlanUI;

    public WeekPlanController(APICyrerex apiCyrerexChimera,
                              LocalDatabase localDatabase,
                              IWeekPlanUI weekPlanUI) {
        this.apiCyrerexChimera = apiCyrerexChimera;
        this.localDatabase = localDatabase;

        this.weekPlanUI = weekPlanUI;
    }

    /**
     * Shows the locally stored list at once, then refreshes it from the server. The method returns
     * once the request is enqueued, and the server result reaches the screen later through the
     * callback.
     */
    @Override
    public void getOneCourseWeekPlan(final Long userId, String accessToken, final String courseSlug,
                                     final Integer weekPlanningSerial, final Long progressUserId,
                                     final String weekPlanningStartDate, final String weekPlanningEndDate,
                                     final String courseName) {
        if (weekPlanUI != null) {
            weekPlanUI.showLoading();
        }

        // The database read uses userId, while the query below uses progressUserId.
        ArrayList<WeekPlanAssignment> weekPlanAssignments = localDatabase.getOneCourseWeekPlanAssignments(courseSlug, weekPlanningSerial, userId);

        // On the first call the baseline is null, so any list the database returns is shown, even
        // an empty one.
        if (isWeekPlanAssignmentListUpdated(weekPlanAssignments)) {
            // Storing the cached list as the baseline means a server reply with an equal list
            // causes no database write and no redraw.
            this.weekPlanAssignments = weekPlanAssignments;

            ArrayList<DisciplineChimera> disciplines = localDatabase.getDisciplines(courseSlug);

            ArrayList<Object> weekPlanAssignmentsOrganizedByDiscipline = organizeWeekPlanAssignmentsByDiscipline(weekPlanAssignments, disciplines);

            if (weekPlanUI != null) {
                weekPlanUI.showWeekPlanAssignments(weekPlanAssignmentsOrganizedByDiscipline);
            }
        }

        try {
            // COURSE_SLUG, WEEK_INDEX and USER_ID are plain text markers replaced below. USER_ID
            // appears in three progress fields, and replace changes every occurrence. With a
            // serial of 3 the text becomes "weekPlanning(serial:3)". A null serial or
            // progressUserId becomes the text "null" through String.valueOf. A null courseSlug
            // makes replace throw a NullPointerException, which the catch below reports as an
            // error.
            String query = ("{ chimera{ course(slug:\"COURSE_SLUG\"){ " +
                    " disciplines { slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor headerImageUrl headerBgColor headerTextColor headerDarkTextColor iconImageUrl iconBgColor } " +
                    "weekPlanning(serial:WEEK_INDEX){ serial startDate endDate" +
                    " modules { " +
                    "_id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } " +
                    "progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } } " +
                    "liveLessons { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } streamingUrl transmissionDate transmissionEndDate  } " +
                    "boosts {   " +      // Youcast fixo habilitado
                    "authorized  " +    // Username tem acesso
                    "name  " +          // Nome do Youcast Fixo
                    "slug  " +
                    "liveLessons { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } streamingUrl transmissionDate transmissionEndDate  } " +
                    " }  } } } } ").
                    replace("COURSE_SLUG", courseSlug);

            query = query.replace("WEEK_INDEX", String.valueOf(weekPlanningSerial));

            query = query.replace("USER_ID", String.valueOf(progressUserId));

            ChimeraQuery chimeraQuery = new ChimeraQuery(query);

            // The callback runs later, so loading was started above but is not ended here. Only
            // the error paths and the content paths update the screen afterwards.
            apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
                @Override
                public void onResponse(final Response<ChimeraResponse> response, Retrofit retrofit) {
                    if (weekPlanUI != null) {
                        // Any response, successful or not, first clears an error message earlier
                        // shown for call 529.
                        weekPlanUI.hideCommunicationErrorMessage(529);
                    }

                    if (response != null &&
                            response.isSuccess() &&
                            response.body() != null) {

                        // Parsing, merging and database writes run on a new thread, so every UI
                        // call made inside run() is made from that thread and not from the
                        // callback's thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Each list stays null unless every level of the response path
                                // down to it is non-null. The null checks are repeated for each of
                                // the four lists.
                                ArrayList<DisciplineChimera> disciplines = null;
                                if (response.body().getData() != null &&
                                        response.body().getData().getChimera() != null &&
                                        response.body().getData().getChimera().getCourse() != null) {

                                    disciplines = response.body().getData().getChimera().getCourse().getDisciplines();
                                }

                                ArrayList<ModuleChimera> lessonServerList = null;
                                if (response.body().getData() != null &&
                                        response.body().getData().getChimera() != null &&
                                        response.body().getData().getChimera().getCourse() != null &&
                                        response.body().getData().getChimera().getCourse().getWeekPlanning() != null) {

                                    lessonServerList = response.body().getData().getChimera().getCourse().getWeekPlanning().getModules();
                                }

                                ArrayList<LiveClassChimera> liveClassServerList = null;
                                if (response.body().getData() != null &&
                                        response.body().getData().getChimera() != null &&
                                        response.body().getData().getChimera().getCourse() != null &&
                                        response.body().getData().getChimera().getCourse().getWeekPlanning() != null) {

                                    liveClassServerList = response.body().getData().getChimera().getCourse().getWeekPlanning().getLiveLessons();
                                }

                                ArrayList<Boost> boosts = null;
                                if (response.body().getData() != null &&
                                        response.body().getData().getChimera() != null &&
                                        response.body().getData().getChimera().getCourse() != null &&
                                        response.body().getData().getChimera().getCourse().getWeekPlanning() != null) {

                                    boosts = response.body().getData().getChimera().getCourse().getWeekPlanning().getBoosts();
                                }

                                // Live lessons of authorized boosts are merged into the week's live classes
                                if (boosts != null && boosts.size() > 0) {
                                    // An explicit iterator is used so elements can be removed from
                                    // the response's boost list while walking it. A boost whose
                                    // authorized flag is null or false is dropped. A null element
                                    // is kept here and skipped in the loop below.
                                    Iterator<Boost> iterator = boosts.iterator();

                                    while (iterator.hasNext()) {
                                        Boost boost = iterator.next();

                                        if (boost != null && (boost.getAuthorized() == null || boost.getAuthorized() == false)) {
                                            iterator.remove();    // Youcast Fixo desativado/não liberado
                                        }
                                    }

                                    if (boosts.size() > 0) {
                                        for (Boost boost : boosts) {
                                            if (boost != null && boost.getLiveLessons() != null && boost.getLiveLessons().size() > 0) {
                                                for (LiveClassBoost liveClassBoost : boost.getLiveLessons()) {
                                                    if (liveClassBoost != null) {
                                                        // Each boost live lesson is tagged with its boost's
                                                        // name and slug before it joins the ordinary live
                                                        // classes. Since LiveClassBoost is added to a
                                                        // LiveClassChimera list, it is a subtype of it.
                                                        liveClassBoost.setNameBoost(boost.getName());
                                                        liveClassBoost.setSlugBoost(boost.getSlug());

                                                        // The week may have no live lessons of its own while
                                                        // a boost has some, so the list is created on
                                                        // demand.
                                                        if (liveClassServerList == null) {
                                                            liveClassServerList = new ArrayList<>();
                                                        }

                                                        liveClassServerList.add(liveClassBoost);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if (liveClassServerList != null && liveClassServerList.size() > 1) {
                                    // Sorting happens after the merge, so boost lessons are
                                    // ordered by start date together with the week's own live
                                    // classes. A list of zero or one element needs no sort.
                                    Collections.sort(liveClassServerList, new LiveClassStartDateComparator());
                                }

                                // Content exists if either list is non-empty. For example, zero
                                // modules and two live classes still build a list of two
                                // assignments.
                                if ((lessonServerList != null &&
                                        lessonServerList.size() > 0) || (liveClassServerList != null && liveClassServerList.size() > 0)) {
                                    ArrayList<WeekPlanAssignment> weekPlanAssignmentServerList = new ArrayList<>();

                                    if (lessonServerList != null && lessonServerList.size() > 0) {
                                        // Modules go first and live classes after, and the shown
                                        // list keeps whatever order the database read below
                                        // returns.
                                        weekPlanAssignmentServerList.addAll(lessonServerList);
                                    }

                                    if (liveClassServerList != null && liveClassServerList.size() > 0) {
                                        weekPlanAssignmentServerList.addAll(liveClassServerList);
                                    }

                                    // Only a list that differs from the baseline is saved. An
                                    // equal reply leaves the database and the screen untouched,
                                    // and it does not end the loading shown at the start.
                                    if (isWeekPlanAssignmentListUpdated(weekPlanAssignmentServerList)) {
                                        localDatabase.addOrUpdateDisciplinesInCourseContext(disciplines, courseSlug);

                                        localDatabase.addOrUpdateWeekPlanAssignments(courseSlug, weekPlanningSerial, weekPlanAssignmentServerList);

                                        // The saved list is read back from the local database, so
                                        // the baseline and the screen come from the same source as
                                        // the cached read at the start of the method.
                                        weekPlanAssignmentServerList = localDatabase.getOneCourseWeekPlanAssignments(courseSlug, weekPlanningSerial, userId);

                                        WeekPlanController.this.weekPlanAssignments = weekPlanAssignmentServerList;

                                        ArrayList<Object> weekPlanAssignmentsOrganizedByDiscipline = organizeWeekPlanAssignmentsByDiscipline(weekPlanAssignmentServerList,
                                                disciplines);

                                        // Copying the field into a local keeps the null check and
                                        // the call on the same reference, even if setWeekPlanUI
                                        // changes the field meanwhile.
                                        IWeekPlanUI ui = weekPlanUI;
                                        if (ui != null) {
                                            ui.showWeekPlanAssignments(weekPlanAssignmentsOrganizedByDiscipline);
                                        }
                                    }
                                } else {
                                    // The screen empties its list, so the baseline goes too: the
                                    // next list, even an equal one, is shown.
                                    WeekPlanController.this.weekPlanAssignments = null;
                                    IWeekPlanUI ui = weekPlanUI;
                                    if (ui != null) {
                                        ui.showNoContent();
                                    }
                                }
                            }
                        });

                        thread.start();
                    } else {
                        if (weekPlanUI != null) {
                            weekPlanUI.onCommunicationError(502, 529);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Transport failures, such as timeouts, unknown hosts or unparseable JSON, are
                    // classified from the exception text.
                    sendMessageToUI(t, 529);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building the query or enqueuing the call, for
            // example a null courseSlug.
            if (weekPlanUI != null) {
                weekPlanUI.onCommunicationError(502, 529);
            }
        }
    }

    /**
     * Builds a flat list for the screen: each discipline's header object is followed by its
     * assignments, with disciplines in the order given and assignments in list order. An
     * assignment matches a discipline when the slugs are equal, ignoring case. Assignments with no
     * matching discipline are dropped, and disciplines with no assignments are left out. For
     * example, disciplines [math, bio] and assignments A(bio), B(math), C(Bio) give [math, B, bio,
     * A, C]. An empty or null input on either side gives an empty list.
     */
    private ArrayList<Object> organizeWeekPlanAssignmentsByDiscipline(ArrayList<WeekPlanAssignment> weekPlanAssignments,
                                                                      ArrayList<DisciplineChimera> disciplines) {
        ArrayList<Object> weekPlanAssignmentsOrganizedByDiscipline = new ArrayList<>();

        if (weekPlanAssignments != null && weekPlanAssignments.size() > 0 &&
                disciplines != null && disciplines.size() > 0) {
            // A LinkedHashMap keeps the order of the disciplines list. If a slug appears twice,
            // put replaces the value with the same assignments and keeps the first position.
            LinkedHashMap<String, ArrayList<WeekPlanAssignment>> disciplineWeekPlanAssignmentListMap = new LinkedHashMap<>();

            for (DisciplineChimera discipline : disciplines) {
                if (discipline != null && discipline.getSlug() != null) {
                    ArrayList<WeekPlanAssignment> disciplineWeekPlanAssignments = new ArrayList<>();

                    for (WeekPlanAssignment weekPlanAssignment : weekPlanAssignments) {
                        if (weekPlanAssignment != null && weekPlanAssignment.getDiscipline() != null &&
                                weekPlanAssignment.getDiscipline().getSlug() != null &&
                                weekPlanAssignment.getDiscipline().getSlug().equalsIgnoreCase(discipline.getSlug())) {
                            disciplineWeekPlanAssignments.add(weekPlanAssignment);
                        }
                    }

                    if (disciplineWeekPlanAssignments.size() > 0) {
                        disciplineWeekPlanAssignmentListMap.put(discipline.getSlug(), disciplineWeekPlanAssignments);
                    }
                }
            }

            for (Map.Entry<String, ArrayList<WeekPlanAssignment>> entry : disciplineWeekPlanAssignmentListMap.entrySet()) {
                ArrayList<WeekPlanAssignment> disciplineWeekPlanAssignments = entry.getValue();

                if (disciplineWeekPlanAssignments != null && disciplineWeekPlanAssignments.size() > 0) {
                    // The header is the first matched assignment's own discipline object, not the
                    // entry from the disciplines list.
                    DisciplineChimera discipline = disciplineWeekPlanAssignments.get(0).getDiscipline();

                    weekPlanAssignmentsOrganizedByDiscipline.add(discipline);
                    weekPlanAssignmentsOrganizedByDiscipline.addAll(disciplineWeekPlanAssignments);
                }
            }
        }

        return weekPlanAssignmentsOrganizedByDiscipline;
    }

    /**
     * True when there is no baseline and the new list is non-null, or when both are non-null and
     * differ under ArrayList.equals, which compares elements in order using their equals. A null
     * new list is never treated as an update.
     */
    private boolean isWeekPlanAssignmentListUpdated(ArrayList<WeekPlanAssignment> weekPlanAssignmentList) {
        boolean isWeekPlanAssignmentListUpdated = false;

        if ((weekPlanAssignments == null && weekPlanAssignmentList != null) || (weekPlanAssignments != null && weekPlanAssignmentList != null &&
                !weekPlanAssignments.equals(weekPlanAssignmentList))) {
            isWeekPlanAssignmentListUpdated = true;
        }

        return isWeekPlanAssignmentListUpdated;
    }

    /**
     * Maps a failure to an error code for the given call. The checks run in a fixed order, and the
     * first match wins: the message is checked for "timeout" or "ETIMEDOUT" (501), then "Unable to
     * resolve host" (500), then "Failed to connect" (502). Only after that is toString checked for
     * "JsonSyntaxException" (502) or "SocketTimeout" (501). Throwable.toString starts with the
     * class name, which is why class names are matched there. For example, a message holding both
     * "timeout" and "Failed to connect" yields 501.
     */
    private void sendMessageToUI(Throwable t, int call) {
        String tString;
        String message;
        if (t != null) {
            if (t.toString() != null) {
                tString = t.toString();
            } else {
                tString = null;
            }

            if (t.getMessage() != null) {
                message = t.getMessage();
            } else {
                message = null;
            }

            if (message != null && (message.contains("timeout") ||
                    message.contains("ETIMEDOUT"))) {
                if (weekPlanUI != null) {
                    weekPlanUI.onCommunicationError(501, call);
                }
            } else if (message != null && message.contains("Unable to resolve host")) {
                if (weekPlanUI != null) {
                    weekPlanUI.onCommunicationError(500, call);
                }
            } else if (message != null && message.contains("Failed to connect")) {
                if (weekPlanUI != null) {
                    weekPlanUI.onCommunicationError(502, call);
                }
            } else if (tString != null && tString.contains("JsonSyntaxException")) {
                if (weekPlanUI != null) {
                    weekPlanUI.onCommunicationError(502, call);
                }
            } else if (tString != null && tString.contains("SocketTimeout")) {
                if (weekPlanUI != null) {
                    weekPlanUI.onCommunicationError(501, call);
                }
            } else {
                if (weekPlanUI != null) {
                    weekPlanUI.onCommunicationError(502, call);
                }
            }
        } else {
            if (weekPlanUI != null) {
                weekPlanUI.onCommunicationError(502, call);
            }
        }
    }

    @Override
    public void setWeekPlanUI(IWeekPlanUI weekPlanUI) {
        // Passing null detaches the screen: later callbacks still run and write to the database
        // but skip every UI call.
        this.weekPlanUI = weekPlanUI;
    }

    @Override
    public void setWeekPlanAssignments(ArrayList<WeekPlanAssignment> weekPlanAssignments) {
        // Replaces the baseline. Setting it to null makes the next non-null list count as new, so
        // it is shown even if it equals the old one.
        this.weekPlanAssignments = weekPlanAssignments;
    }
}

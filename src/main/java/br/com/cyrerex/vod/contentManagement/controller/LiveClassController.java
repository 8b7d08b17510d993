package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraQuery;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraResponse;
import br.com.cyrerex.vod.contentManagement.boundary.ILiveClassUI;
import br.com.cyrerex.vod.contentManagement.entity.Boost;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassBoost;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassStartDateComparator;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Shows the live classes of a course week: the local copy first, then the server copy if it
 * differs, grouped under one header per week day.
 */
public class LiveClassController implements ILiveClassController {

    private APICyrerex apiCyrerexChimera;

    private LocalDatabase localDatabase;

    private ArrayList<LiveClassChimera> liveClasses;

    private ILiveClassUI liveClassUI;

    /**
     * Defaults, replaced by the constructor; they join discipline names, e.g. "A, B e C".
     */
    private String and_separator = " e ";

    private String comma_separator = ", ";

    public LiveClassController(APICyrerex apiCyrerexChimera, LocalDatabase localDatabase, ILiveClassUI liveClassUI, String and_separator, String comma_separator) {
        this.apiCyrerexChimera = apiCyrerexChimera;
        this.localDatabase = localDatabase;
        this.liveClassUI = liveClassUI;
        this.and_separator = and_separator;
        this.comma_separator = comma_separator;
    }

    /**
     * Renders the stored list with false, then requests the server list and re-renders with true
     * only when it differs from the list held in the liveClasses field.
     */
    @Override
    public void getLiveClassesCourseWeek(final Long userId, String accessToken, final String courseSlug, final Integer weekPlanningSerial, String startDate, String endDate, String courseName) {
        //retrieve the live classes from the local database
        if (liveClassUI != null) {
            liveClassUI.showLoading();
        }
        ArrayList<LiveClassChimera> liveClasses = localDatabase.getLiveClassesCourseWeek(courseSlug, weekPlanningSerial, userId);

        // With nothing shown yet, any non-null stored list counts as updated, an empty one too, so
        // the UI may get an empty list here.
        if (isLiveClassListUpdated(liveClasses)) {
            // Kept as the baseline the server response is compared against.
            this.liveClasses = liveClasses;
            final ArrayList<Object> liveClassesOrganizedByWeekDay = organizeLiveClassesByWeekDay(liveClasses);
            final HashMap<String, String> dayOfWeekDisciplinesMap = mapDisciplinesByWeekDay(liveClasses);
            if (liveClassUI != null) {
                liveClassUI.showLiveClassesCourseWeek(liveClassesOrganizedByWeekDay, dayOfWeekDisciplinesMap, false);
            }
        }

        try {
            //call the API
            String query = "{ chimera{ course(slug:\"COURSE_SLUG\"){  weekPlanning(serial:WEEK_INDEX) { liveLessons { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } streamingUrl transmissionDate transmissionEndDate  } boosts {   authorized  name slug liveLessons { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } streamingUrl transmissionDate transmissionEndDate  }  }  } } } }".replace("COURSE_SLUG", courseSlug);
            // A null courseSlug makes the replace above throw; the outer catch turns that into
            // error 502.
            query = query.replace("WEEK_INDEX", String.valueOf(weekPlanningSerial));
            query = query.replace("USER_ID", String.valueOf(userId));
            ChimeraQuery chimeraQuery = new ChimeraQuery(query);

            //start request
            Call<ChimeraResponse> call = apiCyrerexChimera.graphQL(accessToken, chimeraQuery);
            call.enqueue(new Callback<ChimeraResponse>() {
                @Override
                public void onResponse(final Response<ChimeraResponse> response, Retrofit retrofit) {
                    // Cleared for any response; an unsuccessful one then shows 502.
                    if (liveClassUI != null) {
                        liveClassUI.hideAPIErrorMessage();
                    }
                    //protect against null fields in the response
                    if (response != null && response.isSuccess() && response.body() != null) {
                        //create a thread
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //retrieve the live classes of the week
                                ArrayList<LiveClassChimera> liveClassServerList = null;
                                // Live lessons and boosts are read separately; the week may have
                                // no regular live lessons while boosts still add some.
                                if (response.body().getData() != null &&
                                        response.body().getData().getChimera() != null &&
                                        response.body().getData().getChimera().getCourse() != null &&
                                        response.body().getData().getChimera().getCourse().getWeekPlanning() != null) {
                                    liveClassServerList = response.body().getData().getChimera().getCourse().getWeekPlanning().getLiveLessons();
                                }

                                //retrieve the boosts of the week
                                ArrayList<Boost> boosts = null;
                                if (response.body().getData() != null &&
                                        response.body().getData().getChimera() != null &&
                                        response.body().getData().getChimera().getCourse() != null &&
                                        response.body().getData().getChimera().getCourse().getWeekPlanning() != null) {
                                    boosts = response.body().getData().getChimera().getCourse().getWeekPlanning().getBoosts();
                                }

                                //if there are boosts
                                if (boosts != null && boosts.size() > 0) {
                                    //iterate through the boosts list
                                    Iterator<Boost> boostsIterator = boosts.iterator();
                                    while (boostsIterator.hasNext()) {
                                        Boost boost = boostsIterator.next();
                                        //if the boost is not authorized
                                        if (boost != null && (boost.getAuthorized() == null || !boost.getAuthorized())) {
                                            //remove the boost
                                            boostsIterator.remove();
                                        }
                                    }
                                    //if there still are boosts
                                    if (boosts.size() > 0) {
                                        //iterate through the boosts again
                                        for (Boost boost : boosts) {
                                            if (boost != null) {
                                                //if there are live classes for the boost
                                                if (boost.getLiveLessons() != null && boost.getLiveLessons().size() > 0) {
                                                    for (LiveClassBoost liveClassBoost : boost.getLiveLessons()) {
                                                        if (liveClassBoost != null) {
                                                            //mark the live class as a boost by adding the boost name and slug
                                                            liveClassBoost.setNameBoost(boost.getName());
                                                            liveClassBoost.setSlugBoost(boost.getSlug());
                                                            //if the list is null
                                                            if (liveClassServerList == null) {
                                                                //create the list
                                                                liveClassServerList = new ArrayList<>();
                                                            }
                                                            //put the live class of the boost inside the list, becoming part of the list
                                                            liveClassServerList.add(liveClassBoost);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                //if the list is not null
                                if (liveClassServerList != null) {
                                    //if the list is not empty
                                    if (liveClassServerList.size() > 0) {
                                        //sort the live classes by start date
                                        Collections.sort(liveClassServerList, new LiveClassStartDateComparator());
                                        //if the retrieved live class list is different from the one that was retrieved from the database
                                        if (isLiveClassListUpdated(liveClassServerList)) {
                                            //update the database
                                            localDatabase.addOrUpdateLiveClassesCourseWeek(courseSlug, weekPlanningSerial, liveClassServerList);

                                            //reload the updated live class list from the local database
                                            liveClassServerList = localDatabase.getLiveClassesCourseWeek(courseSlug, weekPlanningSerial, userId);

                                            LiveClassController.this.liveClasses = liveClassServerList;
                                            //render updated live classes on the screen
                                            final ArrayList<Object> liveClassesOrganizedByWeekDay = organizeLiveClassesByWeekDay(liveClassServerList);
                                            final HashMap<String, String> dayOfWeekDisciplinesMap = mapDisciplinesByWeekDay(liveClassServerList);
                                            ILiveClassUI ui = liveClassUI;
                                            if (ui != null) {
                                                ui.showLiveClassesCourseWeek(liveClassesOrganizedByWeekDay, dayOfWeekDisciplinesMap, true);
                                            }
                                        } else {
                                            ILiveClassUI ui = liveClassUI;
                                            // Unchanged list: no re-render, only pending playback.
                                            if (ui != null)
                                                ui.playPendingLiveClassIfAny();
                                        }
                                    } else {
                                        ILiveClassUI ui = liveClassUI;
                                        // An empty or missing server list shows no content and
                                        // leaves this week's stored live classes untouched.
                                        if (ui != null)
                                            ui.showNoContent();
                                    }
                                } else {
                                    ILiveClassUI ui = liveClassUI;
                                    if (ui != null)
                                        ui.showNoContent();
                                }
                            }
                        });
                        //start thread
                        thread.start();
                    } else if (liveClassUI != null) {
                        // Unsuccessful HTTP status or empty body.
                        liveClassUI.onGetError(502);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // 521 marks this request, the only code sendMessageToUI forwards to the UI.
                    sendMessageToUI(t, 521);
                }
            });
        } catch (Exception e) {
            // Errors while building or enqueueing the request.
            if (liveClassUI != null) {
                liveClassUI.onGetError(502);
            }
        }
    }

    /**
     * Maps each localized long day name to its joined discipline names, duplicates collapsed in
     * first-seen order. Only adjacent items are grouped, so the input must be date-sorted; a day
     * met again later overwrites its entry. Example with English defaults: Monday A, Monday B,
     * Tuesday A gives Monday "A e B", Tuesday "A".
     */
    private HashMap<String, String> mapDisciplinesByWeekDay(ArrayList<LiveClassChimera> liveClasses) {
        //create the map
        HashMap<String, String> mapDisciplinesByWeekDay = new HashMap<>();

        //if the live class list is not null or empty
        if (liveClasses != null && liveClasses.size() > 0) {
            //iterate through the live class list
            String currentDayOfWeek = null;
            LinkedHashMap<String, String> mapDisciplineCurrentDay = null;
            for (LiveClassChimera liveClass : liveClasses) {
                //retrieve the live class start date
                Date startDate = null;
                try {
                    // A new formatter per item, as SimpleDateFormat keeps parse state. Pattern Z
                    // needs a numeric offset, hence the trailing "Z" becomes "+0000".
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    String transmissionDate = liveClass == null ? null : liveClass.getTransmissionDate();
                    startDate = transmissionDate == null ? null : formatter.parse(transmissionDate.replace("Z", "+0000"));
                } catch (ParseException e) {
                }

                //if there is a start date
                if (startDate != null) {
                    //retrieve the live class start day of week from the start date
                    Calendar calendarStartDate = GregorianCalendar.getInstance();
                    // Day is taken in the device time zone and locale, so a late UTC class can
                    // land on the next local day.
                    calendarStartDate.setTime(startDate);
                    String dayOfWeek = calendarStartDate.getDisplayName(Calendar.DAY_OF_WEEK,
                            Calendar.LONG, Locale.getDefault());

                    //if the current day of week has changed
                    if (currentDayOfWeek == null || !currentDayOfWeek.equalsIgnoreCase(dayOfWeek)) {
                        //before changing the current day of week, put the previous day of week day disciplines inside the map
                        putCurrentDayOfWeekDisciplines(mapDisciplinesByWeekDay, currentDayOfWeek, mapDisciplineCurrentDay);
                        //mark the current day of week
                        currentDayOfWeek = dayOfWeek;
                        //create an empty map of disciplines for the current day of week
                        mapDisciplineCurrentDay = new LinkedHashMap<>();
                    }

                    //retrieve the live class discipline
                    if (liveClass.getDiscipline() != null && liveClass.getDiscipline().getName() != null) {
                        String discipline = liveClass.getDiscipline().getName();
                        //populate the map with the discipline
                        mapDisciplineCurrentDay.put(discipline, "");
                    }
                }
            }
            //before finishing the method, put the last day of disciplines inside the map
            putCurrentDayOfWeekDisciplines(mapDisciplinesByWeekDay, currentDayOfWeek, mapDisciplineCurrentDay);
        }

        return mapDisciplinesByWeekDay;
    }

    /**
     * Joins a day's names: one gives "A", two "A e B", three "A, B e C". A null map, as on the
     * first day change, adds nothing.
     */
    private void putCurrentDayOfWeekDisciplines(HashMap<String, String> mapDisciplinesByWeekDay, String currentDayOfWeek, LinkedHashMap<String, String> mapDisciplineCurrentDay) {
        //if the discipline list by the current day of week is not null
        if (mapDisciplineCurrentDay != null) {
            //generate a list of the disciplines that should appear on the screen for the current day of week
            String disciplines = "";
            int i = 0;
            for (Map.Entry<String, String> entry : mapDisciplineCurrentDay.entrySet()) {
                String disciplineName = entry.getKey();
                if (disciplineName != null) {
                    if (i == 0) {
                        disciplines = disciplines.concat(disciplineName);
                    } else if (i == mapDisciplineCurrentDay.entrySet().size() - 1) {
                        disciplines = disciplines.concat(and_separator + disciplineName);
                    } else {
                        disciplines = disciplines.concat(comma_separator + disciplineName);
                    }
                }
                i++;
            }
            //put the map in the live class list by week day map
            mapDisciplinesByWeekDay.put(currentDayOfWeek, disciplines);
        }
    }

    /**
     * Returns a flat list mixing String headers and LiveClassChimera items; the UI must tell them
     * apart by type. Items without a parsable date are dropped.
     */
    private ArrayList<Object> organizeLiveClassesByWeekDay(ArrayList<LiveClassChimera> liveClasses) {
        //create the organized list
        ArrayList<Object> liveClassesOrganizedByWeekDay = new ArrayList<>();

        //if the live class list is not null or empty
        if (liveClasses != null && liveClasses.size() > 0) {
            //iterate through the live class list
            String currentDayOfWeek = null;
            for (LiveClassChimera liveClass : liveClasses) {
                //retrieve the live class start date
                Date startDate = null;
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    String transmissionDate = liveClass == null ? null : liveClass.getTransmissionDate();
                    startDate = transmissionDate == null ? null : formatter.parse(transmissionDate.replace("Z", "+0000"));
                } catch (ParseException e) {
                }

                //if there is a start date
                if (startDate != null) {
                    //retrieve the live class start day of week from the start date
                    Calendar calendarStartDate = GregorianCalendar.getInstance();
                    calendarStartDate.setTime(startDate);
                    String dayOfWeek = calendarStartDate.getDisplayName(Calendar.DAY_OF_WEEK,
                            Calendar.LONG, Locale.getDefault());

                    //if the current day of week has changed
                    if (currentDayOfWeek == null || !currentDayOfWeek.equalsIgnoreCase(dayOfWeek)) {
                        //before changing the current day of week, add a header containing the live class date start to the organized list
                        currentDayOfWeek = dayOfWeek;
                        // The header is the raw transmission date of the day's first class, not
                        // the day name.
                        liveClassesOrganizedByWeekDay.add(liveClass.getTransmissionDate());
                    }

                    //add the live class to the organized list
                    liveClassesOrganizedByWeekDay.add(liveClass);
                }
            }
        }

        return liveClassesOrganizedByWeekDay;
    }

    /**
     * A null new list is never an update; with no baseline any non-null list is. Otherwise it
     * relies on ArrayList.equals and LiveClassChimera.equals.
     */
    private boolean isLiveClassListUpdated(ArrayList<LiveClassChimera> liveClassesList) {
        //if the previous and current lists of live classes are different
        boolean isLiveClassListUpdated = false;
        if ((liveClasses == null && liveClassesList != null) ||
                (liveClasses != null && liveClassesList != null && !liveClasses.equals(liveClassesList))) {
            isLiveClassListUpdated = true;
        }

        return isLiveClassListUpdated;
    }

    /**
     * send error message to the UI, according to the type of error that had happened
     */
    public void sendMessageToUI(Throwable t, int callCode) {
        if (t != null) {
            String tString;
            if (t.toString() != null) {
                tString = t.toString();
            } else {
                tString = null;
            }

            String message;
            if (t.getMessage() != null) {
                message = t.getMessage();
            } else {
                message = null;
            }

            // Message checks run before the class-name checks; a SocketTimeout whose message lacks
            // "timeout" still ends as 501 below.
            if (message != null && (message.contains("timeout") || message.contains("ETIMEDOUT"))) {
                if (callCode == 521 && liveClassUI != null) {
                    liveClassUI.onGetError(501);
                }
            } else if (message != null && message.contains("Unable to resolve host")) {
                if (callCode == 521 && liveClassUI != null) {
                    liveClassUI.onGetError(500);
                }
            } else if (message != null && message.contains("Failed to connect")) {
                if (callCode == 521 && liveClassUI != null) {
                    liveClassUI.onGetError(502);
                }
            } else if (tString != null && tString.contains("JsonSyntaxException")) {
                if (callCode == 521 && liveClassUI != null) {
                    liveClassUI.onGetError(502);
                }
            } else if (tString != null && tString.contains("SocketTimeout")) {
                if (callCode == 521 && liveClassUI != null) {
                    liveClassUI.onGetError(501);
                }
            } else {
                if (callCode == 521 && liveClassUI != null) {
                    liveClassUI.onGetError(502);
                }
            }
        } else {
            if (callCode == 521 && liveClassUI != null) {
                liveClassUI.onGetError(502);
            }
        }
    }

    @Override
    public void setLiveClassUI(ILiveClassUI liveClassUI) {
        this.liveClassUI = liveClassUI;
    }

    @Override
    public void setLiveClasses(ArrayList<LiveClassChimera> liveClasses) {
        // Replaces the change-detection baseline; null makes the next non-null list count as
        // updated.
        this.liveClasses = liveClasses;
    }
}

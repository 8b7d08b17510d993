/*
 * Loads the lessons of one course, discipline, subject and topic for a user and pushes module
 * progress back to the server. loadModules first shows whatever the local database already holds,
 * then sends a GraphQL query and, on a background thread, turns each returned lesson into a live
 * class or a module, saves them locally and shows the reloaded list. The weekPlanAssignments field
 * is the shared baseline that isLessonListUpdated compares against, so the UI is only refreshed
 * when a list differs from the last one shown. Progress uploads go server first and are written to
 * the local database only after a successful response.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraQuery;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraResponse;
import br.com.cyrerex.vod.contentManagement.boundary.ITrackUI;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TrackController implements ITrackController {

    /**
     * Last lesson list handed to the UI; starts null and is written from both the calling thread
     * and background threads, so the first non-null list a load produces is always shown.
     */
    private ArrayList<WeekPlanAssignment> weekPlanAssignments;
    private APICyrerex apiCyrerexChimera;
    private LocalDatabase localDatabase;
    /**
     * May be null or swapped through setTrackUI at any time, which is why every UI call below is
     * guarded by a null check.
     */
    private ITrackUI trackUI;

    public TrackController(ITrackUI trackUI, APICyrerex apiCyrerexChimera, LocalDatabase localDatabase) {

        this.apiCyrerexChimera = apiCyrerexChimera;

        this.localDatabase = localDatabase;

        this.trackUI = trackUI;

    }

    /**
     * Runs in two phases: a synchronous local read that can show cached lessons at once, then an
     * asynchronous remote query whose results replace them only when they differ.
     */
    @Override
    public void loadModules(CourseChimera course, DisciplineChimera discipline, TopicChimera topic, User user) {

        // Mostrar loading
        if (trackUI != null)
            trackUI.showLoading();

        // Carregar módulos do local database
        ArrayList<WeekPlanAssignment> weekPlanAssignments = localDatabase.getLessonsCourseDisciplineTopicContext(course, discipline, topic, user);

        // Verificar se a lista do servidor local é diferente da que já estava sendo mostrada
        if (isLessonListUpdated(weekPlanAssignments, user))
        {
            // Setar a nova lista no controller
            this.weekPlanAssignments = weekPlanAssignments;

            // Mostrar os módulos
            if (trackUI != null)
                trackUI.showLessons(weekPlanAssignments);
        }

        // Carregar módulos do servidor remoto
        try {

            // Each placeholder is replaced with String.replace, which substitutes every
            // occurrence, so each token name must stay unique and must not occur in any inserted
            // value.
            String query = "{ chimera { course(slug:\"COURSE_SLUG\") { discipline(slug:\"DISCIPLINE_SLUG\") { subject(slug:\"SUBJECT_SLUG\") { topic(slug:\"TOPIC_SLUG\") { lessons { " +
                    " _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } " +
                    "urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId }" +
                    "  streamingUrl transmissionDate transmissionEndDate } } } } } } }";

            // A null course, or a null slug passed to replace, throws inside this try block and
            // ends in onGetModulesError(502) rather than escaping to the caller.
            query = query.replace("COURSE_SLUG", course.getSlug());

            query = query.replace("DISCIPLINE_SLUG", discipline.getSlug());

            query = query.replace("SUBJECT_SLUG", topic.getSubject().getSlug());

            query = query.replace("TOPIC_SLUG", topic.getSlug());

            // The user id is inserted without quotes, so it lands in the query as a numeric
            // argument to progress.
            query = query.replace("USER_ID", String.valueOf(user.getId()));

            // Montar objeto de requisição
            String accessToken = user.getAccessToken();

            final ChimeraQuery chimeraQuery = new ChimeraQuery(query);

            // enqueue returns at once; the callbacks below run after the request completes, so
            // loadModules returns before any remote data is shown.
            apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
                @Override
                public void onResponse(final Response<ChimeraResponse> response, final Retrofit retrofit) {

                    // Esconder mensagem de erro
                    if (trackUI != null)
                        trackUI.hideGetModulesErrorMessage();

                    // Any response that is null, not successful or has no body falls to the else
                    // branch and reports 502.
                    if (response != null && response.isSuccess() && response.body() != null) {

                        // Parsing, database writes and the local reload happen off the callback
                        // thread; the UI methods are then called from this new thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Stays null when any level of the data, chimera, course,
                                // discipline, subject, topic path is missing, which routes to the
                                // empty-list branch.
                                ArrayList<LiveClassChimera> liveClassServerList = null;

                                if (response.body().getData() != null && response.body().getData().getChimera() != null &&
                                        response.body().getData().getChimera().getCourse() != null &&
                                        response.body().getData().getChimera().getCourse().getDiscipline() != null &&
                                        response.body().getData().getChimera().getCourse().getDiscipline().getSubject() != null &&
                                        response.body().getData().getChimera().getCourse().getDiscipline().getSubject().getTopic() != null)
                                    liveClassServerList =  response.body().getData().getChimera().getCourse().getDiscipline().getSubject().getTopic().getLessons();

                                // Adicionar módulos do servidor remoto no banco de dados local (vão para as lives classes ou módulos)
                                if (liveClassServerList != null && liveClassServerList.size() > 0)
                                {
                                    // Lista de módulos
                                    ArrayList<WeekPlanAssignment> lessons = new ArrayList<>();

                                    // Entries that are null or have no _id are skipped here, but
                                    // the full server list, including them, is still what gets
                                    // saved below.
                                    for (LiveClassChimera liveClass : liveClassServerList)
                                    {
                                        if (liveClass != null && liveClass.get_id() != null)
                                        {
                                            // Criar um novo módulo
                                            WeekPlanAssignment lesson = null;

                                            // The transmission date decides the kind: with a date
                                            // the lesson is kept as the live class object itself,
                                            // without one it is copied into a ModuleChimera.
                                            if (liveClass.getTransmissionDate() != null)
                                            {
                                                // Live Class
                                                lesson = liveClass;
                                            }
                                            else
                                            {
                                                // Módulo
                                                lesson = createModule(liveClass);
                                            }

                                            // Se for módulo de fato então adicionar na lista
                                            if (lesson != null)
                                            {
                                                // Adicionar módulo na lista
                                                lessons.add(lesson);
                                            }
                                        }
                                    }

                                    // Verificar se a lista do servidor remoto é diferente da que já estava sendo mostrada
                                    if (isLessonListUpdated(lessons, user))
                                    {
                                        // Adicionar as live classes ou os módulos no local database
                                        localDatabase.addOrUpdateLessonsCourseDisciplineTopicContext(liveClassServerList, course, discipline, topic);

                                        // Recarregar os módulos do local database com possíveis alterações feitas no local database
                                        lessons = localDatabase.getLessonsCourseDisciplineTopicContext(course, discipline, topic, user);

                                        // Guardar a lista do servidor remoto no controller
                                        TrackController.this.weekPlanAssignments = lessons;

                                        // Mostrar a nova lista de módulos
                                        ITrackUI ui = trackUI;
                                        // The field is read once into ui so the null check and the
                                        // call see the same reference even if setTrackUI changes
                                        // it meanwhile.
                                        if (ui != null)
                                            ui.showLessons(lessons);
                                    }
                                }
                                else
                                {
                                    // Sem aulas: limpar a lista e mostrar vazio
                                    TrackController.this.weekPlanAssignments = null;
                                    // A missing path or an empty lesson array clears the baseline
                                    // and shows null, so the next non-null list from either source
                                    // counts as updated.
                                    ITrackUI ui = trackUI;
                                    if (ui != null)
                                        ui.showLessons(null);
                                }

                            }
                        });

                        thread.start();

                    }
                    else
                    {
                        if (trackUI != null)
                        trackUI.onGetModulesError(502);
                    }

                }

                @Override
                public void onFailure(final Throwable t) {

                    // 517 tags this as the module load failure; sendFailureMessageToUI only
                    // notifies the UI for that tag.
                    sendFailureMessageToUI(t, 517);

                }
            });

        } catch (final Exception e) {

            // Also covers exceptions thrown while building or enqueuing the request, such as a
            // null course, topic, subject or user.
            if (trackUI != null)
                trackUI.onGetModulesError(502);

        }

    }

    /**
     * Returns null only for a null argument; otherwise copies id, content counts, description,
     * disciplines, favorite, material link, name, progress, teacher and urlTitle into a new
     * module.
     */
    private ModuleChimera createModule(LiveClassChimera liveClass)
    {

        ModuleChimera module = null;

        if (liveClass != null)
        {
            // Criar um novo módulo
            module = new ModuleChimera();

            // Pegar id do módulo
            module.set_id(liveClass.get_id());

            // Pegar content counts
            module.setContentCounts(liveClass.getContentCounts());

            // Pegar descrição
            module.setDescription(liveClass.getDescription());

            // Pegar disciplina
            module.setDisciplines(liveClass.getDisciplines());

            // Pegar favorito
            module.setFavorite(liveClass.getFavorite());

            // Pegar link de material didático
            module.setMaterialUrl(liveClass.getMaterialUrl());

            // Pegar nome
            module.setName(liveClass.getName());

            // Pegar progresso
            module.setProgress(liveClass.getProgress());

            // Pegar teacher
            module.setTeacher(liveClass.getTeacher());

            // Pegar urlTitle
            module.setUrlTitle(liveClass.getUrlTitle());

        }

        return module;

    }

    /**
     * Maps a request failure to a UI error code by checking the message first and then toString,
     * so the first matching branch wins. For example, a message containing "Unable to resolve
     * host" gives 500, a message containing "timeout" gives 501, and a null throwable or anything
     * unmatched gives 502.
     */
    private void sendFailureMessageToUI(Throwable t, int errorCode)
    {

        if (t != null)
        {

            String tString = null;

            if (t.toString() != null)
                tString = t.toString();

            String message = null;

            if (t.getMessage() != null)
                message = t.getMessage();

            // Message checks come before the toString checks, so an exception whose message
            // contains "timeout" gives 501 here even if its class name would also match a later
            // branch.
            if (message != null && (message.contains("timeout") || message.contains("ETIMEDOUT")) ) {

                if (errorCode == 517 && trackUI != null)
                    trackUI.onGetModulesError(501);

            } else if (message != null && message.contains("Unable to resolve host")) {

                if (errorCode == 517 && trackUI != null)
                    trackUI.onGetModulesError(500);

            } else if (message != null && message.contains("Failed to connect")) {

                if (errorCode == 517 && trackUI != null)
                    trackUI.onGetModulesError(502);

            } else if (tString != null && tString.contains("JsonSyntaxException")) {

                // Matches on the exception's class name through toString, since a parse error's
                // message alone need not name its type.
                if (errorCode == 517 && trackUI != null)
                    trackUI.onGetModulesError(502);

            } else if (tString != null && tString.contains("SocketTimeout")) {

                if (errorCode == 517 && trackUI != null)
                    trackUI.onGetModulesError(501);

            } else {

                if (errorCode == 517 && trackUI != null)
                    trackUI.onGetModulesError(502);

            }

        }
        else
        {

            if (errorCode == 517 && trackUI != null)
                trackUI.onGetModulesError(502);

        }

    }

    /**
     * True when no list is stored yet and a non-null one arrives, or when a user is given and both
     * lists exist but differ by ArrayList.equals, which compares element by element. Example:
     * stored [a, b] and new [a, b] give false; stored null and new [] give true; a null new list
     * always gives false.
     */
    private boolean isLessonListUpdated(ArrayList<WeekPlanAssignment> lessonList, User user)
    {

        boolean isModuleListUpdated = false;

        if ((weekPlanAssignments == null && lessonList != null) || (user != null && weekPlanAssignments != null && lessonList != null && !weekPlanAssignments.equals(lessonList)))
            isModuleListUpdated = true;

        return isModuleListUpdated;

    }

    /**
     * Lets a caller reset the baseline; setting null makes the next non-null list from loadModules
     * count as new and be shown.
     */
    @Override
    public void setWeekPlanAssignments(ArrayList<WeekPlanAssignment> lessonList)
    {

        this.weekPlanAssignments = lessonList;

    }

    @Override
    public void setTrackUI(ITrackUI trackUI)
    {

        this.trackUI = trackUI;

    }

    /**
     * Passes straight through to the local database on the calling thread.
     */
    @Override
    public int getNumberOfDownloadedVideosFromModule(String module_id)
    {

        return localDatabase.getNumberOfDownloadedVideosFromModule(module_id);

    }

    @Override
    public void updateModuleFavorite(ModuleChimera module)
    {

        localDatabase.updateModuleFavorite(module);

    }

    @Override
    public ArrayList<VideoChimera> getVideos(ModuleChimera module, User user)
    {

        return localDatabase.getVideos(module, user);

    }

    /**
     * Starts the database write on a new thread and returns at once, so callers cannot assume the
     * video is marked as deleted when this returns.
     */
    @Override
    public void updateDeletedVideoOnLocalDatabase(final String video_id)
    {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                localDatabase.updateDeletedVideoOnLocalDatabase(video_id);

            }
        });

        t.start();

    }

    /**
     * Like the deleted-video update, the write runs on its own thread and this method returns
     * before it completes.
     */
    @Override
    public void updateLiveClassProgressOnLocalDatabase(final LiveClassChimera liveClass)
    {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                localDatabase.updateLiveClassProgressOnLocalDatabase(liveClass);

            }
        });

        t.start();

    }

    /**
     * Skips the upload entirely when the progress or either slug is null; the access token is
     * passed on unchecked.
     */
    @Override
    public void addOrUpdateModuleProgressOnRemoteServer(ModuleProgressChimera moduleProgress, String accessToken, String lessonSlug, String courseSlug) {

        if (moduleProgress != null && lessonSlug != null && courseSlug != null)
            updateModuleProgressOnRemoteServer(moduleProgress, accessToken, lessonSlug, courseSlug);

    }

    /**
     * Sends the progress as a GraphQL mutation and keeps the local database in step only after the
     * server accepts it.
     */
    private void updateModuleProgressOnRemoteServer(final ModuleProgressChimera moduleProgress, String accessToken, String lessonSlug, String courseSlug)
    {

        // LESSON_SLUG is replaced after COURSE_SLUG and MODULE_ID, so inserted values that contain
        // a later token name would be substituted again.
        String query = "mutation { chimera { upsertLessonProgress( courseSlug: \"COURSE_SLUG\" lessonSlug: \"LESSON_SLUG\" lessonId: \"MODULE_ID\" " +
                " lastWatchedVideoId: \"VIDEO_ID\" watchedVideos: WATCHED_VIDEOS) { _id } } }";

        query = query.replace("MODULE_ID", moduleProgress.getParentLessonId());
        query = query.replace("COURSE_SLUG", courseSlug);
        query = query.replace("LESSON_SLUG", lessonSlug);
        query = query.replace("VIDEO_ID", String.valueOf(moduleProgress.getLastWatchedVideoId()));
        // watchedVideos is written without quotes, so its String.valueOf form becomes the raw
        // mutation argument.
        query = query.replace("WATCHED_VIDEOS", String.valueOf(moduleProgress.getWatchedVideos()));

        ChimeraQuery chimeraQuery = new ChimeraQuery(query);

        apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
            // The UI is told the upload has ended before the status is checked, so it stops on
            // failed statuses too; an unsuccessful status then neither retries nor writes locally.
            @Override
            public void onResponse(Response<ChimeraResponse> response, Retrofit retrofit) {

                // Encerrar o envio do progresso
                if (trackUI != null)
                    trackUI.stopAddOrUpdateModuleProgressOnRemoteServer();

                if (response != null && response.isSuccess() )
                {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Saving locally before the refresh lets refreshUILessonVOD read the
                            // progress that was just accepted by the server.
                            addOrUpdateModuleProgressOnLocalDatabase(moduleProgress);

                            ITrackUI ui = trackUI;
                            if (ui != null)
                                ui.refreshUILessonVOD(moduleProgress.getParentLessonId());

                        }
                    });

                    t.start();

                }

            }

            // Only transport failures reach here; the retry and its backoff are left to the UI.
            @Override
            public void onFailure(Throwable t) {

                if (trackUI != null)
                    trackUI.tryAgainAddOrUpdateModuleProgressWithBackoff();

            }
        });

    }

    /**
     * Runs on whatever thread calls it; the only caller here invokes it from the background thread
     * started after a successful upload.
     */
    private void addOrUpdateModuleProgressOnLocalDatabase(final ModuleProgressChimera moduleProgress)
    {

        localDatabase.addOrUpdateModuleProgress(moduleProgress);

    }

}

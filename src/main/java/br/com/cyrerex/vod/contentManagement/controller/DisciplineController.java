/*
 * Loads the topics of one discipline within a course and shows them grouped under their subjects.
 * loadTopics reads cached topics on the caller's thread and shows them if they changed, then
 * enqueues a GraphQL query for the discipline's subjects and topics. The success callback starts a
 * thread that flattens the subjects into one topic list, each topic tagged with its subject, shows
 * it if it changed, and rewrites the cache. The `topics` field holds the last flat list and is
 * what isTopicListUpdated compares against, while organizeTopicsBySubject turns a flat list into
 * the mixed subject-and-topic list that showTopics receives. Failures reach onGetTopicsError with
 * a code picked by sendMessageToUI.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraQuery;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraResponse;
import br.com.cyrerex.vod.contentManagement.boundary.IDisciplineUI;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.SubjectChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DisciplineController implements IDisciplineController {
    /**
     * Flat list of topics last shown, in server order; null when nothing was shown or the last
     * result was empty or failed.
     */
    private ArrayList<TopicChimera> topics;
    private APICyrerex apiCyrerexChimera;
    /**
     * May be null; each call site checks it before use.
     */
    private IDisciplineUI disciplineUI;
    private LocalDatabase localDatabase;

    public DisciplineController(IDisciplineUI disciplineUI, APICyrerex apiCyrerexChimera, LocalDatabase localDatabase) {
        this.apiCyrerexChimera = apiCyrerexChimera;
        this.disciplineUI = disciplineUI;
        this.localDatabase = localDatabase;
    }

    @Override
    public void setDisciplineUI(IDisciplineUI disciplineUI) {
        this.disciplineUI = disciplineUI;
    }

    @Override
    public void loadTopics(final CourseChimera course, final DisciplineChimera discipline, final String accessToken) {
        if (disciplineUI != null) {
            disciplineUI.showLoading();
        }

        // TOPICS
        ArrayList<TopicChimera> topics = localDatabase.getTopics(course, discipline);
        // The cache read above runs on the caller's thread, unlike the server parsing; its local
        // variable shadows the field, hence the explicit this.topics below.
        if (isTopicListUpdated(topics)) {
            this.topics = topics;
            // The UI always receives the grouped form, never the flat list.
            ArrayList<Object> topicsOrganizedBySubject = organizeTopicsBySubject(topics);
            if (disciplineUI != null) {
                disciplineUI.showTopics(topicsOrganizedBySubject);
            }
        }

        try {
            String query = "{  chimera { course(slug:\"COURSE_SLUG\"){ discipline(slug:\"DISCIPLINE_SLUG\") { subjects { name slug topics {  name slug  lessonsCount }  }  }  }  } }";
            // Both placeholders are replaced by plain text substitution, e.g. discipline "algebra"
            // in course "math" gives course(slug:"math"){ discipline(slug:"algebra").
            query = query.replace("DISCIPLINE_SLUG", discipline.getSlug());
            query = query.replace("COURSE_SLUG", course.getSlug());

            ChimeraQuery chimeraQuery = new ChimeraQuery(query);

            // Asynchronous; onResponse and onFailure run later on Retrofit's callback thread.
            apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
                @Override
                public void onResponse(final Response<ChimeraResponse> response, Retrofit retrofit) {
                    if (disciplineUI != null) {
                        // Cleared on any response before success is checked.
                        disciplineUI.hideGetTopicsErrorMessage();
                    }
                    if (response != null && response.isSuccess() && response.body() != null) {
                        // Parsing and the cache rewrite run on a separate thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArrayList<SubjectChimera> subjectList = null;
                                    // Every level down to the discipline is null-checked; a null
                                    // anywhere leaves subjectList null.
                                    if (response.body().getData() != null && response.body().getData().getChimera() != null && response.body().getData().getChimera().getCourse() != null && response.body().getData().getChimera().getCourse().getDiscipline() != null) {
                                        subjectList = response.body().getData().getChimera().getCourse().getDiscipline().getSubjects();
                                    }

                                    // No subjects clears the held list and shows null, replacing
                                    // any cached list already shown.
                                    if (subjectList == null || subjectList.size() <= 0) {
                                        DisciplineController.this.topics = null;
                                        IDisciplineUI ui = disciplineUI;
                                        if (ui != null) {
                                            ui.showTopics(null);
                                        }
                                    } else {
                                        // Flattens subjects in order, setting each topic's subject
                                        // so organizeTopicsBySubject can regroup them; for
                                        // S1[t1,t2], S2[], S3[t3] this yields [t1,t2,t3], and null
                                        // subjects, empty topic lists and null topics are skipped.
                                        ArrayList<TopicChimera> topicServerList = new ArrayList<TopicChimera>();
                                        for(SubjectChimera subject : subjectList) {
                                            if (subject!=null && subject.getTopics()!=null && subject.getTopics().size()>0) {
                                                for(TopicChimera topic : subject.getTopics()) {
                                                    if (topic!=null) {
                                                        topic.setSubject(subject);
                                                        topicServerList.add(topic);
                                                    }
                                                }
                                            }
                                        }
                                        // Subjects that all lack topics are handled like no
                                        // subjects at all.
                                        if (topicServerList == null || topicServerList.size() <= 0) {
                                            DisciplineController.this.topics = null;
                                            IDisciplineUI ui = disciplineUI;
                                            if (ui != null) {
                                                ui.showTopics(null);
                                            }
                                        } else {
                                            // An unchanged list skips both the UI update and the
                                            // cache rewrite.
                                            if (isTopicListUpdated(topicServerList)) {
                                                DisciplineController.this.topics = topicServerList;
                                                ArrayList<Object> topicsOrganizedBySubject = organizeTopicsBySubject(topicServerList);
                                                IDisciplineUI ui = disciplineUI;
                                                if (ui != null) {
                                                    ui.showTopics(topicsOrganizedBySubject);
                                                }
                                                try {
                                                    // Removing first keeps topics the server dropped out
                                                    // of this course and discipline's cache; a failure
                                                    // here does not undo what was shown.
                                                    localDatabase.removeTopicsFromCourseDisciplineContext(discipline, course);
                                                    localDatabase.addOrUpdateTopics(topicServerList, discipline, course);
                                                } catch (Exception dbException) {
                                                    // A failed cache write leaves the list shown.
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception while reading the response is handled like an
                                    // empty result.
                                    DisciplineController.this.topics = null;
                                    IDisciplineUI ui = disciplineUI;
                                    if (ui != null) {
                                        ui.showTopics(null);
                                    }
                                }
                            }
                        });
                        thread.start();
                    } else {
                        if (disciplineUI != null) {
                            // Non-success status or empty body reports code 502.
                            disciplineUI.onGetTopicsError(502);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // 516 tags this request kind; sendMessageToUI only reports when it gets 516.
                    sendMessageToUI(t, 516);
                }
            });

        } catch (Exception e) {
            if (disciplineUI != null) {
                // Reached if building or enqueueing the request throws, such as from a slug
                // lookup; reported as 502.
                disciplineUI.onGetTopicsError(502);
            }
        }
    }

    /**
     * Walks topics in order and inserts a subject before the first topic and whenever the subject
     * differs by equals from the previous one, so [t1(S1), t2(S1), t3(S2), t4(S1)] gives [S1, t1,
     * t2, S2, t3, S1, t4]; a subject that reappears gets a second header, topics with a null
     * subject are dropped, and null or empty input gives an empty list.
     */
    private ArrayList<Object> organizeTopicsBySubject(ArrayList<TopicChimera> topics) {
        ArrayList<Object> topicsOrganizedBySubject = new ArrayList<Object>();

        if (topics!=null && topics.size() > 0) {
            SubjectChimera currentSubject = null;
            for (TopicChimera topic : topics) {
                if (topic!=null) {
                    SubjectChimera subject = topic.getSubject();
                    if (subject!=null) {
                        if (currentSubject == null || !currentSubject.equals(subject)) {
                            currentSubject = subject;
                            topicsOrganizedBySubject.add(subject);
                        }
                        topicsOrganizedBySubject.add(topic);
                    }
                }
            }
        }

        return topicsOrganizedBySubject;
    }

    @Override
    public boolean isTopicListUpdated(ArrayList<TopicChimera> topicList) {
        boolean isTopicListUpdated = false;
        // True only for a non-null new list when nothing is held or ArrayList.equals, which
        // compares elements in order, finds a difference; a null argument always gives false.
        if ((topics == null && topicList != null) || (topics != null && topicList != null && !topics.equals(topicList))) {
            isTopicListUpdated = true;
        }
        return isTopicListUpdated;
    }

    /**
     * Same failure-to-code mapping as for disciplines, but reports to the UI only when errorCode
     * is 516.
     */
    public void sendMessageToUI(Throwable t, int errorCode) {
        if (t != null) {
            String tString = null;
            String message = null;

            if (t.toString() != null) {
                tString = t.toString();
            }
            if (t.getMessage()!=null) {
                message = t.getMessage();
            }

            // Tests run in order and the first match wins, so a message containing both "timeout"
            // and "Unable to resolve host" yields 501.
            if (message != null && (message.contains("timeout") || message.contains("ETIMEDOUT"))) {
                if (errorCode == 516 && disciplineUI != null) {
                    disciplineUI.onGetTopicsError(501);
                }
            } else if (message != null && message.contains("Unable to resolve host")) {
                if (errorCode == 516 && disciplineUI != null) {
                    disciplineUI.onGetTopicsError(500);
                }
            } else if (message != null && message.contains("Failed to connect")) {
                if (errorCode == 516 && disciplineUI != null) {
                    disciplineUI.onGetTopicsError(502);
                }
            } else if (tString != null && tString.contains("JsonSyntaxException")) {
                if (errorCode == 516 && disciplineUI != null) {
                    disciplineUI.onGetTopicsError(502);
                }
            } else if (tString != null && tString.contains("SocketTimeout")) {
                if (errorCode == 516 && disciplineUI != null) {
                    disciplineUI.onGetTopicsError(501);
                }
            } else {
                if (errorCode == 516 && disciplineUI != null) {
                    disciplineUI.onGetTopicsError(502);
                }
            }
        } else {
            // A null throwable, like an unmatched one above, reports 502.
            if (errorCode == 516 && disciplineUI != null) {
                disciplineUI.onGetTopicsError(502);
            }
        }
    }
}

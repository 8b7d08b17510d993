/*
 * Declares a controller that loads the subjects and topics of one discipline within a course and
 * reports to a UI set by setDisciplineUI.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.IDisciplineUI;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;

import java.util.ArrayList;

public interface IDisciplineController {

    /**
     * Both placeholders sit inside quoted slug arguments and must be replaced before sending. A
     * leftover token would be sent as a literal slug.
     */
    String CHIMERA_TOPICS_QUERY = "{  chimera { course(slug:\"COURSE_SLUG\"){ discipline(slug:\"DISCIPLINE_SLUG\") { subjects { name slug topics {  name slug  lessonsCount }  }  }  }  } }";

    String COURSE_SLUG = "COURSE_SLUG";

    String DISCIPLINE_SLUG = "DISCIPLINE_SLUG";

    void setDisciplineUI(IDisciplineUI disciplineUI);

    void loadTopics(CourseChimera course, DisciplineChimera discipline, String accessToken);

    /**
     * Compares a topic list from the server against what the implementation already holds.
     */
    boolean isTopicListUpdated(ArrayList<TopicChimera> topicServerList);

}

/*
 * Declares a controller that loads a course's disciplines with a query and passes them on through
 * a UI set by setContentUI.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.IContentUI;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;

import java.util.ArrayList;

public interface IContentController {

    /**
     * COURSE_SLUG sits inside quotes as the slug argument; callers replace it with a real course
     * slug before sending.
     */
    String CHIMERA_DISCIPLINES_QUERY = "{ chimera { course(slug:\"COURSE_SLUG\") { disciplines { slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor headerImageUrl headerBgColor headerTextColor headerDarkTextColor iconImageUrl iconBgColor }  } } }";

    String COURSE_SLUG = "COURSE_SLUG";

    void setContentUI(IContentUI contentUI);

    void loadDisciplines(String accessToken, String courseSlug);
    /**
     * Receives the parsed discipline list once loading completes.
     */
    void setDisciplines(ArrayList<DisciplineChimera> disciplines);

}

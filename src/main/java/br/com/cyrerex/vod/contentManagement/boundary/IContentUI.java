package br.com.cyrerex.vod.contentManagement.boundary;

import android.view.View;

import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;

import java.util.ArrayList;

/**
 * Interface for {@link ContentUI}
 */
public interface IContentUI {

    // Request codes
    public static final int OPEN_DISCIPLINE = 100;
    /**
     * Request codes for opening a discipline and for coming back from one. They sit beside codes
     * 102 and 103 in IBottomNavigationUI.
     */
    public static final int BACK_FROM_DISCIPLINE = 101;

    // SharedPreferences
    public static final String MODULES_OPENED = "MODULES_OPENED";
    /**
     * SharedPreferences keys. Changing the text drops any value already stored under the old key.
     */
    public static final String FIRST_TIME_OPENING_OLD_DISCIPLINES = "FIRST_TIME_OPENING_OLD_DISCIPLINES";

    // Constants
    public static final long LIVE_CLASS_DELAY = 3000;

    // Extras
    public static final String DISCIPLINE = "discipline";

    // Disciplines IDs
    public static final String GENERAL_PORTUGUESE_ID = "portugues";
    /**
     * Discipline identifiers are compared as exact strings, so case, accents and hyphens must
     * match the stored identifier character for character.
     */
    public static final String GENERAL_MATHS_ID = "matematica";
    public static final String GENERAL_LANGUAGES_ID = "linguas-estrangeiras";
    public static final String GENERAL_HISTORY_ID = "historia";
    public static final String GENERAL_GEOGRAPHY_ID = "geografia";
    public static final String GENERAL_BIOLOGY_ID = "biologia";
    public static final String GENERAL_CHEMISTRY_ID = "quimica";
    public static final String GENERAL_PHYSICS_ID = "fisica";
    public static final String GENERAL_PHILOSOPHY_ID = "filosofia-e-sociologia";
    public static final String GENERAL_ESSAYS_ID = "redacao";
    public static final String GENERAL_NEWS_ID = "atualidades";
    public static final String GENERAL_SPECIAL_PROJECTS_ID = "projetos-especiais";

    // Disciplines IDs
    public static final String EXACT_FOR_ALL = "vestibular-exatas";
    /**
     * Identifiers of special courses. PUSH_ENEM and PUSH_ENEM_2014 are two different strings, so
     * they never match each other.
     */
    public static final String PUSH_ENEM = "empurrao-enem-2015";
    public static final String GOING_TO_HAVE_SPEC = "vai-ter-especifica";
    public static final String MEDICINE_FOR_STRONG_ID = "vestibular-medicina";
    public static final String MATH_WITHOUT_PROBLEMS = "vestibular-matematica";
    public static final String PERFECT_STUDY_GUIDE = "guia-do-estudo-perfeito";
    public static final String FRESHMAN_PROJECT_SP = "projeto-bixosp";
    public static final String COMPOSING_FOR_MASTERS = "redacao-master";
    public static final String NITRO = "nitro";
    public static final String PUSH_ENEM_2014 = "empurraoparaoenem";


    /**
     * Show animated loading.
     */
    public void showLoading();

    /**
     * Show disciplines.
     * @param disciplines  Disciplines to show
     */
    public void showDisciplines(ArrayList<DisciplineChimera> disciplines);

    /**
     * Show the content.
     */
    public void showContent();

    /**
     * Listener for showing the discipline
     * @param discipline  discipline to show
     * @param imageView   image view with the discipline image for the context transition
     */
    public void showDiscipline(DisciplineChimera discipline, View imageView);

    /**
     * Called when there's an error with the API.
     * @param statusCode error to be shown
     */
    public void onGetDisciplinesError(int statusCode);

    /**
     * Hide error message when the error is resolved when doing a REST call to the API.
     */
    public void hideGetDisciplinesErrorMessage();

}

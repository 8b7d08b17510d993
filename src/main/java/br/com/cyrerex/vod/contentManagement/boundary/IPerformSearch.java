package br.com.cyrerex.vod.contentManagement.boundary;

public interface IPerformSearch {

    //Search
    String COURSE_SLUG = "COURSE_SLUG";
    /**
     * These tokens appear literally in the query templates below and are replaced with real values
     * before sending.
     */
    String SEARCH_QUERY = "SEARCH_QUERY";
    String USER_ID = "USER_ID";

    /**
     * COURSE_SLUG and SEARCH_QUERY sit inside quoted string literals, while USER_ID is unquoted,
     * matching the numeric userId that search() takes.
     */
    String CHIMERA_SEARCH = "{ chimera { course(slug:\"COURSE_SLUG\") { aggregatedSearchedLessons(query:\"SEARCH_QUERY\") { count discipline { name slug } lessons { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } streamingUrl transmissionDate transmissionEndDate } } } } }";
    String CHIMERA_MOST_SEARCHED_PHRASES = "{  chimera {    course(slug:\"COURSE_SLUG\"){      editorialMostSearchedPhrases    }  } }";

    /**
     * Takes the user id and access token along with the query and slug, which fill the template's
     * placeholders.
     */
    void search(Long userId, String accessToken, String searchQuery, String courseSlug);
    void getMostSearchedPhrases(String accessToken, String courseSlug);
}

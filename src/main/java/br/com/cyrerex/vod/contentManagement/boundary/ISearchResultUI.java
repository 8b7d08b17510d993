/*
 * Callbacks a search screen implements to set its query, drop focus, open a chosen result and list
 * editorial phrases.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import br.com.cyrerex.vod.contentManagement.entity.SearchResult;

import java.util.ArrayList;

public interface ISearchResultUI {

    String CONTENT_DATA = "contentData";

    int ZERO_SIZE = 0;
    int ONE_SIZE = 1;
    int MODULE = 0;
    int VIDEO = 1;

    void setSearchQuery(String searchQuery);
    void clearFocus();
    void openSearchResult(SearchResult searchResult);
    void showEditorialMostSearchedPhrases(ArrayList<String> phrases);
}

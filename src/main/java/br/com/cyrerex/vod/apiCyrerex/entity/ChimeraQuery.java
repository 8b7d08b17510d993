package br.com.cyrerex.vod.apiCyrerex.entity;

/**
 * A GraphQL request, sent as {"query": ...}.
 */
public class ChimeraQuery {

    private String query;

    public ChimeraQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}

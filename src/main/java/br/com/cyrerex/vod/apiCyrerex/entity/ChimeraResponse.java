/*
 * Gson fills this nesting from the GraphQL answer by field name. Which of course, courses or me is
 * set depends on the query sent, and the others stay null.
 */
package br.com.cyrerex.vod.apiCyrerex.entity;

import java.util.ArrayList;

import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.userManagement.entity.Me;

/**
 * A GraphQL answer: {"data":{"chimera":{...}}}.
 */
public class ChimeraResponse {

    /**
     * Null when the answer carries no data member, so a reader must check each level before going
     * down.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Chimera chimera;

        public Chimera getChimera() {
            return chimera;
        }
    }

    public static class Chimera {
        private CourseChimera course;
        private ArrayList<CourseChimera> courses;
        private Me me;

        public CourseChimera getCourse() {
            return course;
        }

        public ArrayList<CourseChimera> getCourses() {
            return courses;
        }

        public Me getMe() {
            return me;
        }
    }
}

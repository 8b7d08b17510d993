package br.com.cyrerex.vod.contentManagement.boundary;

import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;

public interface IWeekCourseFragment {

    /**
     * Extras bundle identification
     */

    String WEEK_COURSES = "week_courses";
    String COURSE_INDEX = "COURSE_INDEX";
    String LAST_COURSE_INDEX = "LAST_COURSE_INDEX";
    String LAST_WEEK_INDEX = "LAST_WEEK_INDEX";

    /**
     * courseIndex is boxed and may be null, unlike the primitive weekIndex.
     */
    void openWeekFromCourse(CourseChimera course, Integer courseIndex, int weekIndex);
}

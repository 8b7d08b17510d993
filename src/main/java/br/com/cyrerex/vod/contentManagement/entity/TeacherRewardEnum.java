package br.com.cyrerex.vod.contentManagement.entity;

/**
 * The picture a class notification shows for a discipline.
 */
public enum TeacherRewardEnum {

    ;

    /**
     * @param disciplineSlug a discipline's slug, as DisciplineEnum's lookups take it
     * @return the image resource id
     */
    public static int getTeacherImageId(String disciplineSlug) {
        return DisciplineEnum.getDisciplineImageIcon(disciplineSlug);
    }

}

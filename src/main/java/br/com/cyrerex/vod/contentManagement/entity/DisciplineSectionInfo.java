/*
 * Holds display data for one discipline section: its name, slug, a normal and a dark text color, a
 * position in an index, and the first letter of the name. The letter is derived once in the
 * constructor, and each setter afterwards changes only its own field, so setDisciplineName leaves
 * disciplineStartLetter as it was.
 */
package br.com.cyrerex.vod.contentManagement.entity;

public class DisciplineSectionInfo {

    private int disciplineTextColor;
    private String disciplineName;
    /**
     * Boxed Integer, so unlike the int colors it can hold null.
     */
    private Integer positionInIndex;
    private String disciplineStartLetter;
    private int disciplineDarkTextColor;
    private String disciplineSlug;

    public DisciplineSectionInfo(int disciplineTextColor, String disciplineName, Integer positionInIndex, int disciplineDarkTextColor, String disciplineSlug) {
        this.disciplineTextColor = disciplineTextColor;
        this.disciplineName = disciplineName;
        this.positionInIndex = positionInIndex;
        // Takes the first char of the name, so "Quimica" gives "Q". A null name gives "", but an
        // empty name makes substring(0, 1) throw StringIndexOutOfBoundsException.
        this.disciplineStartLetter = disciplineName != null ? disciplineName.substring(0, 1) : "";
        this.disciplineDarkTextColor = disciplineDarkTextColor;
        this.disciplineSlug = disciplineSlug;
    }

    public int getDisciplineDarkTextColor() {
        return disciplineDarkTextColor;
    }

    public void setDisciplineDarkTextColor(int disciplineDarkTextColor) {
        this.disciplineDarkTextColor = disciplineDarkTextColor;
    }

    public String getDisciplineSlug() {
        return disciplineSlug;
    }

    public void setDisciplineSlug(String disciplineSlug) {
        this.disciplineSlug = disciplineSlug;
    }

    public int getDisciplineTextColor() {
        return disciplineTextColor;
    }

    public void setDisciplineTextColor(int disciplineTextColor) {
        this.disciplineTextColor = disciplineTextColor;
    }

    public Integer getPositionInIndex() {
        return positionInIndex;
    }

    public void setPositionInIndex(Integer positionInIndex) {
        this.positionInIndex = positionInIndex;
    }

    public String getDisciplineName() {
        return disciplineName;
    }

    public void setDisciplineName(String disciplineName) {
        this.disciplineName = disciplineName;
    }

    public String getDisciplineStartLetter() {
        return disciplineStartLetter;
    }

    public void setDisciplineStartLetter(String disciplineStartLetter) {
        this.disciplineStartLetter = disciplineStartLetter;
    }

}

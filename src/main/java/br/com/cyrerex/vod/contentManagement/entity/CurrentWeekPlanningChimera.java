/*
 * Serializable wrapper around one nullable Integer serial, whose equality and hash depend on that
 * value alone.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;

public class CurrentWeekPlanningChimera implements Serializable {

    private Integer serial;

    public Integer getSerial() {
        return serial;
    }

    public void setSerial(Integer serial) {
        this.serial = serial;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CurrentWeekPlanningChimera)) return false;

        CurrentWeekPlanningChimera that = (CurrentWeekPlanningChimera) obj;

        return getSerial() != null ? getSerial().equals(that.getSerial()) : that.getSerial() == null;

    }

    @Override
    public int hashCode() {
        // An Integer hashes to its own value, so serial 5 gives 5. A null serial gives 0, the same
        // hash as serial 0, though the two are unequal.
        return getSerial() != null ? getSerial().hashCode() : 0;
    }
}

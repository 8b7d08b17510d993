/*
 * A live class extended with a boost name and slug. equals and hashCode are inherited from
 * LiveClassChimera and ignore these two fields, so boosts differing only in them compare equal.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;

public class LiveClassBoost extends LiveClassChimera implements Serializable, WeekPlanAssignment {

    private String nameBoost;

    private String slugBoost;

    public String getNameBoost() {
        return nameBoost;
    }

    public void setNameBoost(String nameBoost) {
        this.nameBoost = nameBoost;
    }

    public String getSlugBoost() {
        return slugBoost;
    }

    public void setSlugBoost(String slugBoost) {
        this.slugBoost = slugBoost;
    }

}

/*
 * Holds one payment option of a plan as a Serializable object. Every field is text, so the price
 * and the duration are display strings, not numbers.
 */
package br.com.cyrerex.vod.billingManagement.entity;

import java.io.Serializable;

/**
 * One way to pay a plan: its store id, duration, period ("Mensal" or "Anual") and price.
 */
public class Subscription implements Serializable {

    private String id;
    private String duration;
    private String period;
    /**
     * Held as text, so sorting or summing prices needs parsing first.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

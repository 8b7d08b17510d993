package br.com.cyrerex.vod.billingManagement.entity;

import java.io.Serializable;

/**
 * A product the server sells, by id, with its value and period (Mensal or Anual).
 */
public class Product implements Serializable {

    private Long id;
    private Float value;
    private String period;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}

/*
 * Holds one row of the purchase list as a Serializable object. IabUI fills the sku, title, price
 * and period from a server product and leaves the description null.
 */
package br.com.cyrerex.vod.billingManagement.entity;

import java.io.Serializable;

/**
 * A subscription as the store describes it.
 */
public class SkuDetails implements Serializable {

    private String sku;
    private String title;
    private String description;
    /**
     * Already formatted display text such as "R$ 29,90", not a number to compute with.
     */
    private String price;
    private String period;

    /**
     * In IabUI this is the product id as text, and it is also the key of that screen's products
     * map.
     */
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}

/*
 * Holds one store purchase as a Serializable object with four strings. Gson turns it into the JSON
 * body when hasSubscribed sends it to the server.
 */
package br.com.cyrerex.vod.billingManagement.entity;

import java.io.Serializable;

/**
 * A purchase the store has completed, reported to the server.
 */
public class Purchase implements Serializable {

    private String orderId;
    private String sku;
    private String token;
    /**
     * Stored exactly as given; nothing in this class checks it against the other fields.
     */
    private String signature;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

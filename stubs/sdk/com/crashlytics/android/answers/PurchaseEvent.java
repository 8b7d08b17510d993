/*
 * Stand-in for Fabric's com.crashlytics.android.answers.PurchaseEvent. Written from the app's
 * caller analyticsManagement/boundary/FabricCI.sendPurchaseEvent, which builds it with the
 * fluent setters below. The getters are for seeing what was logged (see
 * Answers.getLoggedEvents()); each returns null when its setter was never called.
 */
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent {

    private BigDecimal itemPrice;
    private Currency currency;
    private String itemName;
    private String itemType;
    private String itemId;
    private Boolean success;

    public PurchaseEvent() {
    }

    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        this.currency = currency;
        return this;
    }

    public PurchaseEvent putItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public PurchaseEvent putItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public PurchaseEvent putItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    /** Stand-in only. */
    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    /** Stand-in only. */
    public Currency getCurrency() {
        return currency;
    }

    /** Stand-in only. */
    public String getItemName() {
        return itemName;
    }

    /** Stand-in only. */
    public String getItemType() {
        return itemType;
    }

    /** Stand-in only. */
    public String getItemId() {
        return itemId;
    }

    /** Stand-in only. */
    public Boolean getSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "PurchaseEvent{itemPrice=" + itemPrice + ", currency=" + currency + ", itemName=" + itemName
                + ", itemType=" + itemType + ", itemId=" + itemId + ", success=" + success + "}";
    }
}

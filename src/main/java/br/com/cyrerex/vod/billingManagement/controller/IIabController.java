package br.com.cyrerex.vod.billingManagement.controller;

import br.com.cyrerex.vod.billingManagement.boundary.IIabUI;
import br.com.cyrerex.vod.billingManagement.entity.Purchase;

/**
 * Drives in-app billing: fetch the products that can be sold, then report a finished purchase to
 * the API.
 */
public interface IIabController {

    /**
     * Starts billing setup through the attached UI.
     */
    void startSetup();

    /**
     * May be called at any time to swap or detach the UI.
     */
    void setIabUI(IIabUI iabUI);

    /**
     * Get Products (Subscriptions) that can be sold to the user.
     * @param mobileProductsIds
     */
    void getProductsToSell(Integer mobileProductsIds, String subscriptionIdToBeBought);

    /**
     * Once the user has subscribed and made the purchase it's time to let
     * Cyrerex API know about it.
     *
     * @param purchaseJustMade
     */
    void hasSubscribed(Long user_id, Purchase purchaseJustMade);
}

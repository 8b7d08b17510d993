/*
 * Contract for sending a device token together with the token it replaces, and for setting the
 * success callback.
 */
package br.com.cyrerex.vod.gcmManagement.controller;

import br.com.cyrerex.vod.gcmManagement.boundary.IGCMRegistrationService;

public interface IGCMRegistrationController {
    void sendRegistrationToServer(String oldToken, final String token);

    void setGcmRegistrationService(IGCMRegistrationService gcmRegistrationService);
}

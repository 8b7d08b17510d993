/*
 * Contract for logging a user out by id and attaching the profile UI.
 */
package br.com.cyrerex.vod.userManagement.controller;

import br.com.cyrerex.vod.userManagement.boundary.IProfileUI;

public interface IProfileController {

    void logout(Long userId);

    void setProfileUI(IProfileUI iProfileUI);

}

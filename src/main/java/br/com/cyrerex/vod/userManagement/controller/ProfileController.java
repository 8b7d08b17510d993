package br.com.cyrerex.vod.userManagement.controller;

import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.boundary.IProfileUI;

/**
 * Logs the user out of the local store for the profile screen.
 */
public class ProfileController implements IProfileController {

    public ProfileController(IProfileUI profileUI, LocalDatabase localDatabase) {
    }

    @Override
    public void logout(Long userId) {
    }

    @Override
    public void setProfileUI(IProfileUI iProfileUI) {
    }
}

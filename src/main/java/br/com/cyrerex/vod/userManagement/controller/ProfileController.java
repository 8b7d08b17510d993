package br.com.cyrerex.vod.userManagement.controller;

import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.boundary.IProfileUI;

/**
 * Logs the user out of the local store for the profile screen.
 */
public class ProfileController implements IProfileController {

    private IProfileUI profileUI;
    private LocalDatabase localDatabase;

    public ProfileController(IProfileUI profileUI, LocalDatabase localDatabase) {
        this.profileUI = profileUI;
        this.localDatabase = localDatabase;
    }

    /**
     * showWorking is called on the calling thread; the store is cleared on a worker thread, which
     * then answers userLoggedOut or errorLoggingOut.
     */
    @Override
    public void logout(Long userId) {
        if (profileUI != null) {
            profileUI.showWorking();
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean removed = localDatabase.removeLoggedUser();
                IProfileUI ui = profileUI;
                if (ui != null) {
                    if (removed) {
                        ui.userLoggedOut();
                    } else {
                        ui.errorLoggingOut();
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void setProfileUI(IProfileUI iProfileUI) {
        this.profileUI = iProfileUI;
    }
}

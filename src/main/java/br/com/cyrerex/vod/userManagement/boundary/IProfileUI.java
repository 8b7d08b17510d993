package br.com.cyrerex.vod.userManagement.boundary;

/**
 * The profile screen, as ProfileController answers it.
 */
public interface IProfileUI {

    void showWorking();

    void userLoggedOut();

    void errorLoggingOut();

}

package br.com.cyrerex.vod.contentManagement.boundary;

/**
 * Interface for {@link AppOnboardingUI}
 */
public interface IAppOnboardingUI {

    /**
     * Request code and result code for the login or signup flow.
     */
    int LOGIN_OR_SIGNUP = 5001;

    int LOGIN_OR_SIGNUP_SUCCESS = 5002;

}

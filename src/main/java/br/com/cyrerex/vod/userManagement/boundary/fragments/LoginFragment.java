/*
 * Builds the email and password login screen and passes user actions to an ILoginUI listener set
 * through setLoginUI. onCreateView inflates the layout. initUI then looks up the views, applies
 * the fonts and attaches listeners, and refreshUI sets the initial enabled state of the enter
 * button. Each edit of either field re-runs refreshUI. Pressing enter checks the email format and
 * the password length locally, then calls either emailLogin or onLoginError with a numeric code.
 * The Google, Facebook and forgot-password views call their matching listener methods, and each
 * listener call is skipped while no listener is set.
 */
package br.com.cyrerex.vod.userManagement.boundary.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.userManagement.boundary.ILoginUI;

public class LoginFragment extends Fragment {

    //**********************************************************************************************
    //VARIABLES
    //**********************************************************************************************

    /**
    * Views
    */
    private EditText login_email_et;
    private EditText login_password_et;
    /**
     * This is the submit control, and refreshUI keeps its enabled state. refreshUI uses this field
     * without a null check, so it may only run after initUI has assigned it.
     */
    private RelativeLayout enter_rl;

    /**
     * Receives the user actions and may be null until setLoginUI is called. Every handler checks
     * it for null, so actions taken before then are dropped instead of failing.
     */
    private ILoginUI loginUI;

    //**********************************************************************************************
    //SETTERS and GETTERS
    //**********************************************************************************************

    public void setLoginUI(ILoginUI loginUI) {
        // The handlers read this field when a click happens, so it can be set before or after the
        // view is created.
        this.loginUI = loginUI;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initUI(view);

        // This must run after initUI because refreshUI uses enter_rl directly. On a fresh view
        // both fields are empty, so the button starts disabled.
        refreshUI();

        return view;
    }

    //**********************************************************************************************
    //INITS
    //**********************************************************************************************

    private void refreshUI(){
        // Enables submit only when both fields hold at least one character. Format and length
        // rules are left to the click handler, so the inputs "a" and "b" enable the button but are
        // rejected on click.
        if (login_email_et != null &&
                login_email_et.getText() != null && login_email_et.getText().length() > 0 &&
                login_password_et != null &&
                login_password_et.getText() != null && login_password_et.getText().length() > 0
                ){
            enter_rl.setEnabled(true);
        } else {
            enter_rl.setEnabled(false);
        }
    }

    private void initUI(View view){
        // Both typefaces are loaded from the app assets each time the view is created.
        // getActivity() must be attached, which holds during onCreateView.
        final Typeface circularStdBook = Typeface.createFromAsset(getActivity().getAssets(),"fonts/CircularStd-Book.otf");
        final Typeface circularStdBlack = Typeface.createFromAsset(getActivity().getAssets(),"fonts/CircularStd-Black.otf");

        RelativeLayout gplus_rl = (RelativeLayout) view.findViewById(R.id.gplus_rl);
        gplus_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginUI != null) {
                    loginUI.googleLogin();
                }
            }
        });

        TextView gplus_tv = (TextView)view.findViewById(R.id.gplus_tv);
        gplus_tv.setTypeface(circularStdBlack);

        RelativeLayout facebook_rl = (RelativeLayout) view.findViewById(R.id.facebook_rl);
        facebook_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginUI != null) {
                    loginUI.facebookLogin();
                }
            }
        });

        TextView facebook_tv = (TextView)view.findViewById(R.id.facebook_tv);
        facebook_tv.setTypeface(circularStdBlack);

        TextInputLayout login_email_til = (TextInputLayout) view.findViewById(R.id.login_email_til);
        login_email_til.setTypeface(circularStdBook);

        login_email_et = (EditText)view.findViewById(R.id.login_email_et);
        login_email_et.setTypeface(circularStdBook);
        // setTextSize(float) takes scaled pixels, so both input fields show 18sp text.
        login_email_et.setTextSize(18);
        login_email_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the button state after every edit, including a deletion that empties
                // the field.
                refreshUI();
            }
        });

        TextInputLayout login_password_til = (TextInputLayout) view.findViewById(R.id.login_password_til);
        login_password_til.setTypeface(circularStdBook);

        login_password_et = (EditText)view.findViewById(R.id.login_password_et);
        login_password_et.setTypeface(circularStdBook);
        login_password_et.setTextSize(18);
        login_password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshUI();
            }
        });

        enter_rl = (RelativeLayout) view.findViewById(R.id.enter_rl);
        enter_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. A malformed email reports 602
                // even if the password is also too short. A well-formed email with the 5-character
                // password "abc12" reports 600, and "abc123" reaches emailLogin.
                if (Patterns.EMAIL_ADDRESS.matcher(login_email_et.getText().toString()).matches()) {
                    if (login_password_et.getText().length() >= 6){
                        if (loginUI != null) {
                            // The raw text is passed without trimming. A trailing space in the
                            // email already makes the full-string match above fail.
                            loginUI.emailLogin(login_email_et.getText().toString(), login_password_et.getText().toString());
                        }
                    } else {
                        if (loginUI != null) {
                            loginUI.onLoginError(600);
                        }
                    }
                } else {
                    if (loginUI != null) {
                        loginUI.onLoginError(602);
                    }
                }
            }
        });

        TextView enter_tv = (TextView)view.findViewById(R.id.enter_tv);
        enter_tv.setTypeface(circularStdBlack);

        TextView forgot_password_tv = (TextView)view.findViewById(R.id.forgot_password_tv);
        forgot_password_tv.setTypeface(circularStdBook);
        forgot_password_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginUI != null) {
                    loginUI.updateAccountPassword();
                }
            }
        });
    }
}

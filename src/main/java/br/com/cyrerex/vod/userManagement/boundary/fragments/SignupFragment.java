/*
 * Builds the sign-up screen, which collects an email, a masked phone number, a password with its
 * confirmation, and a terms checkbox, and sends the results to an ILoginUI listener. onCreateView
 * runs initUI to look up the views, set the fonts and attach watchers, and then runs refreshUI.
 * refreshUI redraws the checkbox and enables submit only when all fields are filled and the terms
 * are accepted. The phone field is reformatted on each edit by the watcher built in insert, and
 * unmask strips those separators again before the phone is validated and sent. Pressing enter
 * validates the fields in a fixed order and calls emailSignup or onLoginError.
 */
package br.com.cyrerex.vod.userManagement.boundary.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.userManagement.boundary.ILoginUI;

public class SignupFragment extends Fragment {

    //**********************************************************************************************
    //VARIABLES
    //**********************************************************************************************

    /**
     * Views
     */
    private EditText login_email_et;
    /**
     * This field shows the text formatted by the insert watcher. Code must call unmask before
     * counting or sending its digits.
     */
    private EditText login_cel_et;
    private EditText login_password_et;
    private EditText login_confirm_password_et;
    private ImageView check_terms_iv;
    private RelativeLayout enter_rl;

    /**
     * Kept as fields so prepareUIForEmailSignupUserLoggedWithExternalAccount can hide them after
     * the view is created.
     */
    private RelativeLayout facebook_rl;
    private RelativeLayout gplus_rl;

    private ILoginUI loginUI;

    /**
    * Vars
    */
    private boolean termsAccepted = false;

    //**********************************************************************************************
    //SETTERS and GETTERS
    //**********************************************************************************************

    public void setLoginUI(ILoginUI loginUI) {
        this.loginUI = loginUI;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        initUI(view);

        // This must follow initUI, which assigns check_terms_iv and enter_rl. refreshUI uses both
        // without null checks.
        refreshUI();

        return view;
    }

    //**********************************************************************************************
    //INITS
    //**********************************************************************************************

    private void refreshUI(){
        // termsAccepted starts false on each new instance, so the checkbox first shows the empty
        // image.
        if (termsAccepted) {
            check_terms_iv.setImageResource(R.mipmap.check_terms_full);
        } else {
            check_terms_iv.setImageResource(R.mipmap.check_terms_empty);
        }

        // All four text fields must be non-empty and the terms accepted. Filled fields with the
        // box unchecked keep the button disabled. Content rules are checked only on click.
        if (termsAccepted &&
                login_email_et != null &&
                login_email_et.getText() != null && login_email_et.getText().length() > 0 &&
                login_cel_et != null &&
                login_cel_et.getText() != null && login_cel_et.getText().length() > 0 &&
                login_password_et != null &&
                login_password_et.getText() != null && login_password_et.getText().length() > 0 &&
                login_confirm_password_et != null &&
                login_confirm_password_et.getText() != null && login_confirm_password_et.getText().length() > 0
                ){
            enter_rl.setEnabled(true);
        } else {
            enter_rl.setEnabled(false);
        }
    }

    private void initUI(View view){
        final Typeface circularStdBook = Typeface.createFromAsset(getActivity().getAssets(),"fonts/CircularStd-Book.otf");
        final Typeface circularStdBlack = Typeface.createFromAsset(getActivity().getAssets(),"fonts/CircularStd-Black.otf");

        gplus_rl = (RelativeLayout) view.findViewById(R.id.gplus_rl);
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

        facebook_rl = (RelativeLayout) view.findViewById(R.id.facebook_rl);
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
        login_email_et.addTextChangedListener(new TextWatcher() {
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

        TextInputLayout login_cel_til = (TextInputLayout) view.findViewById(R.id.login_cel_til);
        login_cel_til.setTypeface(circularStdBook);

        login_cel_et = (EditText)view.findViewById(R.id.login_cel_et);
        login_cel_et.setTypeface(circularStdBook);
        // The phone field gets only the mask watcher. That watcher's afterTextChanged calls
        // refreshUI itself, so no second watcher is needed here.
        login_cel_et.addTextChangedListener(insert("(##) #####-####",login_cel_et));

        TextInputLayout login_password_til = (TextInputLayout) view.findViewById(R.id.login_password_til);
        login_password_til.setTypeface(circularStdBook);

        login_password_et = (EditText)view.findViewById(R.id.login_password_et);
        login_password_et.setTypeface(circularStdBook);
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

        TextInputLayout login_confirm_password_til = (TextInputLayout) view.findViewById(R.id.login_confirm_password_til);
        login_confirm_password_til.setTypeface(circularStdBook);

        login_confirm_password_et = (EditText)view.findViewById(R.id.login_confirm_password_et);
        login_confirm_password_et.setTypeface(circularStdBook);
        login_confirm_password_et.addTextChangedListener(new TextWatcher() {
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

        check_terms_iv = (ImageView)view.findViewById(R.id.check_terms_iv);
        check_terms_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and redraws both the checkbox image and the button
                // state.
                termsAccepted = !termsAccepted;
                refreshUI();
            }
        });

        TextView terms_tv = (TextView)view.findViewById(R.id.terms_tv);
        SpannableStringBuilder str = new SpannableStringBuilder(getString(R.string.login_ui_your_terms));
        // The bold and blue spans cover characters 18 to 30 of the string resource, because the
        // end index 31 is exclusive. setSpan throws if the text is shorter than 31 characters, so
        // these indices must stay in step with the resource text in every locale.
        str.setSpan(new StyleSpan(Typeface.BOLD), 18, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.BLUE), 18, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms_tv.setText(str);
        terms_tv.setTypeface(circularStdBook);
        terms_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginUI != null) {
                    loginUI.openTerms();
                }
            }
        });

        enter_rl = (RelativeLayout) view.findViewById(R.id.enter_rl);
        enter_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in this order: email pattern, at least 10 digits in the unmasked
                // phone, a password of at least 6 characters, then an exact match with the
                // confirmation. Only the first failure is reported, each with its own code. "(12)
                // 34567-8901" unmasks to 11 digits and passes, while "(12) 3456" unmasks to 6
                // digits and reports 601.
                if (Patterns.EMAIL_ADDRESS.matcher(login_email_et.getText().toString()).matches()) {
                    if (unmask(login_cel_et.getText().toString()).length() >= 10) {
                        if (login_password_et.getText().toString().length() >= 6) {
                            if (login_confirm_password_et.getText().toString().equals(login_password_et.getText().toString())) {
                                if (loginUI != null) {
                                    // The phone is sent with its mask separators removed. The
                                    // confirmation value is only compared and is not sent.
                                    loginUI.emailSignup(login_email_et.getText().toString(), unmask(login_cel_et.getText().toString()), login_password_et.getText().toString());
                                }
                            } else {
                                if (loginUI != null) {
                                    loginUI.onLoginError(623);
                                }
                            }
                        } else {
                            if (loginUI != null) {
                                loginUI.onLoginError(600);
                            }
                        }
                    } else {
                        if (loginUI != null) {
                            loginUI.onLoginError(601);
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
    }

    /**
     * Removes each '.', '-', '/', '(', ')' and space, and leaves any other character in place. For
     * example, "(12) 34567-8901" becomes "12345678901".
     */
    private String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]","").replaceAll("[ ]","");
    }

    /**
     * Formats the field's text with the given mask, where '#' marks a digit position.
     */
    private TextWatcher insert(final String mask, final EditText ediTxt) {
        return new TextWatcher () {
                // Set just before this watcher's own setText. That setText calls onTextChanged
                // again synchronously, so the nested call sees the flag, records the digits in
                // old, clears the flag and returns without reformatting.
                boolean isUpdating;
                // Holds the digits of the last formatted value. The watcher compares their count
                // with the current digits to tell typing, which adds digits, from deleting.
                String old = "";
                
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = unmask(s.toString());
                    String mascara = "";
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    // When the digit count grew, each non-'#' mask character is copied and each
                    // '#' takes the next digit. The loop stops when the digits run out, so
                    // separators already reached stay at the end. The digits "1" give "(1", and
                    // "12" give "(12) ".
                    for (char m : mask.toCharArray()) {
                        // When the digit count did not grow, separators are not emitted and every
                        // mask position takes the next digit. Deleting the trailing space from
                        // "(12) " leaves the digits "12" with no separators.
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        try {
                            mascara += str.charAt(i);

                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    // setText resets the cursor, so it is moved to the end of the formatted text
                    // after every change, including edits made in the middle.
                    ediTxt.setSelection(mascara.length());
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void afterTextChanged(Editable s) {
                    // Runs for both the user's edit and the nested setText, so the button state
                    // follows the phone field.
                    refreshUI();
                }
            };
    }

    /**
     * This must run after onCreateView because it uses the view fields without null checks. It
     * hides both social sign-in options and fills in the email when one is given. That setText
     * fires the email watcher, which runs refreshUI again.
     */
    public void prepareUIForEmailSignupUserLoggedWithExternalAccount(String email){
        gplus_rl.setVisibility(View.GONE);
        facebook_rl.setVisibility(View.GONE);
        if (email != null) {
            login_email_et.setText(email);
        }
    }
}

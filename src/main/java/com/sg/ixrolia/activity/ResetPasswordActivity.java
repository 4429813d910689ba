/*
 * Changes the signed-in provider's password by posting the provider id from preferences, with the
 * old and new passwords, to the change-password endpoint. initElements wires the submit and back
 * buttons and prefills the mobile field from the stored login mobile. On submit, ValidateForm
 * reads and trims all three fields and flags empty ones, and the request is only sent when none
 * are empty. A success response clears the stored password and finishes with RESULT_FIRST_USER for
 * the caller to act on.
 */
package com.sg.ixrolia.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sg.ixrolia.R;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.AuthInterface;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;
import com.sg.ixrolia.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = ResetPasswordActivity.class.getName();
    Context mContext;
    AuthInterface apiService;
    PrefStorage prefStorage;
    TLHelper hlp;
    /**
     * Filled by ValidateForm on each submit and read by actionChangePassword right after, so the
     * request carries the freshly entered trimmed values.
     */
    String mobile, password,oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reset_password);
        mContext = this;
        apiService = ApiClient.getClient().create(AuthInterface.class);
        prefStorage = new PrefStorage(mContext);
        hlp = new TLHelper(mContext);
        Utilities.SetStatusBarColor(this);
        initElements();
    }

    private void initElements() {
        findViewById(R.id.tv_btn_submit).setOnClickListener(this);
        findViewById(R.id.image_back_button).setOnClickListener(this);
        // The field is only prefilled when a login mobile was saved; otherwise it keeps its layout
        // content.
        if (!prefStorage.getValueString(AppConstants.PrefKey.LOGIN_MOBILE).isEmpty()){
            EditText et_mobile_number = findViewById(R.id.et_mobile_number);
            et_mobile_number.setText(prefStorage.getValueString(AppConstants.PrefKey.LOGIN_MOBILE));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_button:
                onBackPressed();
                break;
            case R.id.tv_btn_submit:
                actionChangePassword();
                break;
        }
    }
    /**
     * Returns true when the form has errors, not when it is valid. All three fields are checked
     * and each empty one gets its own error, so the user sees every missing entry at once. The
     * mobile value is checked here but never sent in the request.
     */
    public boolean ValidateForm() {
        boolean validate = false;
        mobile = ((EditText)findViewById(R.id.et_mobile_number)).getText().toString().trim();
        password = ((EditText)findViewById(R.id.et_password)).getText().toString().trim();
        oldPassword = ((EditText)findViewById(R.id.et_old_password)).getText().toString().trim();
        if (mobile.isEmpty()) {
            ((EditText) findViewById(R.id.et_mobile_number)).setError(
                    mContext.getString(R.string.error_enter_mobile));
            validate = true;
        }

        if (oldPassword.isEmpty()) {
            ((EditText) findViewById(R.id.et_old_password)).setError(
                    mContext.getString(R.string.error_enter_password));
            validate = true;
        }
        if (password.isEmpty()) {
            ((EditText) findViewById(R.id.et_password)).setError(
                    mContext.getString(R.string.error_enter_password));
            validate = true;
        }
        return validate;
    }

    private void actionChangePassword() {
        // A true result from ValidateForm means at least one field was empty, so no request is
        // made.
        if (ValidateForm())
            return;
        Log.e(TAG, "Calling API");
        try {
            hlp.showLoader("Please wait ...", true);

            JsonObject object = new JsonObject();
            // The provider id comes from preferences, where the login flow saved it; the body
            // carries no mobile number.
            object.addProperty("provider_id", prefStorage.getValueString(AppConstants.PrefKey.PROVIDER_ID));
            object.addProperty("old_password",oldPassword);
            object.addProperty("password",password);

            Call<JsonElement> responseCall = apiService.getSaasChangePassword(object);
            responseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                    hlp.hideLoader();
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String jsonResponse = response.body().toString();
                    Log.e(TAG, "Api Response : " + jsonResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            hlp.showToast(jsonObject.getString("message"));
                            // Clearing the saved password makes the splash screen's auto-login
                            // find an empty password next time and go to the login screen.
                            prefStorage.setValueString(AppConstants.PrefKey.PASSWORD, "");
                            // RESULT_FIRST_USER sets a password change apart from a plain back
                            // press, which leaves the default RESULT_CANCELED.
                            setResult(RESULT_FIRST_USER);
                            finish();
                        } else
                            hlp.showToast(jsonObject.getString("message"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hlp.serverError();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                    hlp.hideLoader();
                    hlp.noConnection();
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }}

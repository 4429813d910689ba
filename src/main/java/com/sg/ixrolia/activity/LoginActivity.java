/*
 * Signs a provider in. The login button runs ValidateForm, which trims both fields into mobile and
 * password, then sends them with AuthInterface.loginNew; the reply comes back on the main thread.
 * When the reply's "success" is "1", the credentials and the provider id and name go to
 * PrefStorage, and MainActivity starts with a ProviderLoginModel built from the whole reply. Any
 * other value shows the reply's "message". A missing body or a failed call shows the helper's
 * server or connection notice instead.
 */
package com.sg.ixrolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.sg.ixrolia.R;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.AuthInterface;
import com.sg.ixrolia.model.ProviderLoginModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;
import com.sg.ixrolia.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with mobile and password. A login the server accepts is stored, so SplashActivity can
 * log in again on the next start, and MainActivity opens with the provider.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = LoginActivity.class.getName();
    Context mContext;
    AuthInterface apiService;
    PrefStorage prefStorage;
    TLHelper hlp;
    /**
     * Filled by ValidateForm on each attempt and read again by the login callback, which stores
     * whatever they hold when the reply arrives.
     */
    String mobile, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        // The client is taken once here, so a later change of ApiClient.BASE_URL reaches this
        // screen only when the screen is created again.
        apiService = ApiClient.getClient().create(AuthInterface.class);
        prefStorage = new PrefStorage(mContext);
        hlp = new TLHelper(mContext);
        Utilities.SetStatusBarColor(this);
        initElements();
    }

    private void initElements() {
        findViewById(R.id.tv_btn_login).setOnClickListener(this);
        // The last login's mobile is offered again, e.g. after a logout.
        if (!prefStorage.getValueString(AppConstants.PrefKey.LOGIN_MOBILE).isEmpty()) {
            EditText et_mobile_number = findViewById(R.id.et_mobile_number);
            et_mobile_number.setText(prefStorage.getValueString(AppConstants.PrefKey.LOGIN_MOBILE));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_login:
                actionLogin();
                break;
        }
    }

    /**
     * Marks each empty field and returns true when any is empty.
     */
    public boolean ValidateForm() {
        // True means a field is empty, so the caller stops on true.
        boolean validate = false;
        mobile = ((EditText) findViewById(R.id.et_mobile_number)).getText().toString().trim();
        password = ((EditText) findViewById(R.id.et_password)).getText().toString().trim();
        // Both fields are checked without stopping at the first, so both errors can show at once.
        if (mobile.isEmpty()) {
            ((EditText) findViewById(R.id.et_mobile_number)).setError(
                    mContext.getString(R.string.error_enter_mobile));
            validate = true;
        }
        if (password.isEmpty()) {
            ((EditText) findViewById(R.id.et_password)).setError(
                    mContext.getString(R.string.error_enter_password));
            validate = true;
        }
        return validate;
    }

    private void actionLogin() {
        // Besides the check, this call sets mobile and password, which the request below sends.
        if (ValidateForm())
            return;
        Log.e(TAG, "Calling API");
        try {
            hlp.showLoader("Please wait ...", true);
            Call<JsonElement> responseCall = apiService.loginNew(mobile, password);
            responseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                    hlp.hideLoader();
                    // Retrofit gives no body for a non-2xx status, so error statuses end here as
                    // well as empty replies.
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String jsonResponse = response.body().toString();
                    Log.e(TAG, "Api Response : " + jsonResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        // getString turns a number into text, so both 1 and "1" pass. A reply
                        // without "success" throws and lands in the catch below, which only prints
                        // a stack trace.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            ProviderLoginModel providerLoginModel = new ProviderLoginModel(jsonObject);
                            prefStorage.setValueString(AppConstants.PrefKey.LOGIN_MOBILE, mobile);
                            prefStorage.setValueString(AppConstants.PrefKey.PASSWORD, password);
                            // A missing "provider_id" or "provider_name" throws here, after mobile
                            // and password are already saved, and the screen stays open.
                            prefStorage.setValueString(AppConstants.PrefKey.PROVIDER_ID, jsonObject.getString("provider_id"));
                            prefStorage.setValueString(AppConstants.PrefKey.PROVIDER_NAME, jsonObject.getString("provider_name"));
                            // Clears a subtype chosen in an earlier session so MainActivity's
                            // screens do not preselect it for this provider.
                            AppConstants.SELECTED_SUBTYPE = "";
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra(AppConstants.intentKey.PROVIDER_LOGIN_MODEL, providerLoginModel);
                            startActivity(intent);
                            // Login leaves the back stack, so back in MainActivity does not return
                            // here.
                            finish();
                        } else
                            hlp.showToast(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Retrofit calls this when no reply arrived or its body could not be converted, so
                // every such case is shown as no connection.
                @Override
                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                    hlp.hideLoader();
                    hlp.noConnection();
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}

/*
 * Decides where the app starts, one second after launch. If a mobile number and password are
 * stored, it logs in with them. On success it saves the provider id and name, starts MainActivity
 * with a ProviderLoginModel built from the response, and pushes the provider profile to the
 * analytics SDK. A missing credential, a non-"1" success value, an unreadable body or a network
 * failure all send the user to LoginActivity. The pending login is cancelled in onDestroy.
 */
package com.sg.ixrolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.gson.JsonElement;
import com.sg.ixrolia.R;
import com.sg.ixrolia.IxroLiaApp;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.AuthInterface;
import com.sg.ixrolia.model.ProviderLoginModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * Posts to the main looper, so actionLogin and its Retrofit callbacks run on the UI thread.
     */
    private final Handler mLoginHandler = new Handler();
    Context mContext;
    AuthInterface apiService;
    PrefStorage prefStorage;
    TLHelper hlp;
    String mobile, password;
    /**
     * The wait in milliseconds before the login attempt.
     */
    private static final int DELAY_IN_MILLIS = 1000;

    private final Runnable mLoginRunnable = new Runnable() {
        @Override
        public void run() {
            actionLogin();
        }
    };

    private void goToSignInActivity() {
        Intent intent = new Intent(getApplicationContext(), (LoginActivity.class));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        apiService = ApiClient.getClient().create(AuthInterface.class);
        prefStorage = new PrefStorage(mContext);
        hlp = new TLHelper(mContext);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Scheduling from onPostCreate runs after onCreate, so the runnable finds apiService,
        // prefStorage and hlp already set.
        super.onPostCreate(savedInstanceState);
        delayedLogin(DELAY_IN_MILLIS);
    }

    private void delayedLogin(int delayMillis) {
        mLoginHandler.postDelayed(mLoginRunnable, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops a login or screen switch from starting after the
        // activity is destroyed, such as when the user leaves during the one-second wait.
        mLoginHandler.removeCallbacks(mLoginRunnable);
        super.onDestroy();
    }

    private void actionLogin() {
        // Auto-login needs both a stored mobile and a stored password; a cleared password, as
        // after a password change, falls through to the login screen.
        if (!prefStorage.getValueString(AppConstants.PrefKey.LOGIN_MOBILE).isEmpty() && !prefStorage.getValueString(AppConstants.PrefKey.PASSWORD).isEmpty()) {
            mobile = prefStorage.getValueString(AppConstants.PrefKey.LOGIN_MOBILE);
            password = prefStorage.getValueString(AppConstants.PrefKey.PASSWORD);
            try {
                Call<JsonElement> responseCall = apiService.loginNew(mobile, password);
                responseCall.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                        hlp.hideLoader();
                        // A null body shows the server error and falls back to the login screen.
                        if (response.body() == null) {
                            hlp.serverError();
                            goToSignInActivity();
                            return;
                        }
                        String jsonResponse = response.body().toString();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            // On success "1", the provider id and name are saved first because
                            // updateProviderOnCleverTap reads them back from preferences.
                            // SELECTED_SUBTYPE is reset to empty before MainActivity starts.
                            if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                prefStorage.setValueString(AppConstants.PrefKey.PROVIDER_ID, jsonObject.getString("provider_id"));
                                prefStorage.setValueString(AppConstants.PrefKey.PROVIDER_NAME, jsonObject.getString("provider_name"));
                                AppConstants.SELECTED_SUBTYPE ="";
                                // The model is built from the whole response object and handed to
                                // MainActivity as an extra.
                                ProviderLoginModel providerLoginModel = new ProviderLoginModel(jsonObject);
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra(AppConstants.intentKey.PROVIDER_LOGIN_MODEL, providerLoginModel);
                                startActivity(intent);
                                updateProviderOnCleverTap();
                                finish();
                            } else goToSignInActivity();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            goToSignInActivity();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                        goToSignInActivity();
                    }
                });
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } else
            goToSignInActivity();
    }
    /**
     * Sends the stored provider name, id and mobile as the analytics profile, under both the Name,
     * Identity and Phone keys and the provider-specific keys. Email messaging is turned off and
     * push and SMS are turned on. The app-wide instance is used when it is set; otherwise the
     * SDK's default instance is fetched with the application context.
     */
    private void updateProviderOnCleverTap() {

        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("Name", prefStorage.getValueString(AppConstants.PrefKey.PROVIDER_NAME));
        profileUpdate.put("Identity", prefStorage.getValueString(AppConstants.PrefKey.PROVIDER_ID));
        profileUpdate.put("Phone", prefStorage.getValueString(AppConstants.PrefKey.LOGIN_MOBILE));
        profileUpdate.put("ProviderName", prefStorage.getValueString(AppConstants.PrefKey.PROVIDER_NAME));
        profileUpdate.put("ProviderId", prefStorage.getValueString(AppConstants.PrefKey.PROVIDER_ID));
        profileUpdate.put("ProviderPhone", prefStorage.getValueString(AppConstants.PrefKey.LOGIN_MOBILE));
        profileUpdate.put("MSG-email", false);
        profileUpdate.put("MSG-push", true);
        profileUpdate.put("MSG-sms", true);
        if (IxroLiaApp.cleverTapDefaultInstance!= null)
            IxroLiaApp.cleverTapDefaultInstance.pushProfile(profileUpdate);
        else
            CleverTapAPI.getDefaultInstance(getApplicationContext()).pushProfile(profileUpdate);
    }
}

/*
 * Shows the provider's settings screen. It reads the logged-in provider from its arguments, fills
 * in the provider name and app version, and sends taps on the settings rows to other screens, a
 * terms web page or a logout prompt. The provider comes in through newInstance and onCreate, and
 * it is passed on as the param_provider extra to the screens that need it. Logging out, and a
 * change-password result of RESULT_FIRST_USER, both blank the stored password, set
 * RESULT_FIRST_USER on the host activity and finish that activity.
 */
package com.sg.ixrolia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sg.ixrolia.BuildConfig;
import com.sg.ixrolia.R;
import com.sg.ixrolia.activity.ChangeDayPriceActivity;
import com.sg.ixrolia.activity.ChangePriceDemoActivity;
import com.sg.ixrolia.activity.ClosedDaysActivity;
import com.sg.ixrolia.activity.HolidaysActivity;
import com.sg.ixrolia.activity.LoginActivity;
import com.sg.ixrolia.activity.ResetPasswordActivity;
import com.sg.ixrolia.model.ProviderLoginModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;

/**
 * Acts as its own click listener for every row wired in initElements, and onClick picks the action
 * by view id.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the provider and onCreate reads it back, so the
     * two must use the same key.
     */
    private static final String ARG_PARAM_PROVIDER = "param1";
    String TAG="ReportFragment";
    /**
     * Set in onAttach, so it is already set when onCreateView builds the helpers; the logout and
     * result paths cast it to Activity, which assumes the fragment is attached to an activity.
     */
    Context mContext;
    View window;
    /**
     * Created in onCreateView from mContext and used to blank the stored password on logout or
     * after a password change.
     */
    PrefStorage prefStorage;
    TLHelper hlp;
    /**
     * Read from the arguments in onCreate; it stays null when the fragment was created without
     * arguments.
     */
    ProviderLoginModel providerLoginModel;

    public SettingFragment() {

    }


    /**
     * Stores the provider as a Parcelable argument so that the framework can hand it back to
     * onCreate, including after the fragment is recreated.
     */
    public static SettingFragment newInstance(ProviderLoginModel providerLoginModel) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_PROVIDER, providerLoginModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            providerLoginModel = getArguments().getParcelable(ARG_PARAM_PROVIDER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        window = inflater.inflate(R.layout.fragment_setting, container, false);
        // onAttach runs before onCreateView, so mContext is already set when these helpers are
        // built.
        prefStorage = new PrefStorage(mContext);
        hlp = new TLHelper(mContext);
        initElements(window);
        return window;
    }

    /**
     * Reads providerName straight from providerLoginModel, so the fragment must have been built
     * through newInstance with a non-null provider.
     */
    private void initElements(View v) {

        TextView tv_provider_name = v.findViewById(R.id.tv_provider_head);
        tv_provider_name.setText(providerLoginModel.providerName);

        TextView tv_app_version = v.findViewById(R.id.tv_app_version);
        // VERSION_NAME comes from the generated build configuration, so the label shows the
        // versionName of the build that is running.
        tv_app_version.setText(String.format("App Version: %s", BuildConfig.VERSION_NAME));

        // Each row below sends its clicks to onClick, where a switch on the view id picks what
        // happens.
        v.findViewById(R.id.ll_my_profile).setOnClickListener(this);
        v.findViewById(R.id.ll_change_pricing).setOnClickListener(this);
        v.findViewById(R.id.ll_holiday_list).setOnClickListener(this);
        v.findViewById(R.id.ll_closed_days).setOnClickListener(this);
        v.findViewById(R.id.ll_my_credit).setOnClickListener(this);
        v.findViewById(R.id.ll_refer_earn).setOnClickListener(this);
        v.findViewById(R.id.ll_partner_integration).setOnClickListener(this);
        v.findViewById(R.id.ll_change_password).setOnClickListener(this);
        v.findViewById(R.id.ll_term_condition).setOnClickListener(this);
        v.findViewById(R.id.ll_logout).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_password:
                Intent resetPass = new Intent(mContext, ResetPasswordActivity.class);
                // The request is started through the host activity, so the result goes to that
                // activity's onActivityResult; the handler in this fragment runs only if that
                // activity passes the result on.
                getActivity().startActivityForResult(resetPass, AppConstants.RequestCode.CHANGE_PASSWORD);
                break;

            case R.id.ll_change_pricing:
                Intent changeDayPrice = new Intent(mContext, ChangeDayPriceActivity.class);
                // Each screen opened with the provider gets it under the same param_provider extra
                // key.
                changeDayPrice.putExtra("param_provider", providerLoginModel);
                startActivity(changeDayPrice);
                break;

            case R.id.ll_holiday_list:
                Intent holiday = new Intent(mContext, HolidaysActivity.class);
                holiday.putExtra("param_provider", providerLoginModel);
                startActivity(holiday);
                break;

            case R.id.ll_closed_days:
                Intent closedDays = new Intent(mContext, ClosedDaysActivity.class);
                closedDays.putExtra("param_provider", providerLoginModel);
                startActivity(closedDays);
                break;

            case R.id.ll_refer_earn:

                Intent changePriceDemo = new Intent(mContext, ChangePriceDemoActivity.class);
                changePriceDemo.putExtra("param_provider", providerLoginModel);
                startActivity(changePriceDemo);
                break;

            case R.id.ll_logout:
                askForLogout();
                break;

            case R.id.ll_term_condition:
                // The address is fixed here, and goToSportidoWebLink hands it to whatever app
                // handles ACTION_VIEW for it.
                goToSportidoWebLink("https://www.venue-partner.example/terms");
                break;
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. If starting it throws, for example because no app
     * can handle the link, the stack trace is printed and the user stays on this screen.
     */
    private void goToSportidoWebLink(String urlStr) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(urlStr));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before logging out. Yes blanks the stored password, sets
     * RESULT_FIRST_USER on the host activity and finishes it, so the activity that started the
     * host can react to the logout. No only closes the dialog.
     */
    private void askForLogout() {
        new AlertDialog.Builder(mContext)
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        prefStorage.setValueString(AppConstants.PrefKey.PASSWORD, "");
                        ((Activity)mContext).setResult(Activity.RESULT_FIRST_USER);
                        ((Activity)mContext).finish();

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FIRST_USER from the change-password screen signs out. Any other code leaves the
        // session as it is.
        if(requestCode== AppConstants.RequestCode.CHANGE_PASSWORD && resultCode==Activity.RESULT_FIRST_USER){
            // Takes the same sign-out steps as the logout dialog, and also starts LoginActivity
            // before the host finishes so that the user lands on the login screen.
            prefStorage.setValueString(AppConstants.PrefKey.PASSWORD, "");
           ((Activity)mContext).setResult(Activity.RESULT_FIRST_USER);
            startActivity(new Intent(mContext,LoginActivity.class));
            ((Activity)mContext).finish();
        }
    }
}

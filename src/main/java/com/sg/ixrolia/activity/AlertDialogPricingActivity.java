/*
 * Confirmation screen with no title bar whose texts are chosen by a call-type extra. onCreate
 * inflates the layout, then initElements binds the views, sets this activity as click listener and
 * swaps texts for block or unblock calls. onClick reports the user's choice to the starting
 * activity as a result code and closes the screen.
 */
package com.sg.ixrolia.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sg.ixrolia.R;
import com.sg.ixrolia.utils.AppConstants;

public class AlertDialogPricingActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView img_close;
    Context mContext;
    RelativeLayout rl_back_to_home;
    RelativeLayout rl_change_other_price;
    TextView text_back_to_home;
    TextView text_change_other_price;
    TextView tv_price_updated;

    public AlertDialogPricingActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws
        // an exception, so this call must stay first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_alert_dialog_pricing);
        this.initElements();
    }

    private void initElements() {
        this.mContext = this;
        this.text_change_other_price = this.findViewById(R.id.text_change_other_price);
        this.rl_change_other_price = this.findViewById(R.id.rl_change_other_price);
        this.rl_change_other_price.setOnClickListener(this);
        this.tv_price_updated = this.findViewById(R.id.tv_price_updated);
        this.text_back_to_home = this.findViewById(R.id.text_back_to_home);
        this.rl_back_to_home = this.findViewById(R.id.rl_back_to_home);
        this.rl_back_to_home.setOnClickListener(this);
        this.img_close = this.findViewById(R.id.img_close);
        this.img_close.setOnClickListener(this);
        // The type is matched ignoring case, so "BLOCK" also selects the block texts. A missing
        // intent, a missing extra or any other value leaves the texts set in the layout.
        if (this.getIntent() != null) {
            String callType = this.getIntent().getStringExtra(AppConstants.intentKey.CALL_TYPE);
            if (callType != null) {
                if (callType.equalsIgnoreCase("block")) {
                    this.tv_price_updated.setText("Slots Blocked Successfully");
                    this.text_change_other_price.setText("Block More Slots");
                    this.text_back_to_home.setText("Back to Calendar");
                } else if (callType.equalsIgnoreCase("unblock")) {
                    this.tv_price_updated.setText("Slots Unblocked Successfully");
                    this.text_change_other_price.setText("Unblock More Slots");
                    this.text_back_to_home.setText("Back to Calendar");
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back-to-home row returns RESULT_OK. Closing and choosing to change another
        // price both return RESULT_CANCELED, so the caller cannot tell those two apart.
        switch (v.getId()) {
            case R.id.img_close:
                this.setResult(RESULT_CANCELED);
                this.finish();
                return;
            case R.id.rl_back_to_home:
                this.setResult(RESULT_OK);
                this.finish();
                return;
            case R.id.rl_change_other_price:
                this.setResult(RESULT_CANCELED);
                this.finish();
                return;
            // Clicks from any other view are ignored and leave the screen open.
            default:
        }
    }
}

/*
 * Lets the user tick one or more inventory entries from a list passed under the
 * INVENTORY_SELECTION extra, and returns the whole list with its selected flags under the same
 * key. The adapter reports taps through onServiceSelected, which flips the tapped entry's flag and
 * redraws the list. Proceed returns RESULT_OK only if at least one entry is selected; close
 * returns RESULT_CANCELED.
 */
package com.sg.ixrolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sg.ixrolia.R;
import com.sg.ixrolia.adapter.ServiceSelectionListAdapter;
import com.sg.ixrolia.callBack.ServiceSelectionCallback;
import com.sg.ixrolia.model.InventorySelectionModel;
import com.sg.ixrolia.utils.AppConstants;

import java.util.ArrayList;

public class ServiceSelectionActivity extends AppCompatActivity implements ServiceSelectionCallback, View.OnClickListener {
    ArrayList<InventorySelectionModel> inventoryList =new ArrayList<>();
    Context mContext;
    ServiceSelectionListAdapter serviceAdapter;
    ListView services_listView;
    TextView tv_proceed, text_service_name;
    ImageView img_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_selection);
        initElements();

    }

    private void initElements() {
        mContext=this;
        tv_proceed = findViewById(R.id.tv_proceed);
        tv_proceed.setOnClickListener(this);
        text_service_name = findViewById(R.id.text_service_name);
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        services_listView = findViewById(R.id.services_listView);
        // A missing extra leaves the list null, and the size() check below then throws.
        inventoryList = (ArrayList<InventorySelectionModel>) getIntent().getSerializableExtra(AppConstants.intentKey.INVENTORY_SELECTION);
       // With an empty list no adapter is set, so there is nothing to pick and proceed always
       // shows the toast.
       if (inventoryList.size()>0) renderServiceList();
    }
    private void renderServiceList() {
        // The activity itself is passed as the callback, since it implements
        // ServiceSelectionCallback.
        serviceAdapter = new ServiceSelectionListAdapter(getApplicationContext(), inventoryList, (ServiceSelectionCallback) mContext);
        services_listView.setAdapter(serviceAdapter);
        serviceAdapter.notifyDataSetChanged();
    }


    @Override
    public void onServiceSelected(int pos, InventorySelectionModel inventorySelectionModel) {
        // Replaces the entry at pos with a new model carrying the inverted flag instead of
        // changing the given one; for example, a selected entry at pos 2 becomes an unselected
        // model with the same id and name.
        if (inventorySelectionModel.getSelected())
           inventoryList.set(pos,new InventorySelectionModel(inventorySelectionModel.getInventoryId(),
                   inventorySelectionModel.getInventoryName(),false));
        else
        inventoryList.set(pos,new InventorySelectionModel(inventorySelectionModel.getInventoryId(),
                inventorySelectionModel.getInventoryName(),true));

        serviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_close:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_proceed:
                // A result is only returned when isInventorySelected finds at least one ticked
                // entry.
                if (isInventorySelected()) setSelectionResult();
                else
                    Toast.makeText(mContext, "Please select at least one inventory name to proceed", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private boolean isInventorySelected() {
        for(InventorySelectionModel model:inventoryList){
            if(model.getSelected()){
                return true;
            }
        }
        return false;
    }

    private void setSelectionResult() {
        Intent intent = new Intent();
        // The full list is returned, unselected entries included, so the receiver has to filter by
        // getSelected.
        intent.putExtra(AppConstants.intentKey.INVENTORY_SELECTION, inventoryList);
        setResult(RESULT_OK, intent);
        finish();
    }
    
}

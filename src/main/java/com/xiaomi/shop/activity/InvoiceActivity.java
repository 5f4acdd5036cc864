/*
 * Builds one radio button for each entry of the checkout form's invoice array and preselects the
 * one whose value matches the previous choice. On submit it returns RESULT_OK with the checked
 * type's value and desc, plus the title, which only the company type carries.
 */
package com.xiaomi.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xiaomi.shop.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Invoice choice of the checkout: the form's "invoice" types ({type, desc, value}) as radio
 * buttons, a title for the "company" type; hands back the type's value, desc and the title.
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup mTypeGroup;
    private EditText mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.invoice_activity);
        setTitle(R.string.checkout_invoice_title);
        mTypeGroup = (RadioGroup) findViewById(R.id.invoice_type_group);
        mTitle = (EditText) findViewById(R.id.invoice_title);
        ((Button) findViewById(R.id.submit)).setOnClickListener(this);
        Intent intent = getIntent();
        String selected = intent.getStringExtra("com.xiaomi.shop.extra_invoice_type_result");
        mTitle.setText(intent.getStringExtra("com.xiaomi.shop.extra_invoice_title_result"));
        JSONArray types = null;
        try {
            // A missing or malformed form throws here and is caught, which leaves types null.
            types = new JSONObject(intent.getStringExtra("com.xiaomi.shop.extra_jsondata_from_checkout"))
                    .optJSONArray("invoice");
        } catch (Exception e) {
            // no form: no types to choose
        }
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject type = types.optJSONObject(i);
            RadioButton rb = new RadioButton(this);
            rb.setText(type.optString("desc"));
            rb.setTag(type);
            // RadioGroup gives a child without an id a generated one when the child is added, so
            // the button must be added before its id is used to check it.
            mTypeGroup.addView(rb);
            // If several entries share the selected value, the last of them ends up checked.
            if (TextUtils.equals(selected, type.optString("value"))) {
                mTypeGroup.check(rb.getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        View checked = mTypeGroup.findViewById(mTypeGroup.getCheckedRadioButtonId());
        // With nothing checked, the group reports no id and the lookup finds no view, so submit
        // does nothing and the screen stays open.
        if (checked == null) {
            return;
        }
        JSONObject type = (JSONObject) checked.getTag();
        Intent data = new Intent();
        data.putExtra("com.xiaomi.shop.extra_invoice_type_result", type.optString("value"));
        data.putExtra("com.xiaomi.shop.extra_invoice_type_desc_result", type.optString("desc"));
        // Other types hand back an empty title even when one was typed.
        data.putExtra("com.xiaomi.shop.extra_invoice_title_result",
                "company".equals(type.optString("type")) ? mTitle.getText().toString() : "");
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}

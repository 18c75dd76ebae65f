/*
 * Shows the activity_edit_user layout when created; all other behaviour comes from BaseActivity.
 */
package com.mimevo.icecity.aty;

import android.os.Bundle;

import com.mimevo.icecity.R;

public class EditUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
    }
}

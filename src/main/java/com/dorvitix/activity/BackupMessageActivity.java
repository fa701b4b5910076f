/*
 * Shows the restore password handed over by the launching screen and closes when the OK text is
 * tapped. onCreate looks up the views in defineUI, wires the click in defineActionUI, then copies
 * the "password" extra into the password view.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvitix.R;

public class BackupMessageActivity extends Activity{
    Context mContext = this;

    private TextView password;
    private TextView ok;


    View.OnClickListener textViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.backup_message_ok:
                    finish();
                    break;
            }
        }
    };

    public void defineUI(){

        password = (TextView)findViewById(R.id.backup_message_password);

        ok = (TextView)findViewById(R.id.backup_message_ok);

    }

    public void defineActionUI() {

        // Needs defineUI to have run first, since ok is null until then.
        ok.setOnClickListener(textViewListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold_y);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_message);

        defineUI();
        defineActionUI();
        // The "password" key matches the extra that BackupRestoreActivity puts after a backup.
        String restorePassword = getIntent().getExtras().getString("password");
        password.setText(restorePassword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Plays the slide-down exit when the screen leaves, including after finish() from OK.
        overridePendingTransition(R.anim.hold_y, R.anim.push_out_to_bottom);
        super.onPause();
    }
}

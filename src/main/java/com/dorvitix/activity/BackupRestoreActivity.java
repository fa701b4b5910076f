/*
 * Backs up the phone's contacts to a server or opens the restore screen, depending on which layout
 * is tapped. A backup tap vibrates, checks the network, reads every phone row from the contacts
 * provider into ContactListItem objects, turns them into JSON with CreateJson and passes that to
 * ContactsJsonTask. As the NetworkTaskCompleteListener, the activity gets a result string in
 * onNetworkComplete. It stores that string as the restore password through DbHandler and opens
 * BackupMessageActivity to show it. A restore tap opens RestoreMessageActivity.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.calbevex.constantMethods.ConstantMethods;
import com.calbevex.network.ContactsJsonTask;
import com.calbevex.network.NetworkTaskCompleteListener;
import com.calbevex.setterGetter.CreateJson;
import com.calbevex.util.ui;
import com.apzone.constactwithsectionlist.ContactListItem;
import com.dorvitix.R;

import in.dorvitix.db.DbHandler;

import java.util.ArrayList;
import java.util.List;

public class BackupRestoreActivity extends Activity implements NetworkTaskCompleteListener {
    Context mContext = this;
    ConstantMethods cms = new ConstantMethods();

    List<ContactListItem> itemArrayList;

    private Vibrator mVibrator;
    /**
     * Vibration length in milliseconds, used by every tap on either layout.
     */
    private static final int DURATION = 50;

    LinearLayout backup;
    LinearLayout restore;


    void definedUIElements(){
        backup = (LinearLayout)findViewById(R.id.bnr_backup_layout);
        restore = (LinearLayout)findViewById(R.id.bnr_restore_layout);
    }

    void definedActions(){
        // Must follow definedUIElements, which fills backup and restore.
        backup.setOnClickListener(linearListener);
        restore.setOnClickListener(linearListener);
    }

    View.OnClickListener linearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bnr_backup_layout:
                    mVibrator.vibrate(DURATION);
                    if (cms.isNetworkAvailable(mContext)) {
                        // The Phone table has one row per number, so a contact with two numbers
                        // yields two items under one name; sorting on UPPER(display name) orders
                        // names regardless of case.
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "UPPER(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") ASC");
                        // A fresh list on each tap, so a repeated backup does not carry earlier
                        // entries.
                        itemArrayList = new ArrayList<ContactListItem>();

                        while (phones.moveToNext()) {
                            // Read the name and phone number of every phone entry
                            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            ContactListItem item_details = new ContactListItem();

                            item_details.setName(name);
                            item_details.setNumber(phoneNumber);

                            itemArrayList.add(item_details);
                        }
                        phones.close();
                        CreateJson cjs = new CreateJson();
                        String returnJson = cjs.Contactsjson(itemArrayList);
                        System.out.println(returnJson);
                        System.out.println(itemArrayList);
                        try {
                            // If building or starting the task throws, the error is logged and the
                            // backup is not sent.
                            ContactsJsonTask task = new ContactsJsonTask(mContext, returnJson, true);
                            task.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ErrorInSendJSonOnServer", "" + e);
                        }
                    } else {
                        ui ui = new ui(mContext);
                        ui.Alert("Internet Connection Not Present.", "", "OK", BackupRestoreActivity.this);
                    }
                    break;
                case R.id.bnr_restore_layout:
                    mVibrator.vibrate(DURATION);
                    Intent intentRestore = new Intent(mContext, RestoreMessageActivity.class);
                    // FLAG_ACTIVITY_NO_ANIMATION suppresses the default window transition.
                    intentRestore.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intentRestore);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backuprestore);
        // Obtained before the listeners are attached, because both click branches use it.
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        definedUIElements();
        definedActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetworkComplete(String result) {


        // The returned file name without its extension is the restore password
        String password = result.replace(".txt","");

        // For example a result of "abc123.txt" becomes "abc123", which is saved and sent as the
        // "password" extra that BackupMessageActivity reads; replace removes every ".txt", not
        // only a trailing one.
        DbHandler db = new DbHandler(mContext);
        db.InsertRestorePassword(password);
        Intent intent = new Intent(mContext,BackupMessageActivity.class);
        intent.putExtra("password",password);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}

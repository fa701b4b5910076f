/*
 * Asks the server to restore contacts for a given string and hands the reply to the calling
 * context, which must implement NetworkTaskCompleteListener. The request runs on a background
 * thread. The optional progress dialog and the listener call happen on the UI thread around it.
 */
package com.calbevex.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.apzone.constactwithsectionlist.ContactListItem;

import java.util.Hashtable;
import java.util.List;

public class ContactsRestoreJsonTask extends AsyncTask<String, String, String> {
    Context mContext;
    NetworkTaskCompleteListener mListener;
    List<ContactListItem> list;
    Hashtable<String, String> mHashTable;
    ProgressDialog pd;
    Boolean mProgress=true;
    Activity activity;
    String strData;
    public ContactsRestoreJsonTask(Context context, String data,boolean progress){
        mContext=context;
        this.mListener=(NetworkTaskCompleteListener) context;
        this.strData=data;
        this.mProgress=progress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(mProgress)
        {
            pd = ProgressDialog.show(mContext,null,"Loading");
        }

    }

    @Override
    protected String doInBackground(String... params) {
        String result=null;
        Log.e("StrData", strData);
        try {
            network net=new network();
            // The value is wrapped in asterisks before sending, so "abc" goes out as "*abc*". On
            // any exception result stays null, and the listener receives null.
            result=net.getRestoreContactsJson("*"+strData+"*");
            Log.e("EEE", result);
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(mProgress)
        {
            // Dismissed before the listener runs, so the listener can open its own UI without the
            // dialog in the way.
            pd.dismiss();
        }
        mListener.onNetworkComplete(result);
    }
}

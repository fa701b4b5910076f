/*
 * Uploads a contacts JSON string on a background thread and hands the server's reply to the
 * calling context. The constructor casts that context to NetworkTaskCompleteListener, so the
 * caller must implement it. An optional "Loading" dialog is shown before the request and dismissed
 * just before the listener is called.
 */
package com.calbevex.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Hashtable;

public class ContactsJsonTask extends AsyncTask<String, String, String> {
    Context mContext;
    NetworkTaskCompleteListener mListener;
    Hashtable<String, String> mHashTable;
    ProgressDialog pd;
    Boolean mProgress=true;
    String strJson;
    public ContactsJsonTask(Context context, String data,boolean progress){
        mContext=context;
        this.mListener=(NetworkTaskCompleteListener) context;
        this.strJson=data;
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
        // The execute() arguments are ignored and the body comes from the constructor. Every
        // exception is swallowed, so after a failure the listener receives null.
        String result=null;
        try {
            network net=new network();
            result=net.sendBackupContactsJson(strJson);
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
            // pd is created only when mProgress is set, so this check must match the one in
            // onPreExecute.
            pd.dismiss();
        }
        mListener.onNetworkComplete(result);
    }
}

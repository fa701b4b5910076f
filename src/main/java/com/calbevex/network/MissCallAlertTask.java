/*
 * Sends one SOAP call, named by the caller, with the hashtable entries as its arguments, and
 * passes the result to the calling context as a NetworkTaskCompleteListener. The optional progress
 * dialog is shown in onPreExecute and dismissed in onPostExecute, just before the listener is
 * called.
 */
package com.calbevex.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Hashtable;

public class MissCallAlertTask extends AsyncTask<String, String, String> {
    Context mContext;
    NetworkTaskCompleteListener mListener;
    Hashtable<String, String> mHashTable;
    ProgressDialog pd;
    Boolean mProgress=true;
    String methodName;
    public MissCallAlertTask(Context context, Hashtable<String, String> hashTable,String method,boolean progress){
        mContext=context;
        this.mListener=(NetworkTaskCompleteListener) context;
        this.mHashTable=hashTable;
        this.mProgress=progress;
        this.methodName=method;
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
        Log.e("hhhhhhhttttt", mHashTable +" "+methodName);
        try {
            // On success the string looks like "MethodResponse{MethodResult=value;}". Any failure,
            // including a response without a result element, is swallowed and leaves result null.
            result= new  NetworkCall(mContext).postDataToSOAPService(mHashTable,methodName);
            Log.e("EEE", result+" "+ result.length());
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(mProgress)
        {
            pd.dismiss();
        }
        mListener.onNetworkComplete(result);
    }
}

/*
 * Posts one form field to a caller-given URL in the background and hands the response body to the
 * calling context, which must implement NetworkTaskCompleteListener. An optional progress dialog
 * covers the request.
 */
package com.calbevex.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetworkTask extends AsyncTask<String, String, String> {
    Context mContext;
    NetworkTaskCompleteListener mListener;
    Hashtable<String, String> mHashTable;
    ProgressDialog pd;
    Boolean mProgress=true;
    /**
     * url is the endpoint, and strUsage is sent as the unique_code form value.
     */
    String url,strUsage;

    public NetworkTask(Context context, String data, boolean progress, String address){
        mContext=context;
        this.mListener=(NetworkTaskCompleteListener) context;
        this.url=address;
        this.strUsage=data;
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
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        // The body carries just this pair, so data "abc" is sent as unique_code=abc.
        nameValuePairs.add(new BasicNameValuePair("unique_code", strUsage));
        try {
            result= new NetworkCall(mContext).postDataToRestAPI(nameValuePairs, url);
            Log.e("EEE", result);
        } catch (Exception e) {
        }

        // Null when postDataToRestAPI throws, since the exception is swallowed, or when the
        // response has no body.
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

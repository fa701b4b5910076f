/*
 * Calls a SOAP method in the background and uses the answer to change the local miss-call data
 * through DbHandler. It has no listener and no progress dialog, so its only effects are the
 * database change and the saveErrors records.
 */
package com.calbevex.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calbevex.constantMethods.ConstantMethods;

import in.dorvitix.db.DbHandler;

import java.util.Hashtable;

public class MissCallDeactivateTask extends AsyncTask<String, String, String> {
    Context mContext;
    NetworkTaskCompleteListener mListener;
    Hashtable<String, String> mHashTable;
    Boolean mProgress=true;
    String methodName;
    ConstantMethods cms=new ConstantMethods();
    public MissCallDeactivateTask(Context context, Hashtable<String, String> hashTable,String method){
        mContext=context;
        this.mHashTable=hashTable;
        this.methodName=method;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String result=null;
        Log.e("hhhhhhhttttt", mHashTable +" "+methodName);
        try {
            result= new  NetworkCall(mContext).postDataToSOAPService(mHashTable, methodName);
            Log.e("EEE", result+" "+ result.length());
        } catch (Exception e) {
            // The failure is recorded through saveErrors, and result stays null.
            cms.saveErrors("Error in on background MissCallDeactivateTask ::"+e.getMessage()+" "+e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        String res = "0";
        try {
            cms.saveErrors("MissCallDeactivateTask result::"+result);
            // Traced: "ReleaseDIDResponse{ReleaseDIDResult=0;}" loses its prefix and then ";}",
            // leaving "0", which deletes the miss-call data. Any other code takes the update path,
            // and so does any method name other than ReleaseDID, because its prefix is not
            // stripped.
            String s = result.replace("ReleaseDIDResponse{ReleaseDIDResult=","");
            // NetworkCall closes its response with ";}"
            String code = s.replace("; }", "").replace(";}", "");
            cms.saveErrors("result after code::"+code);
            if (code.equals(res)) {
                new DbHandler(mContext).deleteMissCallData();
            } else {
                new DbHandler(mContext).updateMissCallData(1, 0);
            }
        } catch (Exception e) {
            Log.e("Error in on post Execute MissCallDeactivateTask",e+"");
            cms.saveErrors("Error in on post Execute MissCallDeactivateTask ::"+e.getMessage()+" "+e);
        }
    }
}

/*
 * Posts plain string bodies to fixed endpoints on one host through Apache HttpClient and returns
 * each response body as a string. Each method builds its own client, sets the body as a
 * StringEntity, and logs the status code without checking it. It shuts the client down before
 * returning, so the body is returned whatever the status. Request failures propagate as
 * IOException.
 */
package com.calbevex.network;

import android.util.Log;

import in.mirivik.config.Config;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class network {
    /**
     * When arr has more than one element it must hold at least twelve, and entries 5, 7 and 11
     * must parse as integers. Otherwise an ArrayIndexOutOfBoundsException or NumberFormatException
     * is thrown. A single element is sent unchanged.
     */
    public String sendDetails(String[] arr) throws ClientProtocolException, IOException {
        HttpClient httpClient = new DefaultHttpClient();
        // This is the only method here that sets a connection timeout.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), Config.timeOut);
        HttpPost httpPost=new HttpPost("https://api.host.example/API/PushCDR.aspx");
        httpPost.addHeader("Content-Type","text/html");
        String data_send;
        // Fields are joined with '*' after a leading "*CDR*", and the integer fields are
        // normalized by parsing, so an arr[5] of "007" is sent as 7.
        if(arr.length>1)
             data_send = "*CDR*"+arr[0]+"*"+arr[1]+"*"+arr[2]+"*"+arr[3]+"*"+arr[4]+"*"+(Integer.parseInt(arr[5]))+"*"+arr[6]+"*"+(Integer.parseInt(arr[7]))+"*"+arr[8]+"*"+arr[9]+"*"+arr[10]+"*"+(Integer.parseInt(arr[11]))+"*";
        else
             data_send = arr[0];
        Log.e("Receive DATA",data_send);
        StringEntity s = new StringEntity(data_send);
        httpPost.setEntity(s);
        HttpResponse response = httpClient.execute(httpPost);

        HttpEntity resEntity = response.getEntity();
        // Stays empty when the response has no entity.
        String responseData="";
        int responseCode = response.getStatusLine().getStatusCode();
        Log.e("RESPONSE CODE", ""+responseCode);
        if (resEntity != null) {
            responseData = EntityUtils.toString(resEntity);
            resEntity.consumeContent();
            Log.e("RESPONSE MESSAGE", responseData);

        }
        // Releases the per-call client's connections.
        httpClient.getConnectionManager().shutdown();
        return responseData;
    }


    /**
     * Sends the first two elements framed by asterisks, so {"12", "34"} becomes "*12*34*", and arg
     * needs at least two elements. An empty string is returned when the response has no entity.
     */
    public String budgetDial(String[] arg) throws ClientProtocolException, IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost=new HttpPost("https://api.host.example/api/DialNumber.aspx");
        httpPost.addHeader("Content-Type", "text/html");
        String data_send;
         data_send = "*"+arg[0]+"*"+arg[1]+"*";
        Log.e("GCM DATA",data_send);
        StringEntity s = new StringEntity(data_send);
        httpPost.setEntity(s);
        HttpResponse response = httpClient.execute(httpPost);

        HttpEntity resEntity = response.getEntity();
        String responseData="";
        int responseCode = response.getStatusLine().getStatusCode();
        Log.e("RESPONSE CODE", ""+responseCode);
        if (resEntity != null) {
            responseData = EntityUtils.toString(resEntity);
            resEntity.consumeContent();
            Log.e("RESPONSE MESSAGE",responseData);

        }
        httpClient.getConnectionManager().shutdown();
        return responseData;
    }


    /**
     * Sends data_send as is and returns "error" when the response has no entity.
     */
    public String usageMonitorDetails(String data_send) throws ClientProtocolException, IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost=new HttpPost("https://api.host.example/api/GetUsage.aspx");
        httpPost.addHeader("Content-Type", "text/html");
        StringEntity s = new StringEntity(data_send);
        httpPost.setEntity(s);
        HttpResponse response = httpClient.execute(httpPost);
        HttpEntity resEntity = response.getEntity();
        String responseData="error";
        int responseCode = response.getStatusLine().getStatusCode();
        Log.e("RESPONSE CODE", ""+responseCode);
        if (resEntity != null) {
            responseData = EntityUtils.toString(resEntity);
            resEntity.consumeContent();
            Log.e("RESPONSE MESSAGE", responseData);

        }
        httpClient.getConnectionManager().shutdown();
        return responseData;
    }

    /**
     * Sends the contacts string as is, labelled application/octet-stream instead of the text/html
     * the other methods use. Returns "error" when the response has no entity.
     */
    public String sendBackupContactsJson(String data_send) throws ClientProtocolException, IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost=new HttpPost("https://api.host.example/API/SavePhoneBook.aspx");
        httpPost.addHeader("Content-Type","application/octet-stream");
        StringEntity s = new StringEntity(data_send);
        httpPost.setEntity(s);
        HttpResponse response = httpClient.execute(httpPost);
        HttpEntity resEntity = response.getEntity();
        String responseData="error";
        int responseCode = response.getStatusLine().getStatusCode();
        Log.e("RESPONSE CODE", ""+responseCode);
        if (resEntity != null) {
            responseData = EntityUtils.toString(resEntity);
            resEntity.consumeContent();
            Log.e("RESPONSE MESSAGE", responseData);

        }
        httpClient.getConnectionManager().shutdown();
        return responseData;
    }

    /**
     * Sends data_send unchanged, so callers such as ContactsRestoreJsonTask frame it themselves.
     * Returns "error" when the response has no entity.
     */
    public String getRestoreContactsJson(String data_send) throws ClientProtocolException, IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost=new HttpPost("https://api.host.example/API/RestorePhoneBook.aspx");
        httpPost.addHeader("Content-Type","text/html");
        StringEntity s = new StringEntity(data_send);
        httpPost.setEntity(s);
        HttpResponse response = httpClient.execute(httpPost);
        HttpEntity resEntity = response.getEntity();
        String responseData="error";
        int responseCode = response.getStatusLine().getStatusCode();
        Log.e("RESPONSE CODE", ""+responseCode);
        if (resEntity != null) {
            responseData = EntityUtils.toString(resEntity);
            resEntity.consumeContent();
            Log.e("RESPONSE MESSAGE", responseData);

        }
        httpClient.getConnectionManager().shutdown();
        return responseData;
    }


}

/*
 * Shows one invoice from the row map that BillAlllist passes under "hashMap" and lets the user ask
 * a SOAP web service to e-mail it. onCreate copies the nine col keys into labelled TextViews and
 * keeps col9 as invoiceid. The e-mail button starts SendInvoiceEmail, which calls
 * SendInvoiceViaEmail with that id through ksoap2. The task returns the reply text or null and
 * reports the outcome in a dialog.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvitix.R;

import in.mirivik.config.Config;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class BillDetailActivity extends Activity {


	JSONArray arrtabledata;
	 private ArrayList<HashMap<String, String>> list;
	 private static final String FIRST_COLUMN = "col1";
	 private static final String SECOND_COLUMN = "col2";
	 private static final String Lablefirst="lableone";
	 private static final String lablesecode="lablesec";
	 private static final String FOURTH_COLUMN = "col4";
	 ListView listView;
	 Button email;
	 Context mContext;
	 String invoiceid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailsbill_summary);
		 mContext = this;
		Log.i("Alex1","i m in bill all  detail");
		Intent intent = getIntent();
		HashMap<String, String> hashMap = (HashMap<String,String>)intent.getSerializableExtra("hashMap");
		Log.v("HashMapTest",hashMap.get("col7"));
		Log.v("HashMapTest",hashMap.get("col3"));
		Log.v("HashMapTest",hashMap.get("col5"));
		Log.v("HashMapTest",hashMap.get("col8"));
		Log.v("HashMapTest",hashMap.get("col6"));
		Log.v("HashMapTest",hashMap.get("col1"));
		Log.v("HashMapTest",hashMap.get("col2"));
		Log.v("HashMapTest",hashMap.get("col4"));
		Log.v("HashMapTest",hashMap.get("col9"));
		// col9 holds the invoiceid from the server data; the e-mail task sends it as InvoiceID.
		invoiceid = hashMap.get("col9");

		TextView tv1 = (TextView)findViewById(R.id.txtaccountcodeValue);
		tv1.setText(hashMap.get("col7"));
		TextView tv2 = (TextView)findViewById(R.id.txtstaynoValue);
		tv2.setText(hashMap.get("col3"));
		TextView tv3 = (TextView)findViewById(R.id.txtnamecountryValue);
		tv3.setText(hashMap.get("col5"));
		TextView tv4 =(TextView)findViewById(R.id.txtAgreementValue);
		tv4.setText(hashMap.get("col8"));
		TextView tv5 = (TextView)findViewById(R.id.txtbillnoValue);
		tv5.setText(hashMap.get("col6"));
		TextView tv6 =(TextView)findViewById(R.id.txtbillingdateValue);
		tv6.setText(hashMap.get("col1"));
		TextView tv7 = (TextView)findViewById(R.id.txtdtraveldateValue);
		tv7.setText(hashMap.get("col2"));
		TextView tv8 =(TextView)findViewById(R.id.txtdAmountValue);
		tv8.setText(hashMap.get("col4"));
		TextView tv9=(TextView)findViewById(R.id.totallable);
		// The amount from col4 fills both the amount row and the total label.
		tv9.setText(hashMap.get("col4"));


		//Call for email button

		email = (Button)findViewById(R.id.buttonEmail);
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task per tap, since an AsyncTask instance can only be executed once.
				new SendInvoiceEmail().execute();
			}
		});
 
	}

	//Calling and Email soap service

class SendInvoiceEmail extends AsyncTask<String, String, String> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();



	}

	/**
	 * Asks the web service to e-mail the invoice
	 * */
	protected String doInBackground(String... args) {


		// The SOAP operation is defined in the Web Service.
		final String NAMESPACE = "http://invoices.example/API/";
		// The name of the Web Service operation that you want to call.
		final String METHOD_NAME = "SendInvoiceViaEmail";
		final String SOAP_ACTION = "http://invoices.example/API/SendInvoiceViaEmail";
		final String URL = "https://invoices.example/api/travelapp.asmx";

			// Request for SendInvoiceViaEmail in the service namespace; SOAP_ACTION is the
			// namespace plus the operation name.
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME); // Set up the request using above string paramaters


		Request.addProperty("InvoiceID",invoiceid); //add property with name and value
			Log.e("ttttttt", invoiceid);
		// Envelope version
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet makes ksoap2 encode the request the way .NET web services expect, with
		// namespace-qualified parameters.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);
		// Config.timeOut sets the transport's timeout; a timeout ends up in the catch below rather
		// than failing the task.
		HttpTransportSE httpTransport = new HttpTransportSE(URL, Config.timeOut);
		try {
			// Call errors are only printed, so the code goes on to read whatever response the
			// envelope holds.
			httpTransport.call(SOAP_ACTION, envelope);

		} catch (SocketTimeoutException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		}

		Object response = null;
		try {
			// A SOAP fault from the server is caught and leaves response null, which counts as
			// failure.
			response = envelope.getResponse();
			Log.i("Result for request ", String.valueOf(response));
		} catch (SoapFault e) {
			e.printStackTrace();
		}

		// null when no answer came, so the user is not told the mail went out
		return response == null ? null : response.toString();
	}

	/**
	 * After completing background task show the confirmation dialog
	 * **/

	@Override
	protected void onPostExecute(final String response) {
		// Already on the main thread here, so the Runnable runs at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The message depends only on whether a reply came back: any non-null reply,
				// whatever its content, counts as success.
				AlertDialog alertDialog = new AlertDialog.Builder(BillDetailActivity.this).create();

				// Setting Dialog Message
				alertDialog.setMessage(response != null ? "Email Sent Successfully" : "Email could not be sent. Please try again.");

				// Setting OK Button
				alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Closes only the dialog; the detail screen stays open for another
						// attempt.
						dialog.cancel();

					}
				});

				// Showing Alert Message
				alertDialog.show();
			}
		});

	}

  }
}

/*
 * Loads the invoices for the phone number saved under "MSISDN" and lets the user filter them by
 * country. onCreate starts LoadInvoices, whose background step posts the number as JSON. When
 * Responsecode is "0", that step keeps the country list in countries and the invoice rows in
 * arrServerdata. onPostExecute then fills the spinner through initSpinner or shows an alert that
 * closes the screen. Each spinner choice runs populateList, which builds one map per matching
 * invoice, and then initList, which shows them; tapping a row sends its map to BillDetailActivity.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvitix.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillAlllist extends Activity  {

	/**
	 * Static so the total label can be set through setTextOnGlobal or directly without holding
	 * this activity; it starts at "0" in onCreate.
	 */
	public static TextView textviewglobal;
	private static String url = "https://invoices.example/API/GetInvoiceDetailUsinglocalNumber.aspx";
	String ResponseCode;
	ProgressDialog mprogress ;
	Context mContext ;
	AlertDialog alertDialogStores;
	Button buttoncountry;
	private ArrayList<HashMap<String, String>> list;
	JSONArray arrfilterdata,arrServerdata,countries;
	Spinner spinnerCountries;
	ListViewAdapter adapter;
	JSONObjectParser jParser = new JSONObjectParser();
	/**
	 * Row map keys: col1 invoice date, col2 trip start, col3 mobile number, col4 amount, col5
	 * country, col6 invoice reference, col7 Acode, col8 TAFNumber, col9 invoice id.
	 * BillDetailActivity reads the same keys and uses col9 for its e-mail request.
	 */
	private static final String FIRST_COLUMN = "col1";
	private static final String SECOND_COLUMN = "col2";
	private static final String THIRD_COLUMN = "col3";
	private static final String FOURTH_COLUMN = "col4";
	private static final String COL5 = "col5";
	private static final String COL6 = "col6";
	private static final String COL7="col7";
	private static final String COL8="col8";
	private  static final String COL9="col9";
	ListView listView;
	TextView mycountries;
	ArrayList<String> mylist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_summary);

		 textviewglobal = (TextView)findViewById(R.id.totalofbill);
		 textviewglobal.setText("0");
		 mContext = this;
		 // the task fills mylist from its own thread
		 mylist= new ArrayList<String>();
		 Log.i("Alex1","alex");
		 // execute returns once onPreExecute has shown the dialog; onPostExecute runs later on the
		 // main thread, after onCreate has set listView and spinnerCountries below.
		 new LoadInvoices().execute();
		 Log.i("Alex1","alex");
		 listView = (ListView) findViewById(R.id.listView1);
		 spinnerCountries = (Spinner) findViewById(R.id.osversions);
	}

	public void setTextOnGlobal(String d) {
		textviewglobal.setText(d);
	}

	
	/**
	 * Only called when ResponseCode is "0", so countries has been filled by the task.
	 */
	private void initSpinner() throws JSONException 
	{
		
	    List<String> ulist = new ArrayList<String>();	
	    
	
 		for (int i = 0; i < countries.length(); i++) {
			JSONObject json_data = countries.getJSONObject(i);
			String mycountry = json_data.getString("Country");
			mylist.add(mycountry);
			ulist.add(mycountry);
		}
		
	    ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ulist);
	    adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Log.i("filll","init spinner");
		// Setting the adapter selects the first entry, and the spinner reports that initial
		// selection to the listener below, so the list shows the first country's invoices without
		// user action.
		spinnerCountries.setAdapter(adapter_state);

		spinnerCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			 @Override
			 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				 String item = parent.getItemAtPosition(position).toString();

				 Log.i("item selected",item);
				 try {
					 // populateList must run first because initList reads the list it builds; a
					 // missing key in any invoice throws, which is printed here and leaves the
					 // previous list on screen.
					 populateList(item);
					 initList();

				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
			 }

			 @Override
			 public void onNothingSelected(AdapterView<?> parent) {

			 }
		 });

	}

	 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
           Log.i("filll","item selected");
		  spinnerCountries.setSelection(position);
                
		}

	 
	 private void initList(){

		 Log.i("filll","initialize list");

		 // A new adapter per selection, bound to the list just built; the local name hides the
		 // adapter field.
		 ListViewAdapter adapter = new ListViewAdapter((Activity)mContext, list);

		 listView.setAdapter(adapter);
		 adapter.notifyDataSetChanged();

		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row item is the HashMap built in populateList, carrying all nine columns.
				HashMap<String, String> mapData = (HashMap<String, String>)adapter.getItem(position); //For Getting entire row data
				Log.d("Log by Alex",mapData.toString());

				Intent myIntent = new Intent(BillAlllist.this, BillDetailActivity.class); //this points to the current activity
				// HashMap is Serializable, so the whole row travels in the extra that
				// BillDetailActivity reads back with getSerializableExtra("hashMap").
				myIntent.putExtra("hashMap",mapData); //HasMap that you want to send
				startActivity(myIntent); //Starts intent/Other Activity
			}
		 });
	 }
	 
  /** ListView Item Click Listener **/
	 AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.toggleChecked(position);
			}
		};
		
		 //This function will show country list on popup
	 public void showPopUp() throws JSONException{
		// One ObjectItem per country, its id being the country's index in countries.
		ObjectItem[] ObjectItemData = new ObjectItem[countries.length()];

         for (int i1 = 0; i1 < countries.length(); i1++) {
		  	JSONObject json_data = countries.getJSONObject(i1);
		  	String mycountry = json_data.getString("Country");
		  	
		  	Log.i("filll",mycountry);
		ObjectItemData[i1] = new ObjectItem(i1, mycountry);
	
		 }
		
		ArrayAdapterItem adapter = new ArrayAdapterItem(this, R.layout.list_view_row_item, ObjectItemData);
		 adapter.notifyDataSetChanged();
		    ListView listViewItems = new ListView(this);
		    listViewItems.setAdapter(adapter);
		  
		    listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
		        	try
		        	{
		        	Log.i("jii", "clicked popup");
		        	JSONObject object = (JSONObject) countries.get(position);
		        	
		        	// alertDialogStores is assigned below when the dialog is shown, which happens
		        	// before any row can be clicked.
		        	alertDialogStores.dismiss();
		        	
		        	}
					catch (JSONException e1) {
						e1.printStackTrace();
					}
		        }
		    });
		    alertDialogStores = new AlertDialog.Builder(this)
		    .setView(listViewItems)
		    .setTitle("Countries")
		    .show();   
		}

//Function to add item in list as per selected country
	private void populateList(String item) throws JSONException
	{
       Log.i("go","populet data to list ");
	   // Replaces the list on every call, so rows from the previous country are dropped.
	   list = new ArrayList<HashMap<String, String>>();
	   
             // A null item takes every invoice; the spinner listener passes toString() of the
             // choice, so it reaches the filtering branch.
             if(item!=null)
             {
    	       for(int i=0;i<arrServerdata.length();i++)
    	        {
    	          JSONObject json_data = arrServerdata.getJSONObject(i);
    			   String billdate = json_data.getString("InvoiceDtTm");
    			   String traveldatedate = json_data.getString("tripstartdttm");
    			   String Accountcode = json_data.getString("Acode");
    			   String Country_all =json_data.getString("Country");
    			   String mobilenumber = json_data.getString("MobileNumber");
    			   String Agreementno = json_data.getString("TAFNumber");
    			   String billnumber = json_data.getString("InvoiceReferenceNumber");
    			   String billamount = json_data.getString("AmountinoperationalCurrency");
        		   String invoiceid = json_data.getString("invoiceid");

    	          
    			   // Matching ignores case, so a choice of "France" keeps rows whose Country is
    			   // "FRANCE".
    			   if (item.equalsIgnoreCase(Country_all))
    			   {
    					HashMap<String,String> temp = new HashMap<String, String>();
    					temp.put(FIRST_COLUMN, billdate);
    					temp.put(SECOND_COLUMN, traveldatedate);
    					temp.put(THIRD_COLUMN, mobilenumber);
    					temp.put(FOURTH_COLUMN, billamount);
    					temp.put(COL5, Country_all);
    					temp.put(COL6, billnumber);
    				    temp.put(COL7, Accountcode);
    				    temp.put(COL8, Agreementno);
    					temp.put(COL9, invoiceid);
						list.add(temp );

    			      }  	
    	        }		
	       }
	       else //load all data
	       {
	    	   // Same row layout as the filtered branch, without the country test.
	    	   for(int i=0;i<arrServerdata.length();i++)
		        {
		          HashMap<String,String> temp = new HashMap<String, String>();
		          JSONObject json_data = arrServerdata.getJSONObject(i);
				  String billdate = json_data.getString("InvoiceDtTm");
				  String traveldatedate = json_data.getString("tripstartdttm");
				  String Accountcode = json_data.getString("Acode");
				  String Country =json_data.getString("Country");
				  String mobilenumber = json_data.getString("MobileNumber");
				  String Agreementno = json_data.getString("TAFNumber");
				  String billnumber = json_data.getString("InvoiceReferenceNumber");
				  String billamount = json_data.getString("AmountinoperationalCurrency");
				  String invoiceid = json_data.getString("invoiceid");


				  temp.put(FIRST_COLUMN, billdate);
				  temp.put(SECOND_COLUMN, traveldatedate);
				  temp.put(THIRD_COLUMN, mobilenumber);
				  temp.put(FOURTH_COLUMN, billamount);
				  temp.put(COL5, Country);
				  temp.put(COL6, billnumber);
				  temp.put(COL7, Accountcode);
				  temp.put(COL8, Agreementno);
				  temp.put(COL9, invoiceid);
				  list.add(temp);
		        }		   
	       }
	}
	
	
	
	class LoadInvoices extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		    // Non-cancelable dialog that stays until the end of onPostExecute in both outcomes.
		    mprogress = new ProgressDialog(mContext);
		    mprogress.setCancelable(false);
		    mprogress.setMessage("Loading...");
		    mprogress.show();
		}

		/**
		 * Fetches the invoice details for the stored local number
		 * */
		protected String doInBackground(String... args) {

			SharedPreferences share = getSharedPreferences("myPref", MODE_PRIVATE);
			// An empty string is sent when no number has been saved.
			String number = share.getString("MSISDN", "");
			JSONObject json1 = new JSONObject();

			try {
				json1.put("LocalNumber", number);
			} catch (JSONException e) {
				e.printStackTrace();
			}



			// Body shape: {"GetInvoiceDetail":[{"LocalNumber":number}]}.
			JSONArray jsonArr = new JSONArray();
			jsonArr.put(json1);
			

			JSONObject json = new JSONObject();
			try {
				json.put("GetInvoiceDetail" ,jsonArr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
			 // Both limits are 10000 ms: ten seconds to connect and ten seconds between received
			 // data.
			 int timeoutConnection = 10000;
			 HttpParams myParams = new BasicHttpParams();
			 HttpConnectionParams.setConnectionTimeout(myParams,timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			  int timeoutSocket = 10000;
			  HttpConnectionParams.setSoTimeout(myParams, timeoutSocket);   
			HttpClient httpclient = new DefaultHttpClient(myParams);
			
			// Network errors and JSON errors end the request quietly; when Responsecode was never
			// read, ResponseCode stays null and onPostExecute shows the "could not be loaded"
			// message.
			try {
				HttpPost httppost = new HttpPost(url);
				httppost.setHeader("Content-type", "application/json");
				StringEntity se = new StringEntity(json.toString());
				se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
				httppost.setEntity(se);
				HttpResponse response = httpclient.execute(httppost);
				String temp = EntityUtils.toString(response.getEntity());
				Log.i("string found",temp);
				
				// The reply must be a JSON array whose first object carries Responsecode,
				// CountryList and Data.
				JSONArray jsonArrayAlldata = new JSONArray(temp);
				
				JSONObject myJson =(JSONObject) jsonArrayAlldata.get(0);
				
			    ResponseCode = myJson.getString("Responsecode");

				// Only "0" loads data; any other code is kept in ResponseCode and leads to the
				// "Invoice not available" alert.
				if(ResponseCode.equals("0"))
				{
					countries = myJson.getJSONArray("CountryList");

					//Arrays of Objects and index position
		            arrServerdata = myJson.getJSONArray("Data");

				    for (int i = 0; i < countries.length(); i++) {
					JSONObject json_data = countries.getJSONObject(i);
					String mycountry = json_data.getString("Country");
					mylist.add(mycountry);
				   }
				}

			} catch (ClientProtocolException e) {

			} catch (IOException e) {
              
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Nothing is returned; results reach onPostExecute through the fields ResponseCode,
			// countries, arrServerdata and mylist.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute already runs on the main thread, so runOnUiThread runs this Runnable
			// at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if("0".equals(ResponseCode))
					{

						/**
						 * Updating parsed JSON data into ListView
						 * */
						try {
							// An empty CountryList makes get(0) throw; that is caught and
							// initSpinner still runs.
							JSONObject myJson = (JSONObject) countries.get(0);
							Log.i("filll", "set title");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						try {
							initSpinner();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					 else
				        {	
						 AlertDialog alertDialog = new AlertDialog.Builder(BillAlllist.this).create();

					        // Setting Dialog Message
					        // no Responsecode: the server could not be reached or answered wrongly
					        alertDialog.setMessage(ResponseCode == null ? "Invoices could not be loaded. Please try again." : "Invoice not available");

					        // Setting OK Button
					        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) {
					          	  // Ok closes this screen, since there is nothing to list.
					          	  finish();
					            }
					        });

					        // Showing Alert Message
					        alertDialog.show();
				        }

					// Runs after either branch, so the progress dialog is closed whatever the
					// response.
					mprogress.dismiss();
				}
			});

		}

	}

}

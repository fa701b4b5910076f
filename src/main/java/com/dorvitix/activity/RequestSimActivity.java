/*
 * Runs a screen for requesting a travel SIM. On creation it loads a country list from a SOAP
 * service in the background. The user then picks countries in a checklist dialog and a date no
 * earlier than today, and the screen sends a SOAP request built from those fields and the stored
 * user details. A single AsyncTask class makes both calls and picks one by the shared requestType
 * field, so that field must be set before each execute. The parsed countries array is a field
 * shared by the dialog and the task's onPostExecute.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calbevex.util.ui;
import com.dorvitix.R;

import in.mirivik.config.Config;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is also the click listener for the date button, and its onClick opens the date
 * dialog.
 */
public class RequestSimActivity extends Activity implements  OnClickListener {
	Context mContext;
	String searchString;
	AlertDialog alertDialogStores;
    private Button buttoncalander;	
	ProgressDialog mprogress;
	// empty until the country list has loaded
	JSONArray countries = new JSONArray();
	ArrayList<HashMap<String, String>> productList;
	public String requestType;
	private static final String NAMESPACE = "http://wsclient.example//";
    private static final String MAIN_REQUEST_URL = "https://portal.simdesk.example/API/travelapp.asmx";
    private static final boolean DEBUG_SOAP_REQUEST_RESPONSE = true;
    private static final String SOAP_ACTION = "http://portal.simdesk.example/API/SendSIMRequestToCustomerCare";
	
	JSONObjectParser jParser = new JSONObjectParser();
	/**
	 * Holds the country names shown in the dialog, in the same order as countries, so a list
	 * position, a check-map key and a countries index all refer to the same entry.
	 */
	ArrayList<String> mylist= new ArrayList<String>();
	public Dialog dialog;
	private ListView lv;
	MyArrayAdapter adapter;
	Button getResult;
	private EditText edittext;
	/**
	 * Today's date is captured once in onCreate and serves as both the picker's starting value and
	 * its minimum; month is zero-based, as Calendar returns it.
	 */
	private Calendar cal;
	private int day;
	private int month;
	private int year;
	private EditText edittextcountry;
	private static String SESSION_ID;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.request_sim_layout);
		mContext=this;
	
		// doInBackground reads this field and ignores its arguments; any value other than
		// "sendRequest" (compared case-insensitively) runs the country fetch.
		requestType="GetCountry";
		new SimRequestTask().execute();
		
		final LinearLayout submitLayout = (LinearLayout) findViewById(R.id.layoutsubmit);
		submitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the dialog's done button fills the country field, so an empty value means
				// no country was checked.
				String edittxtcntry=edittextcountry.getText().toString().trim();
				String edittxtclndr=edittext.getText().toString().trim();
				
				if(edittxtcntry.length()==0)
				{
					new ui(mContext).Alert("Please select country.", "", "OK", RequestSimActivity.this);
				}
				else
					if(edittxtclndr.length()==0)
					{
						new ui(mContext).Alert("Please enter date.", "", "OK", RequestSimActivity.this);
					}					
					else
					{
						// This run also reaches onPostExecute, which sets the country button title
						// again from whatever countries currently holds.
						requestType="sendRequest";
						new SimRequestTask().execute();
						}
			}
		});
		
		// The switch handles only the country button. The dialog opens only once countries is
		// non-empty, so a tap before the list has loaded, or after a failed load, does nothing.
		OnClickListener handler = new OnClickListener() {
		   public void onClick(View v) {
		       switch (v.getId()) {
		         case R.id.button_country:
		         try {
		        	 if(countries.length()>0)
		        	 {
		 		        	 showCountryDialog();
		 		        			        	 
		        	 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
		             break;
		      }
		   }
		};	
		 
		findViewById(R.id.button_country).setOnClickListener(handler);
		   
		buttoncalander=(Button)findViewById(R.id.button_calander);
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		edittext=(EditText)findViewById(R.id.txt_destination1);
		edittextcountry=(EditText)findViewById(R.id.txt_destination);		
		buttoncalander.setOnClickListener(this);
		
	}	
    /**
     * Reads the default shared preferences and returns "" for a missing key; the task reads the
     * separate "myPref" file instead.
     */
    public static String getPref(String key, Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getString(key, "");
    }
    
	
	
	public void SeRequest(){
		
	}
    
    /**
     * Throws JSONException if an entry lacks "Name". Each call builds a new Dialog and adapter, so
     * the check marks from an earlier opening start unchecked again.
     */
    void showCountryDialog() throws JSONException
    {
    	 // Rebuild the list so repeated opening does not duplicate countries
    	 mylist.clear();
    	 for(int i=0;i<countries.length();i++)
         {
         String name=countries.getJSONObject(i).getString("Name");
         Log.i("filll", name);		                 
         mylist.add(name);
         }
    	    	 
        	 
         dialog = new Dialog(this);

         dialog.setContentView(R.layout.countrylist);
 		 lv = (ListView) dialog.findViewById(R.id.list_viewCountry);
 		 // The adapter wraps mylist itself, and its getView and getCheckedItems index mylist
 		 // directly.
 		 adapter = new MyArrayAdapter(this, R.layout.counrtyitem, R.id.product_name, mylist);

 		// Assign adapter to ListView
 		 lv.setAdapter(adapter);	
 		 // ListView Item Click Listener
 		 lv.setOnItemClickListener(myOnItemClickListener);
 		 
 		 getResult=(Button)dialog.findViewById(R.id.getresult);
    	 
 		getResult.setOnClickListener(new OnClickListener() {				
 		 @Override				
 		 public void onClick(View v) {
 			 // Joins the checked names with commas: checking Spain and then Italy gives
 			 // "Spain,Italy". Checking nothing gives "", which the submit check treats as no
 			 // country chosen.
 			 String result="";
 			List<String> resultList=adapter.getCheckedItems();
 			for(int i=0;i<resultList.size();i++)
 			{
 				if(i==0)
 				{
 					result+=String.valueOf(resultList.get(i));
 				}
 				else
 				{
 					result+=","+String.valueOf(resultList.get(i));	
 				}
 				
 			}
 			adapter.getCheckedItemPositions().toString();
 			edittextcountry.setText(result);
 			dialog.dismiss();
 		 }
 		});		            
         dialog.setCancelable(true);
         dialog.setTitle("Countries");
         dialog.show();
    	
    }
 
    
    
    
	/**
	 * The String result is a failure message to show, or null when no alert is wanted.
	 */
	class SimRequestTask extends AsyncTask<String, String, String> {


		/**
		 * The non-cancelable progress dialog blocks input until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			mprogress = new ProgressDialog(mContext);
			mprogress.setCancelable(false);
			mprogress.setMessage("Loading...");
			mprogress.show();
		}


		protected String doInBackground(String... args) {	
			if(requestType.equalsIgnoreCase("sendRequest"))
			{
				// User details are read from the "myPref" file; missing keys become "", and the
				// request is still sent with those fields blank.
				SharedPreferences share = getSharedPreferences("myPref", MODE_PRIVATE);
				String MSISDN = share.getString("MSISDN", "");
				String userEmail=share.getString("userEMAIL", "");
				String name=share.getString("userName", "");
				Log.e("ttttt", MSISDN);
				Log.e("tttt", userEmail);
				Log.e("ttttttt", name);
				Log.e("",edittextcountry.getText().toString());
				Log.e("",edittext.getText().toString());
				
				// The free-text message repeats the country and date fields exactly as typed,
				// followed by the user's name, email and number.
				String traveldetails="I will be travelling to countries " +edittextcountry.getText().toString()+" on date "+edittext.getText().toString()+". My contact details are as follows : "+"Name- "+name+", Email- "+userEmail+", Contact number- "+MSISDN;
				String NAMESPACE = "http://portal.simdesk.example/API/";
			    String METHOD_NAME = "SendSIMRequestToCustomerCare";
			    String SOAP_ACTION = "http://portal.simdesk.example/API/SendSIMRequestToCustomerCare";
			    String URL = "https://portal.simdesk.example/api/travelapp.asmx";
			    // Create request
			    SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
			    Request.addProperty("strInput", traveldetails);
			    Request.addProperty("strEmail", userEmail);
			    Request.addProperty("strLocalNumber", MSISDN);
			
			   
			    // Create envelope
			    Log.e("ttttttt", Request.toString());
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			    // Tells ksoap2 to serialize the request in the style .NET web services expect.
			    envelope.dotNet = true;
			    envelope.setOutputSoapObject(Request);
			    // Create HTTP call object
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, Config.timeOut);
			    // Transport failures are only logged, and execution then reads the envelope
			    // anyway; a missing reply is turned into the failure message below.
			    try {
			      // Invoke web service
			      androidHttpTransport.call(SOAP_ACTION, envelope);	
			      
			      
			    } catch (SocketTimeoutException e) {
			      e.printStackTrace();
			    } catch (IOException e) {
				      e.printStackTrace();
				      
				} catch (XmlPullParserException e) {
					      e.printStackTrace();
					      
					}	
			    
			    Object response=null;
				try {
					response = envelope.getResponse();
					 Log.i("Result for request ", String.valueOf(response));
					 
				} catch (SoapFault e) {
					e.printStackTrace();
				}
				// The returned message is shown as an alert by onPostExecute.
				if (response == null) {
					return "SIM request could not be sent. Please try again.";
				}
			    // On success the next screen opens with the service reply as the RESPONSE extra,
			    // and null is returned, so no alert appears.
			    Intent success = new Intent(RequestSimActivity.this, SimrequestSuccess.class);
				success.putExtra("RESPONSE",response.toString());
				startActivity(success);
			    
			}
			
			else
			{
			// The country fetch uses a different namespace and adds no parameters to the request.
			String METHOD_NAME = "GetCountry";
            String NAMESPACE = "http://tempuri.org/";
            String SOAP_ACTION = "http://portal.simdesk.example/API/GetCountry";
		    String URL = "https://portal.simdesk.example/api/travelapp.asmx?wsdl";
		    // Create request
		    SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
		    // Create envelope
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(Request);
		    // Create HTTP call object
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, Config.timeOut);
		    try {
		      // Invoke web service
		      androidHttpTransport.call(SOAP_ACTION, envelope);			
		    } catch (SocketTimeoutException e) {
		      e.printStackTrace();
		    } catch (IOException e) {
			      e.printStackTrace();
			} catch (XmlPullParserException e) {
				      e.printStackTrace();
				}	
		    try 
		    {
		      // The reply is expected as a single primitive holding JSON array text.
		      SoapPrimitive resultString=(SoapPrimitive) envelope.getResponse();
		      if (resultString == null) {
		        return "Countries could not be loaded. Please try again.";
		      }
		      String temp=resultString.toString();
		      Log.i("string found",temp);
		      // countries is replaced only if the parse succeeds; a JSONException leaves the
		      // previous array, which starts out empty.
		      countries= new JSONArray(temp);
		      // This loop only logs each name, and throws JSONException for an entry without
		      // "Name".
		      for(int i1=0;i1<countries.length();i1++){
	                JSONObject json_data = countries.getJSONObject(i1);
	                String name=json_data.getString("Name");
	                Log.i("filll", name);
			      }
		      
		    } catch (SoapFault e) {
		      e.printStackTrace();
		    } catch (JSONException e1) {
				e1.printStackTrace();
			}
			}
			// Null also follows a SoapFault or JSONException caught in the country branch, so
			// those failures show no alert.
			return null;
			
		}

		/**
		 * onPostExecute already runs on the UI thread, so runOnUiThread runs the block at once.
		 */
		protected void onPostExecute(final String failure) {
			runOnUiThread(new Runnable() {
				public void run() {

					try {					
						// Titles the country button from the first entry's "Country" value after
						// either request. With an empty array, get(0) throws JSONException, which
						// is caught, and the button keeps its label.
						JSONObject jobject=(JSONObject) countries.get(0);
						Button mButton=(Button)findViewById(R.id.button_country);
						String t=jobject.getString("Country");						
						mButton.setText(t);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					mprogress.dismiss();
					// the reason the request or the country list failed
					if (failure != null) {
						new ui(mContext).Alert(failure, "", "OK", RequestSimActivity.this);
					}

				}
			});

		}


	}
    
    @Override
	public void onClick(View v) {		
		// showDialog(0) creates the date dialog once and reuses it afterwards, so its minimum
		// stays at the date captured in onCreate.
		showDialog(0);
	}
    
    @Deprecated
	protected Dialog onCreateDialog(int id) {
        // The picker opens on the date captured in onCreate.
        DatePickerDialog d=new DatePickerDialog(this, datePickerListener, year, month, day);
        DatePicker dp=d.getDatePicker();
        // from midnight: a minimum later today than the picker's own date throws
        dp.setMinDate(new GregorianCalendar(year, month, day).getTimeInMillis());
		return d;	
	}
	private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {
 
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
            // Writes day-month-year without zero padding, adding 1 to the zero-based month: month
            // index 0 is written as 1.
            edittext.setText(new StringBuilder().append(selectedDay)
               .append("-").append(selectedMonth + 1).append("-").append(selectedYear));
 
		}
    };
    
    /**
     * Acts on the adapter field, which always refers to the dialog opened most recently.
     */
    OnItemClickListener myOnItemClickListener = new OnItemClickListener() {

   	 @Override
   		public void onItemClick(AdapterView<?> parent, View view, int position,
   				long id) {
   			// Toggle checked state of item which user clicks
   		 	adapter.toggleChecked(position);
   		}
   	};
   
   	/**
   	 * Check state lives in a position-keyed map rather than in the row views, because rows are
   	 * recycled and would otherwise carry stale marks.
   	 */
   	private class MyArrayAdapter extends ArrayAdapter<String> {

   		// HashMap to store whether checkbox is checked or not
   		private HashMap<Integer, Boolean> myChecked = new HashMap<Integer, Boolean>();

   		

   		public MyArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
   			super(context, resource, textViewResourceId, objects);

   			// By default no item is checked, hence loop through list items and set it to false.
   			for(int i = 0; i < objects.size(); i++){
   				// Pre-filling false matters: toggleChecked and the getters unbox map values, and a
   				// missing key would give null and throw.
   				myChecked.put(i, false);
   			}
   		}

   		// User has clicked on some item, hence toggle it's state
   		public void toggleChecked(int position){
   			if(myChecked.get(position))
   				myChecked.put(position, false);
   			else
   				myChecked.put(position, true);

   			// Redraws the visible rows so each checkmark matches the map.
   			notifyDataSetChanged();
   		}

   		public List<Integer> getCheckedItemPositions(){
   			List<Integer> checkedItemPositions = new ArrayList<Integer>();
   			// Loops up to the map's size, which equals the list size because the constructor added
   			// one key per item.
   			for(int i=0; i<myChecked.size();i++){
   				// If for particular item, it's state is true, add the position in list
   				if(myChecked.get(i)){
   					checkedItemPositions.add(i);
   				}
   			}
   			return checkedItemPositions;
   		}
   		
   		public List<String> getCheckedItems(){
   			List<String> checkedItems = new ArrayList<String>();
   			for(int i=0; i<myChecked.size();i++){
   				if(myChecked.get(i)){
   					// Reads the name from mylist, the same list passed to the constructor, so
   					// positions line up.
   					checkedItems.add(mylist.get(i));
   				}
   			}
   			return checkedItems;
   		}
   		@Override
   		public View getView(int position, View convertView, ViewGroup parent) {
   			View row=convertView;
   			// Inflates a new row only when there is no recycled view to reuse.
   			if(row==null)
   			{
   			LayoutInflater inflater=getLayoutInflater();		
   			row=inflater.inflate(R.layout.counrtyitem, parent, false);
   			}
   			CheckedTextView textView = (CheckedTextView) row.findViewById(R.id.product_name);
   			textView.setText(mylist.get(position));
   			 
   			// Retrieve current value for this position i.e. either true or false
   			Boolean checked = myChecked.get(position);
   			// A null here would mean a position that was not in the list when the adapter was
   			// built.
   			if(checked != null)
   				// Provide the actual value so textView can use it for each item
   				textView.setChecked(checked);
   			
   			Log.d("List item by sam", mylist.get(position));
   			
   			return row;
   		}
   		
   	}
}

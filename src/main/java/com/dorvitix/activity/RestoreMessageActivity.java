/*
 * Lists the backup passwords stored in the local database and, for the row tapped, either restores
 * that backup's contacts into the device address book or deletes the backup on the server. A tap
 * stores the password in pass and opens a three-button dialog. Restore starts
 * ContactsRestoreJsonTask, and any non-null string given to onNetworkComplete is parsed into list.
 * A worker thread then writes one contact per step and posts one message to progressHandler after
 * each, and the handler advances the progress bar and shows the closing notice once the count
 * reaches the list size.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbevex.constantMethods.ConstantMethods;
import com.calbevex.network.ContactsRestoreJsonTask;
import com.calbevex.network.NetworkTaskCompleteListener;
import com.calbevex.setterGetter.CreateJson;
import com.calbevex.setterGetter.InsertPassword;
import com.calbevex.util.ui;
import com.apzone.constactwithsectionlist.ContactListItem;
import com.dorvitix.R;

import in.dorvitix.adapter.PasswordAdapter;
import in.dorvitix.db.DbHandler;
import in.mirivik.config.Config;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class RestoreMessageActivity extends Activity implements
		NetworkTaskCompleteListener {
	/**
	 * Used as the context for dialogs, the database helper and the content resolver, including
	 * from the worker thread.
	 */
	Context mContext = this;
	ConstantMethods cms = new ConstantMethods();
	ListView passwordList;
	/**
	 * Rows shown in the list. onItemClick indexes it by position, so it is always reloaded
	 * together with the adapter.
	 */
	List<InsertPassword> listPass;
	ProgressDialog mprogress;
	/**
	 * Password of the last tapped row. DeletePhoneBookBackup reads it, so it must be set before
	 * that task starts.
	 */
	String pass;
	/**
	 * Contacts parsed from the restore result. The worker reads it, and progressHandler compares
	 * the progress count against its size.
	 */
	List<ContactListItem> list;
	private Handler handler;
	ProgressDialog barProgressDialog;
	Thread background;
	/**
	 * Set by the worker when a batch throws, and chooses the message of the closing notice.
	 * showAlert resets it before each run.
	 */
	boolean restoreFailed;
	public void defineUI() {
		passwordList = (ListView) findViewById(R.id.password_listview);
	}

	public void defineUIAction() {
		passwordList.setOnItemClickListener(listListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restore);
		defineUI();
		defineUIAction();
		// The adapter is built from this same list, so a tapped position maps to the row shown.
		listPass = new DbHandler(mContext).getRestorePassword();
		passwordList.setAdapter(new PasswordAdapter(mContext, listPass));
	}

	AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Kept in a field as well as passed on, because DeletePhoneBookBackup reads the field
			// instead of taking an argument.
			pass = listPass.get(position).getPassword();
			AlertRestoreOrDelete(listPass.get(position).getPassword());

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stops a running restore, and its updates to this screen's dialogs
		if (background != null) {
			background.interrupt();
		}
		progressHandler.removeCallbacksAndMessages(null);

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onNetworkComplete(String result) {
		Log.e("StringReturn", "" + result);
		// A null result ends the activity with no dialog. Any other string must parse to a
		// non-null list, because showAlert sizes the bar from it.
		if (result != null) {
			CreateJson parser = new CreateJson();
			list = parser.parseContactsJson(result);
			Log.e("Restore List Item", "" + list);
			showAlert();
		} else
			finish();

	}

	/**
	 * Shows a non-cancelable bar sized to the contact count and starts the worker. For three
	 * contacts the bar reads 1, 2 and 3 about half a second apart, and the third message closes
	 * it.
	 */
	public void showAlert(){
		pDialog = new ProgressDialog(RestoreMessageActivity.this);
		pDialog.setCancelable(false);
		pDialog.setMessage("Loading...");
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setProgress(0);
		pDialog.setMax(list.size());
		pDialog.show();
		restoreFailed = false;
		// with no contacts no progress comes, so close the dialog at once
		if (list.isEmpty()) {
			progressHandler.sendMessage(progressHandler.obtainMessage());
		}

		// Inserts each restored contact, advancing the progress bar after every one
		background = new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < list.size(); i++) {
						
						{
							Log.e("Record Name",""+list.get(i).getName());
							

							// A fresh list per contact makes each contact its own batch, so a
							// failure skips only that contact.
							ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
							// Always 0 here. The data rows use it as a back reference, so the new
							// raw contact's id fills RAW_CONTACT_ID when the batch runs.
							int rawContactInsertIndex = ops.size();

							// A null account type and name create the raw contact without an
							// account.
							ops.add(ContentProviderOperation
									.newInsert(
											ContactsContract.RawContacts.CONTENT_URI)
									.withValue(
											ContactsContract.RawContacts.ACCOUNT_TYPE,
											null)
									.withValue(
											ContactsContract.RawContacts.ACCOUNT_NAME,
											null).build());

							// The phone row comes first, then the display name row, and each is
							// tied to the raw contact through the back reference.
							ops.add(ContentProviderOperation
									.newInsert(
											ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.Phone.NUMBER,
											list.get(i).getNumber()).build());

							ops.add(ContentProviderOperation
									.newInsert(
											ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
											list.get(i).getName()).build());

							try {
								mContext.getContentResolver().applyBatch(
										ContactsContract.AUTHORITY, ops);
							} catch (Exception e) {
								// The loop goes on to the next contact, and only the closing
								// notice reports the failure.
								restoreFailed = true;
								Log.d("TAGATATTATATATAATT", "" + e);
							}
							Log.e("Record Number",""+list.get(i).getNumber());
						}
						// The pause spaces out the progress steps. It is also where an interrupt
						// from onDestroy takes effect, so a batch already under way still finishes
						// first.
						Thread.sleep(500);
						// Exactly one message is sent per contact, whether or not its batch
						// succeeded, so the count reaches list.size() unless the thread is
						// interrupted.
						progressHandler.sendMessage(progressHandler
								.obtainMessage());
					}
				} catch (InterruptedException e) {
				}
			}
		});
		background.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the dialogs.
	 */
	Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			pDialog.incrementProgressBy(1);
			// against the list: a dialog given a max of 0 keeps its own max of 100
			if (pDialog.getProgress() >= list.size()) {
				// With two contacts, the second message lifts progress to 2, and 2 >= 2 closes the
				// bar. With none, the single message from showAlert gives 1 >= 0.
				pDialog.dismiss();
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						 RestoreMessageActivity.this);
				alertDialog.setIcon(R.drawable.alert_black);
				alertDialog.setTitle(R.string.info);
				alertDialog.setMessage(restoreFailed ? "Some contacts could not be restored." : getString(R.string.info_message));
				// OK only closes the notice, and the list of backups is left as it is.
				alertDialog.setPositiveButton(R.string.info_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				alertDialog.show();

			}
		}
	};

	/**
	 * Progress dialog of the running restore. showAlert creates it before any message can reach
	 * progressHandler.
	 */
	ProgressDialog pDialog;

	/**
	 * The dialog is non-cancelable, so only Restore, Delete or No closes it. Both network actions
	 * start only when isNetworkAvailable returns true.
	 */
	public void AlertRestoreOrDelete(final String Pass) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(Html
				.fromHtml("<font color='#500000'><b>Restore Data</b></font>"));
		alertDialog.setMessage(Html.fromHtml("<font color='#500000'>"
				+ "File Name:" + Pass + "</font>"));
		alertDialog.setPositiveButton("Restore",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (cms.isNetworkAvailable(mContext)) {

							try {
								// Exceptions thrown while creating or starting the task are only
								// logged, and the dialog still closes.
								ContactsRestoreJsonTask restoreTask = new ContactsRestoreJsonTask(
										mContext, Pass, true);
								restoreTask.execute();
							} catch (Exception e) {
								Log.e("ContactsRestoreJsonTaskError in Activity",
										"" + e);
							}
						} else {
							ui uiObject = new ui(mContext);
							uiObject.Alert("Internet Connectivity Is Not Present.", "", "OK", RestoreMessageActivity.this);
						}
						dialog.cancel();
					}
				});

		alertDialog.setNegativeButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (cms.isNetworkAvailable(mContext)) {
							try {
								new DeletePhoneBookBackup().execute();
							} catch (Exception e) {
								Log.e("ContactsRestoreJsonTaskError in Activity",
										"" + e);
							}
						} else {
							ui uiObject = new ui(mContext);
							uiObject.Alert("Internet Connectivity Is Not Present.", "", "OK", RestoreMessageActivity.this);
						}
						dialog.cancel();
					}
				});
		alertDialog.setNeutralButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.show();

	}

	/**
	 * Asks the server to delete the backup file named after pass. When a reply comes, it drops the
	 * matching local record and reloads the list.
	 */
	class DeletePhoneBookBackup extends AsyncTask<String, String, String> {
		Object response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogress = new ProgressDialog(mContext);
			mprogress.setCancelable(false);
			mprogress.setMessage("Loading...");
			mprogress.show();

		}

		@Override
		protected String doInBackground(String... args) {
			// The file name is the password plus .txt, so abc becomes abc.txt.
			String filename = pass+".txt";
			String NAMESPACE = "http://api.service.example/API/";
			String METHOD_NAME = "DeletePhoneBookBackup";
			String SOAP_ACTION = "http://api.service.example/API/DeletePhoneBookBackup";
			String URL = "https://api.service.example/api/travelapp.asmx";

			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			Request.addProperty("FileName", filename);
			Log.e("ttttttt", filename);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			HttpTransportSE httpTransport = new HttpTransportSE(URL, Config.timeOut);

			try {
				// Network errors are printed and swallowed, so the outcome is judged only by
				// whether response gets a value.
				httpTransport.call(SOAP_ACTION, envelope);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			// Get the SoapResult from the envelope body.
			try {
				// A SOAP fault also leaves response null, and onPostExecute treats that as
				// failure.
				response = envelope.getResponse();
				Log.i("Result for request ", String.valueOf(response));

			} catch (SoapFault e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String result) {

			runOnUiThread(new Runnable() {
				public void run() {
					mprogress.dismiss();
					// the server did not answer: its backup stays, and so does the record of it
					if (response == null) {
						new ui(mContext).Alert("Backup could not be deleted. Please try again.", "", "OK", RestoreMessageActivity.this);
						return;
					}
					
					// The local record is removed only after a reply. The list and adapter are
					// then rebuilt together, so positions stay in step with listPass.
					new DbHandler(mContext).deleteRestoreData(pass);
					listPass = new DbHandler(mContext).getRestorePassword();
					passwordList.setAdapter(new PasswordAdapter(mContext, listPass));

				}
			});

		}

	}

	
}

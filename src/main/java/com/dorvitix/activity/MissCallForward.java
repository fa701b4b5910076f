/*
 * Shows four dial codes, each a fixed prefix followed by the DID number passed in the "didnum"
 * extra, and dials the matching code when its row is tapped. onCreate looks up the views, attaches
 * one shared listener, then fills the text views. The listener reads each code back from its text
 * view, so what is dialed is exactly what is displayed. A close button opens MenuActivity.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvitix.R;

public class MissCallForward extends Activity{
	
	Context mContext = this;
	RelativeLayout alwayslayout,busylayout,unansweredlayout,unreachablelayout;
	TextView alwaystxt,busytxt,unansweredtxt,unreachabletxt;
	String intenDIDnum;
	Button buttonclose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.misscall_forward);
		defiendUIElements();
		defiendActions();
		// If the extra is missing, this is null and each code shows the text "null" in place of
		// the number.
		intenDIDnum=getIntent().getStringExtra("didnum");
		
		// For a DID of 5551234 this row reads **21*5551234#; the other rows differ only in their
		// prefix.
		alwaystxt.setText("**21*"+intenDIDnum+"#");
		busytxt.setText("**67*" +intenDIDnum+"#");
		unansweredtxt.setText("**61*"+intenDIDnum+"#");
		unreachabletxt.setText("**62*"+intenDIDnum+"#");
	}
	
	
	private void defiendUIElements(){
		
		alwayslayout =(RelativeLayout)findViewById(R.id.always_forward_layout);
		busylayout =(RelativeLayout)findViewById(R.id.busy_forward_layout);
		unansweredlayout =(RelativeLayout)findViewById(R.id.unanswered_forward_layout);
		unreachablelayout =(RelativeLayout)findViewById(R.id.unreachable_forward_layout);
		buttonclose=(Button) findViewById(R.id.button_close);
		
		alwaystxt =(TextView)findViewById(R.id.always_forward_number);
		busytxt =(TextView)findViewById(R.id.busy_forward_number);
		unansweredtxt =(TextView)findViewById(R.id.unanswered_forward_number);
		unreachabletxt =(TextView)findViewById(R.id.unreachable_forward_number);
		
	}
	private void defiendActions(){
		
		alwayslayout.setOnClickListener(layoutViewClick);
		busylayout.setOnClickListener(layoutViewClick);
		unansweredlayout.setOnClickListener(layoutViewClick);
		unreachablelayout.setOnClickListener(layoutViewClick);
		buttonclose.setOnClickListener(layoutViewClick);
		
	}
	
	/**
	 * One listener serves all five views and branches on the clicked view's id.
	 */
	View.OnClickListener layoutViewClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.always_forward_layout:
			{
				
				// Each row builds an ACTION_CALL intent from its displayed text, encoded by
				// Uri.fromParts, and returns right after starting it so the later cases do not
				// run.
				Intent intentCallForward = new Intent(Intent.ACTION_CALL);
				Uri mmiCode = Uri.fromParts("tel", alwaystxt.getText().toString(),"#");
				intentCallForward.setData(mmiCode);
				// Starts the call in a new task because it is launched through the stored Context.
				intentCallForward.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intentCallForward);
				return;
			}
				
			case R.id.busy_forward_layout:
			{
				Intent intentCallForward = new Intent(Intent.ACTION_CALL);
				Uri mmiCode = Uri.fromParts("tel", busytxt.getText().toString(),"#");
				intentCallForward.setData(mmiCode);
				intentCallForward.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intentCallForward);
				return;
			}

			case R.id.unanswered_forward_layout:
			{
				Intent intentCallForward = new Intent(Intent.ACTION_CALL);
				Uri mmiCode = Uri.fromParts("tel", unansweredtxt.getText().toString(),"#");
				intentCallForward.setData(mmiCode);
				intentCallForward.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intentCallForward);
				return;
			}
				
			case R.id.unreachable_forward_layout:
			{
				Intent intentCallForward = new Intent(Intent.ACTION_CALL);
				Uri mmiCode = Uri.fromParts("tel", unreachabletxt.getText().toString(),"#");
				intentCallForward.setData(mmiCode);
				intentCallForward.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intentCallForward);
				return;
			}
			case R.id.button_close:
				
				// Opens the menu without calling finish(), so this screen stays in the back stack.
				startActivity(new Intent(mContext, MenuActivity.class));
				
			default:
				break;
			}
		}
	};
	
}

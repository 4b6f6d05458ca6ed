/*
 * Shows the terms of use and closes only once the user checks the agree box, which saves the
 * agreement in the user config and returns RESULT_OK to the caller.
 */
package sgroup.vietnamesehotgirls.fun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import sgroup.vietnamesehotgirls.customs.CustomActivity;
import sgroup.vietnamesehotgirls.helpers.UserProfileSingleton;

public class TermOfUseActivity extends CustomActivity implements OnClickListener{

	private CheckBox _chkAgree;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_term);
		initComponents();
		setListeners();
		
		// Keeps a tap outside the window from dismissing the screen.
		setFinishOnTouchOutside(false);
	}

	@Override
	protected void initData() {		
	}

	@Override
	protected void initComponents() {
		_chkAgree = (CheckBox)findViewById(R.id.chkAgree);		
	}

	@Override
	protected void setListeners() {
		_chkAgree.setOnClickListener(this);		
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chkAgree){
			// Unchecking the box does nothing.
			if (_chkAgree.isChecked()){
				UserProfileSingleton.getConfig(this).setAgree(true);
				setResult(Activity.RESULT_OK);
				finish();
			}			
		}		
	}
	
	
}

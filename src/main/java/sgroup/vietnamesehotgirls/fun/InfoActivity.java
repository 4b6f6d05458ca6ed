/*
 * Shows a fixed string resource in one text view. onCreate sets the layout before initComponents
 * because findViewById finds no views until a layout is set.
 */
package sgroup.vietnamesehotgirls.fun;

import android.os.Bundle;
import android.widget.TextView;

import sgroup.vietnamesehotgirls.customs.CustomActivity;

/**
 * Shows the app's about text.
 */
public class InfoActivity extends CustomActivity {

	private TextView _txtInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		initComponents();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initComponents() {
		_txtInfo = (TextView) findViewById(R.id.txtInfo);
		_txtInfo.setText(getString(R.string.info_content));
	}

	@Override
	protected void setListeners() {
	}
}

/*
 * Base fragment with the base activity's init hooks. It forwards setLoading to its host activity,
 * which the cast requires to be a CustomActivity, and does nothing when there is no host.
 */
package sgroup.vietnamesehotgirls.customs;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class CustomFragment extends Fragment {

	protected abstract void initComponents(View v);

	protected abstract void initData();

	protected abstract void setListeners();

	public void setLoading(boolean setShow) {
		CustomActivity ca = (CustomActivity) getActivity();
		if (setShow) {
			if (ca != null)
				ca.setLoading(true);
		} else {
			if (ca != null)
				ca.setLoading(false);
		}
	}
}

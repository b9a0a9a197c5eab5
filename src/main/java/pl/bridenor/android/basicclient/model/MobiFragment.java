/*
 * Fragment base carrying a title resource id, which is set after construction and defaults to
 * zero.
 */
package pl.bridenor.android.basicclient.model;

import android.support.v4.app.Fragment;

public class MobiFragment extends Fragment {
	
	public int getFragmentTitleId() {
		return fragmentTitleId;
	}

	public void setFragmentTitleId(int fragmentTitleId) {
		this.fragmentTitleId = fragmentTitleId;
	}

	private int fragmentTitleId;
	
}

/*
 * Fragment base holding one non-cancelable progress dialog that subclasses show with a string
 * resource or plain text and close with dismissProgress.
 */
package come.yifeng.huaqiao_doctor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	public void showProgress(int strId){
		// Each call replaces the stored dialog, so dismissProgress closes only the one shown last.
		progressDialog = ProgressDialog.show(getActivity(), null, getString(strId));
		progressDialog.setCancelable(false);
	}
	public void showProgress(String str){
		progressDialog = ProgressDialog.show(getActivity(), null, str);
		progressDialog.setCancelable(false);
	}
	public void dismissProgress(){
		// The field is null until showProgress has run; dismiss is then skipped.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}

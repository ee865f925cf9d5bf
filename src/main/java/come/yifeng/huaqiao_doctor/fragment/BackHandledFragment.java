/*
 * Base for fragments that register with their host activity so the host knows which fragment
 * should get back presses. onCreate binds the host as a BackHandledInterface or throws, and
 * onStart, which runs after it, reports this fragment as the selected one.
 */
package come.yifeng.huaqiao_doctor.fragment;

import android.os.Bundle;

import come.yifeng.huaqiao_doctor.c.BackHandledInterface;

public abstract class BackHandledFragment extends BaseFragment{
	public BackHandledInterface backHandledInterface;

	/**
	 * <span style="font-size:18px;font-weight:bold">只有当前的activity是实现了BackHandledInterface的才有效</span>
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			this.backHandledInterface = (BackHandledInterface) getActivity();
		}
	}

	/**
	 * 如果你需要在Fragment第一次显示的时候做一些操作，请重写这个函数，在这个函数中进行操作，不要在onActivityCreated进行，那时候有可能Fragment还没有被交换进来
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Each start re-registers, so the host's selection follows whichever fragment started
		// last.
		this.backHandledInterface.setSelectedFragment(this);
	}

	/**
	 * 具体子Fragment中处理返回键的逻辑，可以根据需要,重写这个函数.
	 */
	public abstract boolean handleBackPressed();
}

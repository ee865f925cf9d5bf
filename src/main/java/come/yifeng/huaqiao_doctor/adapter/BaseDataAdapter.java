/*
 * Gives DataSource implementations a lazily built observer list and helpers that send change and
 * invalidation events to each registered observer in registration order; getView is a stub
 * returning null.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseDataAdapter implements DataSource {

	/**
	 * Null until the first registration, which is why unregister and both notify methods treat
	 * null as no observers. Duplicates are kept, so an observer registered twice is called twice
	 * per event.
	 */
	private List<DataSetObserver> observers;

	@Override
	public View getView(View view, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new LinkedList<DataSetObserver>();
		}
		observers.add(observer);

	}

	@Override
	public void unregisterObserver(DataSetObserver observer) {
		if (observers == null) {
			return;
		}
		observers.remove(observer);

	}

	protected void notifyDataChanged() {
		if (observers != null) {
			// Callbacks must not register or unregister observers, since the LinkedList iterator
			// fails on concurrent modification.
			for (DataSetObserver observer : observers) {
				observer.onChanged();
			}
		}

	}

	protected void notifyDataInvalidated() {
		if (observers != null) {
			for (DataSetObserver observer : observers) {
				observer.onInvalidated();
			}
		}

	}

}

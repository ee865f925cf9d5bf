package come.yifeng.huaqiao_doctor.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * A source of data for a view: it builds the view and tells its observers when the data changes.
 */
public interface DataSource {

	View getView(View view, ViewGroup parent);

	void registerObserver(DataSetObserver observer);

	void unregisterObserver(DataSetObserver observer);
}

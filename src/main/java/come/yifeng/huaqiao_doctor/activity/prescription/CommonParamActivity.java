/*
 * Hosts two tabs of common order sets, checks and lab tests, in a ViewPager bound to a tab strip,
 * with a search action in the header. onCreate inflates the layout, looks up the header, strip and
 * pager, and then wires them together in initData. The pager must be found before the adapter is
 * attached. The search action opens the project query screen and tells it, through a type code,
 * which tab was showing, with this screen named as the source.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.SortPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.utils.TabStyler;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 常用组套
 */
public class CommonParamActivity extends BaseFragmentActivity implements OnClickListener{

	
	
	private View rootView;
	private AppHeadView headView;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private SortPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rootView=LayoutInflater.from(this).inflate(R.layout.common_param_activity, null);
		setContentView(rootView);
		
		initViews();
		initFragments();
		initData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	private void initFragments() {

	}
	private void initData() {
		// 0 is View.VISIBLE and 8 is View.GONE. Unlike the category menu, the sixth header part is
		// also left visible here.
		headView.setVisibilityHead(0, 8, 8, 8, 0, 0);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CommonParamActivity.this.finish();
			}
		});
		headView.setTextRight("搜索");
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Object> values = new HashMap<String, Object>();
				// Tab 0 maps to "06" and any other tab to "05". This is the same pairing the
				// category menu uses for its check and lab-test rows.
				if (viewPager.getCurrentItem() == 0) {
					values.put("type", String.valueOf("06"));
				}else {
					values.put("type", String.valueOf("05"));
				}
				values.put("source", "CommonParamActivity");
				IntentUtils.startActivity(CommonParamActivity.this,ProjectQueryActivity.class,false,values);
				
				
			}
		});
		
		headView.setTextCenter("常用组套");

		List<String> s = new ArrayList<String>();
		s.add("常用检查");
		s.add("常用检验");

		// The label list sets the tab count and order, so its indices are the values
		// getCurrentItem returns in the search handler above.
		pagerAdapter = new SortPagerAdapter(getSupportFragmentManager(), s, this);
		// TabStyler attaches the adapter to the pager and binds the strip to it, passing the
		// display metrics along.
		TabStyler.setupTabStrip(viewPager, pagerAdapter, tabStrip, getDisplayMetrics());

	}
	private void initViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
		viewPager = (ViewPager) findViewById(R.id.pager_info);
	}

}

/*
 * Shows the signed doctor's information screen with a back button and a fixed title. Its list is
 * given ten empty strings, so DoctorInfoAdapter gets ten rows but no content from here, and the
 * listener registered for row taps has an empty body.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.DoctorInfoAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MListView;

import java.util.ArrayList;
import java.util.List;

public class PersonSignDoctorInfoActivity extends BaseActivity
{

	private AppHeadView headView;
	private View rootView;
	private MListView listView;
	private ScrollView scrollView;
	private DoctorInfoAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		rootView = getLayoutInflater().inflate(R.layout.person_signdoctorinfo_activity, null);
		setContentView(rootView);
		findViews();
		initData();
		initListeners();
	}
	
	private void initListeners() 
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) 
			{
			}
		});
	}
	
	private void initData()
	{
		// Scrolls the outer ScrollView to 20 pixels below its top; the MListView sits inside that
		// ScrollView.
		scrollView.smoothScrollTo(0, 20);
		
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});
			
		headView.setTextCenter("签约医生信息");
		
		// The adapter receives ten entries, each an empty string, so it shows ten rows.
		List<String> lists = new ArrayList<>();
		for (int i = 0;i < 10;i++)
		{
			lists.add("");
		}
		adapter =new DoctorInfoAdapter(lists,this);
		listView.setAdapter(adapter);
	}
	
	private void findViews() 
	{
		headView = (AppHeadView)findViewById(R.id.headview);
		listView = (MListView)findViewById(R.id.lv_person);
		scrollView = (ScrollView)findViewById(R.id.scr_view);
	}
}

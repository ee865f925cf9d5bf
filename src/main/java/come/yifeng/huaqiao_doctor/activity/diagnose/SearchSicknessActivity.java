/*
 * Shows a fixed list of five disease names and returns the tapped one to the caller with RESULT_OK
 * under the extra "data". The header's left icon closes the screen without a result. The list is
 * built in setupHeader and handed to the adapter there. The tap listener attached earlier in
 * setupListView reads it only when a row is tapped, so the list already exists by the time any tap
 * arrives.
 */
package come.yifeng.huaqiao_doctor.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.sickness.ChooseSicknessAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

public class SearchSicknessActivity extends BaseActivity implements View.OnClickListener{

    private EditText searchText;
    private ListView listView;

    private AppHeadView headView;

    /**
     * The adapter is given this same list, so a row's position indexes it directly: tapping the
     * third row returns the third entry added below.
     */
    private List<String> sicknessList;
    private ChooseSicknessAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_sickness_activity);
        findViews();
        setupListView();
        setupHeader();
    }

    private void setupListView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row hands the disease name back under "data" and closes the screen.
                setResult(RESULT_OK, new Intent().putExtra("data", sicknessList.get(position)));
                finish();
            }
        });
    }

    private void setupHeader() {
        headView.setVisibilityHead(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Leaving without setResult means the caller receives RESULT_CANCELED and no data.
                finish();
            }
        });
        headView.setTextCenter("搜索疾病");

        sicknessList = new ArrayList<>();
        sicknessList.add("牙周炎");
        sicknessList.add("牙周病");
        sicknessList.add("牙疼");
        sicknessList.add("牙痛");
        sicknessList.add("牙髓炎");

        adapter = new ChooseSicknessAdapter(sicknessList, SearchSicknessActivity.this);
        listView.setAdapter(adapter);

    }


    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        searchText = (EditText) findViewById(R.id.edt_text);
        listView = (ListView) findViewById(R.id.lv_data);
    }


    @Override
    public void onClick(View v) {
    }

}

/*
 * Lets the user pick a department of one hospital in two levels and then a doctor. It loads the
 * hospital's departments once and fills the first list from them. A tap on the first list fills
 * the second list with that department's sub-departments. Tapping a sub-department opens
 * ReferralDoctorActivity and remembers the choice in selectedBean. departments, deptSimples and
 * subSimples share indexes, which the click handlers rely on. When a 200 result comes back after a
 * sub-department was chosen, both it and the returned doctor are handed back to this screen's
 * caller.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter6.DepartmentAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.HosDepartmentSimple;
import come.yifeng.huaqiao_doctor.model.HospitalDepartment;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 科室搜索页面
 *
 */
public class DepartmentSearchActivity extends BaseActivity {

    private AppHeadView headView;

    private ListView deptListView,subListView;

    private DepartmentAdapter deptAdapter,subAdapter;

    /**
     * Full department records from the reply; index i matches row i of deptSimples.
     */
    private List<HospitalDepartment> departments = new ArrayList<>();

    /**
     * Rows of the first list, one per department, with a check flag marking the tapped one.
     */
    private List<HosDepartmentSimple> deptSimples = new ArrayList<>();
    /**
     * Rows of the second list, rebuilt on each first-list tap.
     */
    private List<HosDepartmentSimple> subSimples = new ArrayList<>();

    /**
     * Last tapped sub-department; it stays null until one is tapped, and onActivityResult returns
     * nothing while it is null.
     */
    private HospitalDepartment.SmallDepartmentsBean selectedBean;

    private String hospitalId;//医院ID

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // A failure only shows the network-error toast, so the first list stays as it was.
                // Both codes close the loading dialog opened by loadDepartments.
                case 0://错误

                    ToastUtils.showNetError();

                    dismissLoading();
                    break;
                case 1://科室列表数据

                    parseDepartments(msg.obj.toString());
                    dismissLoading();
                    break;
            }
        }

        ;
    };

    private void bindListeners(){

        deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Cleared first, so the second list holds only the tapped department's
                // sub-departments.
                subSimples.clear();
                for(int j=0;j<deptSimples.size();j++){
                    // For example, tapping row 2 of 4 whose department has 3 sub-departments
                    // leaves row 2 checked and rows 0, 1 and 3 unchecked. subSimples then holds 3
                    // rows, the first checked.
                    if(j==i){
                        //添加二级科室列表
                        if(null!=departments.get(i).getSmallDepartments()&&departments.get(i).getSmallDepartments().size()>0){
                            // With no sub-departments, subSimples stays empty but the second list
                            // is still shown.
                            for(int k=0;k<departments.get(i).getSmallDepartments().size();k++){
                                HosDepartmentSimple simple=new HosDepartmentSimple();
                                if(k==0){
                                    simple.setCheck(true);
                                }else{
                                    simple.setCheck(false);
                                }
                                simple.setName(departments.get(i).getSmallDepartments().get(k).getDepartmentName());
                                simple.setId(departments.get(i).getSmallDepartments().get(k).getId());
                                subSimples.add(simple);
                            }
                        }

                        deptSimples.get(j).setCheck(true);
                        // Setting the adapter again makes the second list show the rebuilt
                        // subSimples.
                        subListView.setVisibility(View.VISIBLE);
                        //显示二级科室列表
                        subListView.setAdapter(subAdapter);
                    }
                    else{
                        deptSimples.get(j).setCheck(false);
                    }
                }
                deptAdapter.notifyDataSetChanged();

            }
        });

        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the tapped row stays checked.
                for(int j=0;j<subSimples.size();j++){
                    if(j==i){
                        subSimples.get(j).setCheck(true);
                    }else{
                        subSimples.get(j).setCheck(false);
                    }
                }
                subAdapter.notifyDataSetChanged();
                // The sub-department id and name go to ReferralDoctorActivity as extras.
                Map<String, Object> map=new HashMap<>();
                map.put("smallDepartmentId", subSimples.get(i).getId());
                map.put("name", subSimples.get(i).getName());
                IntentUtils.startActivityWithExtras(DepartmentSearchActivity.this, ReferralDoctorActivity.class, map);

                // Built from the second-list row; its name fills both the area name and the
                // department name.
                selectedBean = new HospitalDepartment.SmallDepartmentsBean();
                selectedBean.setAreaName(subSimples.get(i).getName());
                selectedBean.setDepartmentName(subSimples.get(i).getName());
                selectedBean.setId(subSimples.get(i).getId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        deptListView = (ListView) findViewById(R.id.lv_data);
        subListView = (ListView) findViewById(R.id.lv_data_second);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.einschreiben_department_activity);
        initHeader();
        initViews();
        bindListeners();
        initData();
    }

    private void initHeader(){
        headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepartmentSearchActivity.this.finish();
            }
        });
        // The "title" extra must be present, since toString is called on it.
        headView.setTextCenter(getIntent().getSerializableExtra("title").toString());
    }


    private void initData(){
        // The "hospitalId" extra must be present, since toString is called on it.
        hospitalId = getIntent().getSerializableExtra("hospitalId").toString();
        // The request is sent before the adapters exist, and parseDepartments uses deptAdapter, so
        // its reply must arrive after this method returns.
        loadDepartments();
        deptAdapter = new DepartmentAdapter(deptSimples,1);
        subAdapter=new DepartmentAdapter(subSimples,2);
        deptListView.setAdapter(deptAdapter);
    }

    private void loadDepartments(){
        showLoading(R.string.loading_);
        // hospitalId goes in the query string, and the reply comes back to the handler with code
        // 1.
        RequestParams params=new RequestParams("https://api.clinic.example/wenzhen-api/v1/hospital/department/list");
        params.addQueryStringParameter("hospitalId", hospitalId);
        HttpRequestUtils.request(HttpMethod.GET,handler,params,1,true,null);
    }

    private void parseDepartments(String datas){
        Type ajaxDataType=new TypeToken<CommentData<List<HospitalDepartment>>>(){}.getType();
        CommentData<List<HospitalDepartment>> hospitalData=new Gson().fromJson(datas,ajaxDataType);
        // Failed or empty replies change nothing and show no message.
        if(hospitalData.isSuccess() && null != hospitalData.getData() && hospitalData.getData().size()>0){
            departments.clear();
            departments.addAll(hospitalData.getData());
            for(int i=0;i<departments.size();i++){
                HosDepartmentSimple simple=new HosDepartmentSimple();
                simple.setName(departments.get(i).getDepartmentName());
                simple.setCheck(false);
                simple.setId(departments.get(i).getId());
                // Rows are appended, not replaced, so deptSimples grows on each successful parse
                // while departments is replaced.
                deptSimples.add(simple);
            }

            deptAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned intent's "data" extra is sent back as "doctor", with selectedBean as
        // "area"; data must be non-null for code 200.
        if(resultCode == 200 && null != selectedBean){
            Intent intent = new Intent();
            intent.putExtra("area",selectedBean);
            intent.putExtra("doctor", data.getSerializableExtra("data"));
            setResult(200,intent);
            finish();
        }
    }

}

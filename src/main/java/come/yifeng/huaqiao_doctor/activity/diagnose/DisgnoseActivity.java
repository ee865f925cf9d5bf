/*
 * Lets a doctor build the diagnoses for one patient consultation and send them after entering a
 * six-digit medical-order password. Intent extras fill the patient header, and a user-info request
 * later corrects the sex and age text. Diagnoses come back from AddDisgnoseActivity through
 * onActivityResult into diagnoseList, which the adapter shows between a header row and a footer
 * row. The bottom button checks the form, then opens the keypad popup. The finished password is
 * MD5-hashed and posted, and the handler routes each response by its message code: a passed check
 * calls submitDiagnose, and a successful submit closes the screen.
 */
package come.yifeng.huaqiao_doctor.activity.diagnose;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.BlackTextAdapter;
import come.yifeng.huaqiao_doctor.adapter.sickness.DiagnoseAdapter;
import come.yifeng.huaqiao_doctor.adapter.prescription.NumAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.FindDoctorPasswordActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import com.hyphenate.easeui.utils.ImitationDialog;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DiagnoseList;
import come.yifeng.huaqiao_doctor.model.UserMessageResult;
import come.yifeng.huaqiao_doctor.utils.ActivityHandler;
import come.yifeng.huaqiao_doctor.utils.BottomPopupWindow;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.CustomHeaderAndFooterPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * The activity is itself the click listener for the two footer rows (repeat visit and visit date),
 * which are dispatched by view id in onClick.
 */
public class DisgnoseActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private View headerView;//ListView重头部
    private View footerView;//ListView尾部
    private TextView addView;//添加诊断

    private TextView seeDoctorCardView;//就诊患者
    private TextView payTypeView;//付费类型
    private ImageView avatarView;//头像
    private TextView nameView;//姓名
    private TextView infoView;//性别 年龄
    private TextView repeatView;//是否复诊
    private TextView timeView;//复诊时间
    private LinearLayout repeatLayout;
    private LinearLayout timeLayout;

    /**
     * This is the backing list shared with DiagnoseAdapter, so it is mutated in place and never
     * replaced. ListView positions are one higher than its indices because of the header row.
     */
    private List<DiagnoseList> diagnoseList;
    private DiagnoseAdapter adapter;

    /**
     * Long-press menu for a diagnosis row; its delete callback is deleteListener.
     */
    private ImitationDialog dialog;
    /**
     * List index of the row last long-pressed, set by showItemMenu and read when the delete is
     * confirmed.
     */
    private int position;
    /**
     * Row view returned by the long-press menu; its background is reset to white after a delete.
     */
    private View popupView;
    /**
     * Index of the next password box to fill, 0 to 5. It is reset each time the keypad popup
     * opens.
     */
    private int inputIndex = 0;//密码输入框
    /**
     * Kept so popups can be anchored to the bottom of the whole screen.
     */
    private View rootView;

    private String name;
    private String businessId;
    private String businessType;
    private String userId;
    private String userSex;
    private String userAge;

    /**
     * Set when the user opens an existing main diagnosis for editing. It lets the returned item
     * stay the main one without tripping the one-main-diagnosis check. It is cleared whenever the
     * editor returns, saved or not.
     */
    private boolean editingMainDiagnosis = false;//是否是是主要诊断
    /**
     * Message codes the handler switches on; 0 (network error) and 1 (submit response) are used as
     * plain literals.
     */
    private static final int VERIFY_PASSWORD_WHAT = 201;
    private static final int USER_INFO_WHAT = 202;
    /**
     * These two values serve as request codes and also as the result codes the editor is expected
     * to return; the editor is told which one through its "result" parameter.
     */
    private static final int ADD_DIAGNOSE_RESULT = 501;//添加诊断返回值
    private static final int EDIT_DIAGNOSE_RESULT = 502;//编辑诊断返回值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated by hand so rootView can later anchor popups.
        rootView = LayoutInflater.from(this).inflate(R.layout.disgnose_activity, null);
        setContentView(rootView);
        // findViews must run first, because bindListeners and initData dereference the view fields
        // it sets.
        findViews();
        // diagnoseList is still null here, which is fine only because the listeners read it later,
        // when the user acts.
        bindListeners();
        initData();
    }
    private void bindListeners(){

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and position size+1 is the footer, so only 1..size map
                // to list items. For example, with two items, positions 1 and 2 become indices 0
                // and 1.
                if (position>0 && position<=diagnoseList.size()){
                    showItemMenu(view,position-1);
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0 && position <= diagnoseList.size()){
                    Map<String, Object> params = new HashMap<>();
                    params.put("data",diagnoseList.get(position-1));
                    params.put("result",EDIT_DIAGNOSE_RESULT);
                    params.put("position",position-1);
                    IntentUtils.startActivityForResult(DisgnoseActivity.this,AddDisgnoseActivity.class,EDIT_DIAGNOSE_RESULT,params);
                    // The flag can be set after the launch because the result arrives only after
                    // this callback returns.
                    if (diagnoseList.get(position-1).getDiagnosisTypeEnum().equals("主要诊断")){
                        editingMainDiagnosis = true;
                    }
                }
            }
        });
        //支付方式
        payTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay-type choice popup; the picked label is written straight into payTypeView and
                // later mapped by toPayType.
                final BottomPopupWindow popupWindow = new BottomPopupWindow( DisgnoseActivity.this, R.layout.pop_list_layout, false);
                ListView listv = (ListView) popupWindow.getPopupLayout().findViewById(R.id.lv_data);
                final List<String> list = new ArrayList<>();
                list.add("自费");
                list.add("医保");
                listv.setAdapter(new BlackTextAdapter(list, DisgnoseActivity.this));
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        payTypeView.setText(list.get(position));
                        popupWindow.dismiss();
                    }
                });
            }
        });
        //添加诊断
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so only the first problem is reported: no diagnoses,
                // then no repeat choice, then "是" without a date.
                if (diagnoseList.size() == 0){
                   ToastUtils.showToast("请添加诊断",1000);
                } else if (TextUtils.isEmpty(repeatView.getText().toString())) {
                    ToastUtils.showToast("请选择是否复诊",1000);
                } else if ((repeatView.getText().toString().equals("是")) && (TextUtils.isEmpty(timeView.getText().toString()))) {
                    ToastUtils.showToast("请选择复诊时间",1000);
                } else {
                    showPasswordPopup();
                }
            }
        });
    }

    /**
     * 删除诊断
     * @param view
     * @param position
     */
    private void showItemMenu(View view,int position) {
        // The row index is stored so deleteListener knows which item to remove once the user
        // confirms.
        popupView = dialog.clickQQDialog(this, view);
        this.position = position;
    }
    private void initData(){
        // These four extras are required; a missing one throws here because of toString().
        userId = getIntent().getSerializableExtra("userId").toString();
        businessId = getIntent().getSerializableExtra("businessId").toString();
        businessType = getIntent().getSerializableExtra("businessType").toString();
        name = getIntent().getSerializableExtra("name").toString();
        // Sex and age are optional. If either fails, both fall back, so the header reads " 0岁"
        // until requestUserInfo answers.
        try {
            userSex = getIntent().getSerializableExtra("userSex").toString();
            userAge = getIntent().getSerializableExtra("userAge").toString();
        }catch  (Exception e){
            userSex = "";
            userAge = "0";
        }

        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(userId), avatarView, R.mipmap.icon_user_defult,true);
        //初始化患者信息
        nameView.setText(name);
        infoView.setText(userSex + " " + userAge + "岁");

        // deleteListener is a field initializer, so it already exists when this runs.
        dialog = new ImitationDialog(this, deleteListener, R.style.MyDialogStyle);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog only finishes the activity; nothing entered so far is saved.
                final Dialog  dlg = DialogFactory.showTwoButtonDialog((Context) DisgnoseActivity.this, "是否取消该次诊断");
                dlg.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        finish();
                    }
                });
                dlg.show();
            }
        });
        headView.setTextCenter("诊断");
        headView.setBackgroundResourceRight(R.mipmap.icon_add);
        headView.setImageOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("result",ADD_DIAGNOSE_RESULT);
                // No item or position is passed, so the editor starts empty and should answer with
                // ADD_DIAGNOSE_RESULT.
                IntentUtils.startActivityForResult(DisgnoseActivity.this,AddDisgnoseActivity.class,ADD_DIAGNOSE_RESULT,params);
            }
        });

        diagnoseList = new ArrayList<>();
        adapter = new DiagnoseAdapter(diagnoseList,this);
        listView.setAdapter(adapter);
        // On success the handler overwrites the sex and age text set a few lines above.
        requestUserInfo(userId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is read before it is cleared, so this one result can still be exempt from the
        // one-main-diagnosis rule.
        boolean editingMain = editingMainDiagnosis;
        // The flag is reset on every edit return, including a cancel, so a later add is checked
        // normally.
        if (requestCode == EDIT_DIAGNOSE_RESULT) {
            editingMainDiagnosis = false;
        }
        // Without data nothing changes, whichever code came back.
        if (data!=null){
            DiagnoseList diagnoseList1 =null;
            boolean hasMainDiagnosis = false;
            Bundle bundle = data.getBundleExtra("data");
            diagnoseList1 = (DiagnoseList) bundle.get("data");
            // The scan flags a clash only when the returned item and some existing item are both
            // "主要诊断"; other types never clash.
            for (DiagnoseList diagnose:diagnoseList){
                if ("主要诊断".equals(diagnose.getDiagnosisTypeEnum())&&"主要诊断".equals(diagnoseList1.getDiagnosisTypeEnum())) {
                    hasMainDiagnosis = true;
                }
            }
            // Example: the list holds one main diagnosis at index 0. Editing that item and keeping
            // it main is accepted because editingMain is true, but adding a second main shows the
            // toast and the item is dropped.
            if (hasMainDiagnosis&&!editingMain){
                ToastUtils.showToast("你已添加了一个主要诊断",1000);
            }else {
                // The branch follows resultCode, not requestCode, so the editor's result code
                // decides between append and in-place update.
                if (resultCode == ADD_DIAGNOSE_RESULT) {//添加诊断成功
                    diagnoseList.add(diagnoseList1);
                    adapter.notifyDataSetChanged();
                } else if (resultCode == EDIT_DIAGNOSE_RESULT) {//修改诊断成功
                    editingMainDiagnosis = false;
                    // The editor must hand back the index it was given; only three fields are
                    // copied onto the existing object.
                    int position1 = bundle.getInt("position");
                    diagnoseList.get(position1).setIsWaitCheck(diagnoseList1.getIsWaitCheck());
                    diagnoseList.get(position1).setDiseaseName(diagnoseList1.getDiseaseName());
                    diagnoseList.get(position1).setDiagnosisTypeEnum(diagnoseList1.getDiagnosisTypeEnum());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 弹出密码输入错误的信息
     */
    private void showRetryDialog() {
        // Shown when the server rejects the password; its two buttons are relabelled as retry and
        // forgot password.
        final Dialog retryDialog = DialogFactory.showTwoButtonDialog((Context) this, "医嘱诊断密码错误，请重试？");
        retryDialog.findViewById(R.id.view_1).setBackgroundResource(R.color.list_item_secondary_color);
        retryDialog.findViewById(R.id.view_2).setBackgroundResource(R.color.list_item_secondary_color);
        TextView right = (TextView) retryDialog.findViewById(R.id.tv_sure);
        right.setText("重试");
        right.setTextColor(getResources().getColor(R.color.red));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                // Retry reopens a fresh keypad, which starts again from the first box.
                showPasswordPopup();
            }
        });
        TextView cancel = (TextView) retryDialog.findViewById(R.id.tv_cancel);
        cancel.setText("忘记密码");
        cancel.setTextColor(getResources().getColor(R.color.list_item_secondary_color));
        retryDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                //跳转找回医嘱密码界面
                Map<String, Object> params = new HashMap<>();
                // This recovery route adds a password_type parameter, unlike the forget link
                // inside the keypad popup.
                params.put("password_type", "password_type_other");
                IntentUtils.startActivityWithParams(DisgnoseActivity.this, FindDoctorPasswordActivity.class, params);
            }
        });
        retryDialog.show();
    }


    /**
     * 密码输入框
     */
    private void showPasswordPopup() {
        // Reset for each new popup, so leftover digits from an earlier attempt are never counted.
        inputIndex = 0;
        final BottomPopupWindow popupWindow = new BottomPopupWindow(this, R.layout.doctor_prescription_pop_layout, false);
        ImageView close = (ImageView) popupWindow.getPopupLayout().findViewById(R.id.iv_close);//关闭
        TextView person_name = (TextView) popupWindow.getPopupLayout().findViewById(R.id.tv_person_name);//患者姓名
        TextView doctor_name = (TextView) popupWindow.getPopupLayout().findViewById(R.id.tv_doctor_name);//医生姓名
        TextView time = (TextView) popupWindow.getPopupLayout().findViewById(R.id.tv_time);

        TextView forget = (TextView) popupWindow.getPopupLayout().findViewById(R.id.tv_forget);

        final TextView edt_1 = (TextView) popupWindow.getPopupLayout().findViewById(R.id.edt_1);
        final TextView edt_2 = (TextView) popupWindow.getPopupLayout().findViewById(R.id.edt_2);
        final TextView edt_3 = (TextView) popupWindow.getPopupLayout().findViewById(R.id.edt_3);
        final TextView edt_4 = (TextView) popupWindow.getPopupLayout().findViewById(R.id.edt_4);
        final TextView edt_5 = (TextView) popupWindow.getPopupLayout().findViewById(R.id.edt_5);
        final TextView edt_6 = (TextView) popupWindow.getPopupLayout().findViewById(R.id.edt_6);
        person_name.setText("患       者："+name);
        doctor_name.setText("医       师："+PreferenceHelper.getString("name"));
        time.setText("开立日期："+ DateUtils.getCurrentDate("yyyy-MM-dd"));
        GridView gv = (GridView) popupWindow.getPopupLayout().findViewById(R.id.gv_enter);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The grid has 12 cells: indices 0 to 8 hold digits 1 to 9, index 9 is a blank cell, index
        // 10 is "0" and index 11 is the delete key. The code depends on that order.
        final List<String> data = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            data.add(String.valueOf(i + 1));
        }
        data.add(" ");
        data.add("0");
        data.add("");
        rootView.setVisibility(View.VISIBLE);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //跳转找回医嘱密码界面
                IntentUtils.startActivityWithFlag(DisgnoseActivity.this, FindDoctorPasswordActivity.class, false);
            }
        });
        gv.setAdapter(new NumAdapter(data, this));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indices 9 and 10 both reach this branch, but cell 9 holds " ", so a tap on it
                // also fills a box with that space.
                if (position != 9 && position != 11) {
                    switch (inputIndex) {
                        case 0://第0个输入框
                            edt_1.setText(data.get(position));
                            break;
                        case 1:
                            edt_2.setText(data.get(position));
                            break;
                        case 2:
                            edt_3.setText(data.get(position));
                            break;
                        case 3:
                            edt_4.setText(data.get(position));
                            break;
                        case 4:
                            edt_5.setText(data.get(position));
                            break;
                        case 5:
                            edt_6.setText(data.get(position));
                            // The sixth digit completes the password, so verification starts at
                            // once with no confirm step.
                            String password = edt_1.getText().toString() + edt_2.getText().toString() +
                                    edt_3.getText().toString() + edt_4.getText().toString() +
                                    edt_5.getText().toString() + edt_6.getText().toString();
                            verifyMedicalOrderPassword(password);
                            popupWindow.dismiss();
                            // Set to -1 so the increment below brings it back to 0.
                            inputIndex = -1;//输入完毕后初始化下标
                            break;
                    }
                    // It moves to the next box after every digit, including the sixth.
                    inputIndex++;
                } else {
                    if (position == 11) {//删除
                        // Delete clears the box just before inputIndex and steps back one. At
                        // index 0 there is nothing to clear, so the key does nothing there.
                        switch (inputIndex) {
                            case 1:
                                inputIndex--;
                                edt_1.setText("");
                                break;
                            case 2:
                                inputIndex--;
                                edt_2.setText("");
                                break;
                            case 3:
                                inputIndex--;
                                edt_3.setText("");
                                break;
                            case 4:
                                inputIndex--;
                                edt_4.setText("");
                                break;
                            case 5:
                                inputIndex--;
                                edt_5.setText("");
                                break;
                        }
                    }
                }
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 获取控件
     */
    private void findViews(){
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);
        addView = (TextView) findViewById(R.id.tv_add);

        // Header and footer are added here, before initData sets the adapter, which keeps the
        // order older ListView versions need.
        headerView = View.inflate(this, R.layout.diagnose_list_heard_item,null);
        footerView = View.inflate(this,R.layout.diagnose_list_foot_item,null);

        avatarView = (ImageView) headerView.findViewById(R.id.iv_icon);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        infoView = (TextView) headerView.findViewById(R.id.tv_data);
        seeDoctorCardView = (TextView) headerView.findViewById(R.id.tv_seedoctor_card);
        payTypeView = (TextView) headerView.findViewById(R.id.tv_pay_type);

        repeatLayout = (LinearLayout) footerView.findViewById(R.id.linear_repeat);
        timeLayout = (LinearLayout) footerView.findViewById(R.id.linear_time);
        repeatView = (TextView) footerView.findViewById(R.id.tv_yes);
        timeView = (TextView) footerView.findViewById(R.id.tv_time);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        repeatLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_repeat:
                CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, new String[]{"是", "否"});
                // The option picker opens on "是" by default.
                picker.setSelectedIndex(0);
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(String option) {
                        repeatView.setText(option);
                        // A "否" choice clears any chosen date and removes the arrow icon, so
                        // submitDiagnose then sends no visit time.
                        timeView.setHint("");
                        if ("是".equals(option)) {
                            Drawable drawable= getResources().getDrawable(R.mipmap.ic_toright);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            timeView.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            timeView.setText("");
                            timeView.setCompoundDrawables(null, null, null, null);
                        }
                    }
                });
                picker.show();
                break;
            case R.id.linear_time:
                // The date row does nothing until the repeat-visit choice is "是".
                if (repeatView.getText().toString().equals("是")) {
                    DatePicker datePicker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
                    // The selectable years run from 2008 through next year.
                    datePicker.setRange(2008, Integer.parseInt(DateUtils.getCurrentYear())+1);
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based, while the picker takes 1 to 12, hence the
                    // +1.
                    datePicker.setSelectedItem(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DATE));
                    datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                        @Override
                        public void onDatePicked(String year, String month, String day) {
                            Date date = DateUtils.parseDate(year+"-"+month+"-"+day,"yyyy-MM-dd");
                            // Formatting and re-parsing the current time cuts it to midnight, so
                            // picking today compares equal and is accepted, while any earlier day
                            // is refused.
                            String current = DateUtils.formatDate(new Date(System.currentTimeMillis()),"yyyy-MM-dd");
                            Date currentDate = DateUtils.parseDate(current,"yyyy-MM-dd");
                            if (date.getTime() >= currentDate.getTime()) {
                                timeView.setText(year+"-"+month+"-"+day);
                            } else {
                                ToastUtils.showToast(getString(R.string.choose_true_date),1000);
                            }
                        }
                    });
                    datePicker.show();
                }
                break;
        }
    }
    /**
     * Runs when the long-press menu's delete entry is tapped, and removes the item only after a
     * second confirmation.
     */
    private ImitationDialog.IDialogOnclickInterface deleteListener = new ImitationDialog.IDialogOnclickInterface() {
        @Override
        public void delOnclick() {
            final Dialog dialog = DialogFactory.showTwoButtonDialog((Context) DisgnoseActivity.this, "是否删除该次诊断");
            dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local dialog shadows the field, so the qualified name is needed to close
                    // the long-press menu as well.
                    DisgnoseActivity.this.dialog.dismiss();
                    popupView.setBackgroundColor(getResources().getColor(android.R.color.white));
                    // The index comes from the field set by the last showItemMenu call.
                    diagnoseList.remove(position);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * Any text other than "自费" maps to MEDICAL_INSURANCE, including an empty label when no pay
     * type was picked.
     */
    private String toPayType(String type){
        String payType = "";
        if (type.equals("自费")) {
            payType = "SELF_PAYING";
        } else {
            payType = "MEDICAL_INSURANCE";
        }
        return payType;
    }

    /**
     * Only "主要诊断" and "副诊断" are matched; every other label is sent as OTHER_DIAGNOSIS.
     */
    private String toDiagnosisTypeEnum(String type){
        String diagnosisTypeEnum = "";
        if (type.equals("主要诊断")){
            diagnosisTypeEnum = "MAIN_DIAGNOSIS";
        } else if (type.equals("副诊断")){
            diagnosisTypeEnum = "DEPUTY_DIAGNOSIS";
        } else {
            diagnosisTypeEnum = "OTHER_DIAGNOSIS";
        }
        return diagnosisTypeEnum;
    }

    /**
     * 保存诊断
     */
    private void submitDiagnose(){
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/diagnosis");
        //添加参数
        JSONObject object = new JSONObject();
        try {
            object.put("businessType",businessType);
            object.put("businessId",businessId);
            object.put("userId",userId);
            object.put("type",toPayType(payTypeView.getText().toString()));
            // The visit time is sent only for a "是" visit. The addView checks make sure a date is
            // set by then.
            if ("是".equals(repeatView.getText().toString())){
                object.put("isSubsequentVisit","1");
                // The picker's yyyy-MM-dd text is converted to the date-time form the request body
                // uses.
                object.put("subsequentVisitTime",DateUtils.convertDateFormat(timeView.getText().toString(),"yyyy-MM-dd","yyyy-MM-dd'T'HH:mm:ss"));
            } else {
                object.put("isSubsequentVisit","0");
            }
            JSONArray array = new JSONArray();
            for (DiagnoseList diagnose:diagnoseList){
                JSONObject object1 = new JSONObject();
                object1.put("diagnosisTypeEnum",toDiagnosisTypeEnum(diagnose.getDiagnosisTypeEnum()));
                object1.put("diseaseName",diagnose.getDiseaseName());
                // Anything but "是" counts as not waiting for checks.
                if ("是".equals(diagnose.getIsWaitCheck())){
                    object1.put("isWaitCheck","1");
                } else {
                    object1.put("isWaitCheck","0");
                }
                array.put(object1);
            }
            object.put("diagnosisItems",array);
        } catch (JSONException e) {
            LogUtils2.logError(e);
        }
        // The response comes back to the handler under code 1.
        HttpRequestUtils.request(HttpMethod.PUT, handler, params, 1, true,object.toString());
    }


    /**
     * 验证密码
     * @param psw
     */
    private void verifyMedicalOrderPassword(String psw) {
        // The loading view shown here is dismissed in handleVerifyResult, even when that method
        // starts the submit.
        showLoading(R.string.loading_up);
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/verify/medicalOrderPassword");
        // Only the MD5 hash of the six digits is sent, never the raw digits.
        params.addBodyParameter("password", CryptoUtils.md5(psw));
        HttpRequestUtils.request(HttpMethod.POST, handler, params, VERIFY_PASSWORD_WHAT, true, null);
    }

    /**
     * 获取患者信息
     * @param personId
     */
    private void requestUserInfo(String personId) {

        RequestParams params = new RequestParams(EaseConstant.getUserInfo(personId));
        // No loading indicator is shown here, and a failed lookup leaves the values from the
        // extras in place.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, USER_INFO_WHAT, false, null);
    }



    /**
     * 处理提交诊断结果
     * @param data
     */
    private void handleSubmitResult(String data) {
        Type type = new TypeToken<CommentData<Boolean>>() {
        }.getType();
        CommentData<Boolean> commentData = new Gson().fromJson(data, type);
        if (commentData.isSuccess()) {
            // Success with data true means the diagnosis was saved, so the screen closes. Success
            // with false only shows a failure toast.
            if (commentData.getData()) {//提交成功
                ToastUtils.showToast("诊断已发送",1000);
                finish();
            } else {//提交失败
                ToastUtils.showToast("开诊断失败",1000);
            }
        } else {
            // When the call itself fails, the server's message is shown as it is.
            ToastUtils.showToast(commentData.getMessage(),1000);
        }
        dismissLoading();
    }

    /**
     * 处理结果
     *
     * @param data
     */
    private void handleVerifyResult(String data) {
        Type type = new TypeToken<CommentData<Boolean>>() {
        }.getType();
        CommentData<Boolean> commentData = new Gson().fromJson(data, type);
        // Only a successful call with data true goes on to submit; a successful call with false
        // just stops quietly.
        if (commentData.isSuccess()) {
            if (commentData.getData()) {//验证通过
                submitDiagnose();
            }
        } else {
            // Any unsuccessful verify response is treated as a wrong password and offers retry or
            // recovery.
            showRetryDialog();
        }
        dismissLoading();
    }

    /**
     * Every request in this activity reports here, with msg.what as the request's code and msg.obj
     * as the response body.
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VERIFY_PASSWORD_WHAT://验证密码
                    handleVerifyResult(msg.obj.toString());
                    break;
                // Code 0 reports a network failure; the isFinishing check avoids touching the
                // loading view on a closing screen.
                case 0://网络异常
                    ToastUtils.showToast("网络异常，请检查网络。",1000);
                    if (!isFinishing()) {
                        dismissLoading();
                    }
                    break;
                case USER_INFO_WHAT://获取患者信息
                    Type userInfoType = new TypeToken<CommentData<UserMessageResult>>() {
                    }.getType();
                    CommentData<UserMessageResult> commentData = new Gson().fromJson(msg.obj.toString(), userInfoType);
                    if (commentData.isSuccess()) {
                        // This overwrites the header text that initData built from the extras.
                        infoView.setText(commentData.getData().getUserSex() + "    "+commentData.getData().getUserAge() + "岁");
                    }
                    break;
                // This handles the response to submitDiagnose.
                case 1://开诊断
                    handleSubmitResult(msg.obj.toString());
                    if (!isFinishing()) {
                        dismissLoading();
                    }
                    break;
            }
        }
    };
}

/*
 * Lists each hospital's fee rate in an editable field and submits a changed rate when the field
 * loses focus. The focus listener parses the text as a whole number and shows a toast for values
 * above 100. Otherwise it passes the id and the raw text to submitRate on the hosting
 * MoneyAlocationActivity, and the activity must be of that class or the cast throws.
 */
package come.yifeng.huaqiao_doctor.adapter.team;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.team.MoneyAlocationActivity;
import come.yifeng.huaqiao_doctor.model.TeamHospitalFee;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;

import java.util.List;

/**
 * 医院诊金比率的列表
 */
public class HospitalFeeAdapter extends BaseAdapter {
    private List<TeamHospitalFee> hospitalFees;

    private Activity activity;

    private LayoutInflater inflater;

    /**
     * 构造器
     */
    public HospitalFeeAdapter(List<TeamHospitalFee> hospitalFees, Activity activity) {
        this.hospitalFees = hospitalFees;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return hospitalFees == null ? 0 : hospitalFees.size();
    }

    @Override
    public Object getItem(int position) {
        return hospitalFees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HospitalFeeViewHolder holder = null;
        if (convertView == null) {
            holder = new HospitalFeeViewHolder();

            convertView = inflater.inflate(R.layout.moneyalocation_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rate = (EditText) convertView.findViewById(R.id.edt_rate);

            convertView.setTag(holder);
        } else {
            holder = (HospitalFeeViewHolder) convertView.getTag();
        }

        final TeamHospitalFee hospitalFee = hospitalFees.get(position);

        holder.name.setText(hospitalFee.getName());
        holder.rate.setText(hospitalFee.getRate() + "");

        final HospitalFeeViewHolder rateHolder = holder;
        // Attached on every bind, this replaces the recycled field's listener so the submission
        // uses this row's hospitalFee.
        holder.rate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //当获得焦点的时候不做处理
                if (!hasFocus) {
                    String rate = rateHolder.rate.getText().toString();

                    int rateValue;
                    try {
                        // Text that is not a whole number, such as "" or "12.5", makes the handler
                        // return with no toast and no submission.
                        rateValue = Integer.parseInt(rate);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Exactly 100 is accepted, so "100" is submitted while "101" only shows the
                    // toast and leaves the typed text in the field.
                    if (rateValue > 100) {
                        ToastUtils.showToast("诊金比率不能大于100%", 1000);
                    } else {
                        // submitRate receives the original text rather than rateValue, so "080" is
                        // passed on as "080", not "80".
                        rateHolder.rate.clearFocus();
                        ((MoneyAlocationActivity) activity).submitRate(hospitalFee.getId(), rate);
                    }
                }
            }
        });

        return convertView;
    }

    private class HospitalFeeViewHolder {
        private TextView name;

        private EditText rate;
    }
}

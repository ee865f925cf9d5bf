package come.yifeng.huaqiao_doctor.adapter.sickness;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.DiagnoseList;

import java.util.List;

/**
 * 诊断列表适配器：每行一条诊断（诊断类型、疾病名称、是否待查）
 */
public class DiagnoseAdapter extends BaseAdapter {

    private List<DiagnoseList> diagnoses;
    private LayoutInflater inflater;

    public DiagnoseAdapter(List<DiagnoseList> diagnoses, Activity activity) {
        this.diagnoses = diagnoses;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return diagnoses == null ? 0 : diagnoses.size();
    }

    @Override
    public Object getItem(int i) {
        return diagnoses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DiagnoseViewHolder holder = null;
        if (view == null) {
            holder = new DiagnoseViewHolder();
            view = inflater.inflate(R.layout.diagnose_item, null);
            holder.typeView = (TextView) view.findViewById(R.id.tv_title);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.checkView = (TextView) view.findViewById(R.id.tv_data);
            view.setTag(holder);
        } else {
            holder = (DiagnoseViewHolder) view.getTag();
        }
        DiagnoseList diagnose = diagnoses.get(i);
        holder.typeView.setText(diagnose.getDiagnosisTypeEnum());//诊断类型
        holder.nameView.setText(diagnose.getDiseaseName());//疾病名称
        holder.checkView.setText("待查：" + (diagnose.getIsWaitCheck() == null ? "" : diagnose.getIsWaitCheck()));
        return view;
    }

    private class DiagnoseViewHolder {
        private TextView typeView;
        private TextView nameView;
        private TextView checkView;
    }
}

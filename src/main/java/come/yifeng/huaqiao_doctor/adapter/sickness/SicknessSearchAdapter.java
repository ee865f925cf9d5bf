package come.yifeng.huaqiao_doctor.adapter.sickness;

import android.app.Activity;

import java.util.List;

/**
 * 选择疾病列表适配器：疾病所属系统，每行一个名称（行与 ChooseSicknessAdapter 相同）
 */
public class SicknessSearchAdapter extends ChooseSicknessAdapter {

    public SicknessSearchAdapter(List<String> names, Activity activity) {
        super(names, activity);
    }
}

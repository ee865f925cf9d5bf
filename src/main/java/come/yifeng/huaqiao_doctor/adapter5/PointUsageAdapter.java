package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;

import come.yifeng.huaqiao_doctor.model.PointUsage;

import java.util.List;

/**
 * 兑换记录: what the points were exchanged for, when, and how many; rows as in PointIncomeAdapter.
 */
public class PointUsageAdapter extends PointIncomeAdapter {

    public PointUsageAdapter(Context context, List<PointUsage> points) {
        super(points, context);
    }
}

package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;

import java.util.List;

/**
 * The patient message list under the name fragment/MessageFragment uses; the rows are those of
 * InquiryRecordAdapter, the adapter PatientMessageFragment uses for the same list.
 */
public class MessagePatientAdapter extends InquiryRecordAdapter {

    public MessagePatientAdapter(List<String> items, Activity activity) {
        super(items, activity);
    }
}

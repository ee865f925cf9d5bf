package come.yifeng.huaqiao_doctor.adapter2;

import android.content.Context;

import com.hyphenate.chat.EMConversation;

import come.yifeng.huaqiao_doctor.model.DoctorConsulltation;

import java.util.List;

/**
 * Doctor-to-doctor consult rows: the other doctor's avatar and name, the start time, the last
 * message of the group and its unread count.
 */
public class TeamConsultRecordAdapter extends ConversationRecordAdapter<DoctorConsulltation> {

    public TeamConsultRecordAdapter(List<DoctorConsulltation> consultations, Context context,
                                    List<EMConversation> conversations) {
        super(consultations, context, conversations);
    }

    @Override
    protected String doctorIdOf(DoctorConsulltation record) {
        return record.getDoctorUserId();
    }

    @Override
    protected String nameOf(DoctorConsulltation record) {
        return record.getDoctorUserName();
    }

    @Override
    protected String timeOf(DoctorConsulltation record) {
        return shownTime(record.getBeginTime());
    }

    @Override
    protected String descriptionOf(DoctorConsulltation record) {
        return record.getIllnessDescribe();
    }
}

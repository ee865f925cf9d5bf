package come.yifeng.huaqiao_doctor.adapter2;

import android.content.Context;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.model.InquiryConsulationList;

import java.util.List;

/**
 * Consultation rows: the inviting doctor's avatar, the group name, type and booked time, the last
 * message of the group and its unread count.
 */
public class InquiryConsultationAdapter extends ConversationRecordAdapter<InquiryConsulationList> {

    public InquiryConsultationAdapter(List<InquiryConsulationList> consultations, Context context,
                                      List<EMConversation> conversations) {
        super(consultations, context, conversations);
    }

    @Override
    protected String doctorIdOf(InquiryConsulationList record) {
        return record.getDoctorUserId();
    }

    @Override
    protected String nameOf(InquiryConsulationList record) {
        return record.getGroupName();
    }

    @Override
    protected String timeOf(InquiryConsulationList record) {
        return record.getType() + "  " + shownTime(record.getBookingTime());
    }

    @Override
    protected String descriptionOf(InquiryConsulationList record) {
        return record.getIllnessDescription();
    }
}

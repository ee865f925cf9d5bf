package come.yifeng.huaqiao_doctor.model;

/**
 * One patient consultation (患者咨询): the patient, the IM group of the talk, the consultation id
 * and the time of the last message ("yyyy-MM-dd'T'HH:mm:ss").
 */
public class DoctorHomeList {
    private String consultingId;
    private String groupId;
    private String userId;
    private String userName;
    private String lastMessageTime;

    public String getConsultingId() {
        return consultingId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }
}

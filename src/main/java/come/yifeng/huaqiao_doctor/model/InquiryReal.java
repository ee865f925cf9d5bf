/*
 * Pairs a GroupInfoBean, which holds a group name and group user id, with a list of
 * InquiryRealDoctorList entries. Accessors store and return both references unchanged.
 */
package come.yifeng.huaqiao_doctor.model;

import java.util.List;

public class InquiryReal {

    private GroupInfoBean groupInfo;
    private List<InquiryRealDoctorList> doctorList;

    public GroupInfoBean getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfoBean groupInfo) {
        this.groupInfo = groupInfo;
    }

    public List<InquiryRealDoctorList> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<InquiryRealDoctorList> doctorList) {
        this.doctorList = doctorList;
    }

    @Override
    public String toString() {
        // GroupInfoBean does not override toString, so groupInfo prints as its class name and hash
        // code, or as null. doctorList prints through List.toString, which calls each element's
        // own toString.
        return "InquiryReal{" +
                "groupInfo=" + groupInfo +
                ", doctorList=" + doctorList +
                '}';
    }

    public static class GroupInfoBean {
        private String groupName;
        private String groupUserId;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupUserId() {
            return groupUserId;
        }

        public void setGroupUserId(String groupUserId) {
            this.groupUserId = groupUserId;
        }
    }
}

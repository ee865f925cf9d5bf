/*
 * Pairs a group name with a list of SignPerson children, with plain accessors and a toString for
 * logging.
 */
package come.yifeng.huaqiao_doctor.model;

import java.util.List;

public class MyGroup {
    /**
     * The field name starts with a capital letter, but the accessors are getGroupName and
     * setGroupName.
     */
    private String GroupName;
    private List<SignPerson> childList;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public List<SignPerson> getChildList() {
        return childList;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setChildList(List<SignPerson> childList) {
        this.childList = childList;
    }

    @Override
    public String toString() {
        // Prints childList through the list's own toString, which in turn calls each SignPerson's
        // toString.
        return "MyGroup{" +
                "GroupName='" + GroupName + '\'' +
                ", childList=" + childList +
                '}';
    }
}

/*
 * Holds one team's data as plain fields, each with a getter and a setter, and is Serializable so
 * whole instances can go through Java serialization; no method checks or derives any value.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

public class TeamCreate implements Serializable {
  /**
   * teamState is a String, separate from the two booleans openState and state; nothing in this
   * class links the three.
   */
  private String teamState;
  private boolean openState;
  private boolean state;
  private String adminDoctorId;
  /**
   * Both date fields keep the raw strings they were set with; nothing here parses or formats them.
   */
  private String createDate;
  /**
   * curMemberCount and maxMemberCount are independent ints: the setters accept any value, so
   * nothing keeps the current count at or below the maximum.
   */
  private int curMemberCount;
  private String icon;
  private String id;
  private int maxMemberCount;
  private String name;
  /**
   * type is a bare int with no range check, and this class gives it no defined meaning.
   */
  private int type;
  private String updateDate;
  private String serviceContent;

  private String chatgroupId;//会话id

  public String getServiceContent() {
    return serviceContent;
  }

  public void setServiceContent(String serviceContent) {
    this.serviceContent = serviceContent;
  }

  public String getAdminDoctorId() {
    return adminDoctorId;
  }

  public void setAdminDoctorId(String adminDoctorId) {
    this.adminDoctorId = adminDoctorId;
  }

  public String getCreateDate() {
    return createDate;
  }

  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }

  public int getCurMemberCount() {
    return curMemberCount;
  }

  public void setCurMemberCount(int curMemberCount) {
    this.curMemberCount = curMemberCount;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public int getMaxMemberCount() {
    return maxMemberCount;
  }

  public void setMaxMemberCount(int maxMemberCount) {
    this.maxMemberCount = maxMemberCount;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isOpenState() {
    return openState;
  }

  public void setOpenState(boolean openState) {
    this.openState = openState;
  }

  public boolean isState() {
    return state;
  }

  public void setState(boolean state) {
    this.state = state;
  }

  public String getTeamState() {
    return teamState;
  }

  public void setTeamState(String teamState) {
    this.teamState = teamState;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getUpdateDate() {
    return updateDate;
  }

  public void setUpdateDate(String updateDate) {
    this.updateDate = updateDate;
  }

  @Override
  public String toString() {
    // Lists every field except chatgroupId, quoting string values; a null string appears as the
    // text null inside the quotes, e.g. name='null'.
    return "TeamCreate{" +
            "adminDoctorId='" + adminDoctorId + '\'' +
            ", createDate='" + createDate + '\'' +
            ", curMemberCount=" + curMemberCount +
            ", icon='" + icon + '\'' +
            ", id='" + id + '\'' +
            ", maxMemberCount=" + maxMemberCount +
            ", name='" + name + '\'' +
            ", openState=" + openState +
            ", state=" + state +
            ", teamState='" + teamState + '\'' +
            ", type=" + type +
            ", updateDate='" + updateDate + '\'' +
            ", serviceContent='" + serviceContent + '\'' +
            '}';
  }

  public String getChatgroupId() {
    return chatgroupId;
  }

  public void setChatgroupId(String chatgroupId) {
    this.chatgroupId = chatgroupId;
  }
}

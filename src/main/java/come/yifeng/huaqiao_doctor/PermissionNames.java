/*
 * Holds the app-scoped permission names for push message delivery, each prefixed with the
 * application id.
 */
package come.yifeng.huaqiao_doctor;

public final class PermissionNames {

  public static final class PushPermissions {
    public static final String receiveMessagePermission = "come.yifeng.huaqiao_doctor.permission.C2D_MESSAGE";
    public static final String mipushReceivePermission = "come.yifeng.huaqiao_doctor.permission.MIPUSH_RECEIVE";
  }
}

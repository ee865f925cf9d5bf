package come.yifeng.huaqiao_doctor.im.domain;

/**
 * A robot account of the IM service (an automatic answerer), kept in ImHelper's robot list by its
 * user name. Messages to a robot carry the attribute "em_robot_message".
 */
public class RobotUser {
}

package come.yifeng.huaqiao_doctor.model;

/**
 * The team message a join application creates, as the server returns it: the same fields as a row
 * of the join-application list.
 */
public class TeamInvite extends TeamJionList {
}

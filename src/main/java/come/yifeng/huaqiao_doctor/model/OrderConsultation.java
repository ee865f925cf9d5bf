package come.yifeng.huaqiao_doctor.model;

/**
 * Reply of a consultation booking; the booking screens read only the envelope around it.
 */
public class OrderConsultation {
}

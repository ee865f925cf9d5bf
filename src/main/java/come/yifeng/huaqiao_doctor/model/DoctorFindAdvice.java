package come.yifeng.huaqiao_doctor.model;

/**
 * The doctor's advice on one inquiry; empty when none has been written yet.
 */
public class DoctorFindAdvice {
    private String advice;

    public String getAdvice() {
        return advice;
    }
}

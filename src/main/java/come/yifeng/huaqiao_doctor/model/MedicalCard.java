package come.yifeng.huaqiao_doctor.model;

/**
 * A client's medical card: its number and the hospital that issued it.
 */
public class MedicalCard {
    private String medical_card_id;
    private HospitalBean hospital;

    public String getMedical_card_id() {
        return medical_card_id;
    }

    public HospitalBean getHospital() {
        return hospital;
    }

    public static class HospitalBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}

package come.yifeng.huaqiao_doctor.model;

/**
 * The doctor's inquiry-audit setting: auditStatus "审核" means new inquiries are audited.
 */
public class AuditResult {
    private String auditStatus;

    public String getAuditStatus() {
        return auditStatus;
    }
}

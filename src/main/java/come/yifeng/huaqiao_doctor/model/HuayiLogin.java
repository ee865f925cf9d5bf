/*
 * Mirrors the reply of the first login step: success and message at the top, and
 * data.verification.description two levels down, with one static class for each level.
 */
package come.yifeng.huaqiao_doctor.model;

/**
 * Reply of the first login step (account → SMS code), read without the CommentData envelope.
 */
public class HuayiLogin {
    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VerificationBean verification;

        public VerificationBean getVerification() {
            return verification;
        }
    }

    /**
     * Declared at the top level of HuayiLogin, not inside DataBean, although only DataBean refers
     * to it.
     */
    public static class VerificationBean {
        private String description;

        public String getDescription() {
            return description;
        }
    }
}

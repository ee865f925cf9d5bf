package come.yifeng.huaqiao_doctor.model;

/**
 * Reply data of a file upload: where the stored file can be fetched.
 */
public class FileResult {
    private String url;

    public String getUrl() {
        return url;
    }
}

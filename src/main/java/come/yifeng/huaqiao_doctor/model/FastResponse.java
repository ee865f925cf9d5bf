package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

/**
 * A reply template (快速提问 / 快速回答 and the other template kinds): its id and text.
 */
public class FastResponse implements Serializable {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}

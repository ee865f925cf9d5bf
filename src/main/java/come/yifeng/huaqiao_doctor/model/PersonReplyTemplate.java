package come.yifeng.huaqiao_doctor.model;

import java.util.List;

/**
 * A group of reply templates: its title and the templates in it.
 */
public class PersonReplyTemplate {
    private String title;
    private List<FastResponse> mList;

    public String getTitle() {
        return title;
    }

    public List<FastResponse> getmList() {
        return mList;
    }
}

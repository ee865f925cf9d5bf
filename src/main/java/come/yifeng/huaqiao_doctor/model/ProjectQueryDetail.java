package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of one project: name, count, unit price and amount, and the departments that can
 * carry it out (viewComItemFlow). organId is the department chosen for it.
 */
public class ProjectQueryDetail implements Serializable {
    private String itemId;
    private String itemName;
    private int quantity;
    private float price;
    private float money;
    private String organId;
    private List<ViewComItemFlowBean> viewComItemFlow;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public float getPrice() {
        return price;
    }

    public float getMoney() {
        return money;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public List<ViewComItemFlowBean> getViewComItemFlow() {
        return viewComItemFlow;
    }

    /**
     * A department that carries out the project.
     */
    public static class ViewComItemFlowBean implements Serializable {
        private String organId;
        private String organName;

        public String getOrganId() {
            return organId;
        }

        public String getOrganName() {
            return organName;
        }
    }
}

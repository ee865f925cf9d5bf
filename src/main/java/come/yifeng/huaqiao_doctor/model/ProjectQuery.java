package come.yifeng.huaqiao_doctor.model;

/**
 * One search result: a common order set (viewOrderId and orderName) or a single project (itemId
 * and itemName).
 */
public class ProjectQuery {
    private String viewOrderId;
    private String orderName;
    private String itemId;
    private String itemName;

    public String getViewOrderId() {
        return viewOrderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}

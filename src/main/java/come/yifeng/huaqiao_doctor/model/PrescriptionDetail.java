/*
 * Describes one common order set as read from a reply. The outer class gives the set's name, total
 * price and items, and only its assist list can be replaced afterwards, through setOrderAssists.
 * ItemsBean is Serializable and can be passed on alone, carrying its own list of possible
 * executing departments taken from ProjectQueryDetail. OrderAssistsBean and the outer class are
 * not Serializable.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * A common order set with its items and total price, and the assists (sites or specimen types)
 * an order of its kind may name.
 */
public class PrescriptionDetail {
    private String orderName;
    /**
     * Stored as given. Nothing here sums the item prices, so it need not match them, and as a
     * float it holds values like 0.1 only approximately.
     */
    private float totalPrice;
    private List<ItemsBean> items;
    private List<OrderAssistsBean> orderAssists;

    public String getOrderName() {
        return orderName;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public List<OrderAssistsBean> getOrderAssists() {
        return orderAssists;
    }

    public void setOrderAssists(List<OrderAssistsBean> orderAssists) {
        this.orderAssists = orderAssists;
    }

    /**
     * One project of the order.
     */
    public static class ItemsBean implements Serializable {
        private String itemId;
        private String itemName;
        private float price;
        /**
         * quantity and dictOrdId have getters only, so after parsing they cannot be changed, while
         * id, name, price and departments can.
         */
        private int quantity;
        private String dictOrdId;
        /**
         * Uses ProjectQueryDetail's department bean, which is Serializable, so serializing an
         * ItemsBean carries these entries along.
         */
        private List<ProjectQueryDetail.ViewComItemFlowBean> viewComItemFlow;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getDictOrdId() {
            return dictOrdId;
        }

        public List<ProjectQueryDetail.ViewComItemFlowBean> getViewComItemFlow() {
            return viewComItemFlow;
        }

        public void setViewComItemFlow(List<ProjectQueryDetail.ViewComItemFlowBean> viewComItemFlow) {
            this.viewComItemFlow = viewComItemFlow;
        }
    }

    /**
     * An exam site (assistId, assistName) or a lab specimen type (assistTypeId, assistTypeName).
     */
    public static class OrderAssistsBean {
        private String assistId;
        private String assistName;
        private String assistTypeId;
        private String assistTypeName;

        public String getAssistId() {
            return assistId;
        }

        public String getAssistName() {
            return assistName;
        }

        public String getAssistTypeId() {
            return assistTypeId;
        }

        public String getAssistTypeName() {
            return assistTypeName;
        }
    }
}

package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * One medical order as it is saved: the reason, the common set (dictOrdId), the ordering doctor,
 * the execute date, the checked object (site or specimen) and the flows, one per item with the
 * executing department. Two orders with the same values are equal, so the same order is not
 * added twice.
 */
public class OrderInfo implements Serializable {
    private String reason;
    private String dictOrdId;
    private String doctorId;
    private String executeDate;
    private String checkObjectId;
    private List<FlowsBean> flows;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDictOrdId(String dictOrdId) {
        this.dictOrdId = dictOrdId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setExecuteDate(String executeDate) {
        this.executeDate = executeDate;
    }

    public void setCheckObjectId(String checkObjectId) {
        this.checkObjectId = checkObjectId;
    }

    public void setFlows(List<FlowsBean> flows) {
        this.flows = flows;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrderInfo)) {
            return false;
        }
        OrderInfo other = (OrderInfo) o;
        return same(reason, other.reason) && same(dictOrdId, other.dictOrdId)
                && same(doctorId, other.doctorId) && same(executeDate, other.executeDate)
                && same(checkObjectId, other.checkObjectId) && same(flows, other.flows);
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (Object o : new Object[]{reason, dictOrdId, doctorId, executeDate, checkObjectId, flows}) {
            h = 31 * h + (o == null ? 0 : o.hashCode());
        }
        return h;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * One item of the order and the department that carries it out.
     */
    public static class FlowsBean implements Serializable {
        private String organId;
        private String itemId;

        public void setOrganId(String organId) {
            this.organId = organId;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof FlowsBean)) {
                return false;
            }
            FlowsBean other = (FlowsBean) o;
            return same(organId, other.organId) && same(itemId, other.itemId);
        }

        @Override
        public int hashCode() {
            return (organId == null ? 0 : organId.hashCode()) * 31 + (itemId == null ? 0 : itemId.hashCode());
        }
    }
}

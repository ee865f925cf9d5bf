package come.yifeng.huaqiao_doctor.model;

/**
 * One row of the consultation-fee table: service name, people served, unit price and total.
 */
public class MyMoney {
    private String name;
    private String count;
    private String price;
    private String total;

    public MyMoney(String name, String count, String price, String total) {
        this.name = name;
        this.count = count;
        this.price = price;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }
}

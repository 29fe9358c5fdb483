/*
 * One list row with selection flags, a combo title and price, and id, coupon_price and name
 * strings. toString prints most of them for logging.
 */
package cn.pridavo.xlive.bean;

public class AdvanceListData {
    public boolean isTaocan = false;
    public boolean isSelect = false;
    public String combo_title;
    public int combo_price;
    public String id;
    public String coupon_price;
    public String name;
    /**
     * 是否能用红包
     */
    public boolean isCanUseHongbao = false;

    @Override
    public String toString() {
        // isCanUseHongbao is left out, so that flag never shows in the printed text.
        return "AdvanceListData{" +
                "isTaocan=" + isTaocan +
                ", isSelect=" + isSelect +
                ", combo_title='" + combo_title + '\'' +
                ", combo_price=" + combo_price +
                ", id='" + id + '\'' +
                ", coupon_price='" + coupon_price + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

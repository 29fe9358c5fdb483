package cn.pridavo.xlive.bean;

/**
 * A hotel facility: its name and icon.
 */
public class SupportingEntity {

    public String title;
    public int res;

    public SupportingEntity(String title, int res) {
        this.title = title;
        this.res = res;
    }
}

package cn.pridavo.xlive.bean;

/**
 * A photo category tab and whether it is selected.
 */
public class PhotoTitle {

    public String titleName;
    public boolean isSelect;

    public PhotoTitle(String titleName, boolean isSelect) {
        this.titleName = titleName;
        this.isSelect = isSelect;
    }
}

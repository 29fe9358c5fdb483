package cn.pridavo.xlive.bean;

/**
 * One package (set meal) text of a room.
 */
public class TaoCanData {

    public String taocan;

    public TaoCanData(String taocan) {
        this.taocan = taocan;
    }
}

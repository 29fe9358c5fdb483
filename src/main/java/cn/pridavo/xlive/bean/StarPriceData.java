package cn.pridavo.xlive.bean;

/**
 * Reply of getStarPrice: the lowest price for three, four and five stars and for tickets.
 */
public class StarPriceData {

    public DataEntity data;

    public static class DataEntity {
        public int three;
        public int four;
        public int five;
        public int ticket;
    }
}

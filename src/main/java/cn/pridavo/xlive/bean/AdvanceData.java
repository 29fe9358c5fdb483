/*
 * Response shape for a booking preview. Status, msg and code wrap one data block with hotel and
 * room titles, dates, night and breakfast counts, discount and prices, and the combo and coupon
 * lists.
 */
package cn.pridavo.xlive.bean;

import java.util.List;

public class AdvanceData {

    public int status;

    public DataEntity data;
    public String msg;
    public String code;

    public static class DataEntity {
        public String hotel_id;
        public String hotel_name;
        public String room_title;
        public String bed_title;
        public String live_tips;
        public String checkin_date;
        public String checkout_date;
        public int night_amount;
        public int breakfast_amount;
        public float discount;
        public String original_total_price;
        /**
         * total_price is an int while original_total_price is a string, so comparing them needs a
         * parse first.
         */
        public int total_price;
        public String sale_price_id;
        public List<ComboEntity> combo;
        /**
         * Raw List with no element type, so this class fixes nothing about what its items are.
         */
        public List coupon;
        public static class ComboEntity {
            public String combo_id;
            public String combo_title;
            public int combo_price;
            public String combo_content;
            /**
             * Starts false for each combo until something sets it.
             */
            public boolean isSelect=false;
        }
    }
}

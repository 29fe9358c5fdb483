/*
 * Response for one ticket. data holds a ticketInfo record, a list of screenings and a userInfo
 * list. Nearly all ticket fields are strings, including counts, limits and flags such as
 * is_need_id_card, so callers parse them.
 */
package cn.pridavo.xlive.bean;

import java.util.List;

public class DoorTicket {

    public int status;
    public String code;
    public String msg;

    public DataEntity data;

    public static class DataEntity {

        public TicketInfoEntity ticketInfo;

        public List<ScreeningListEntity> screeningList;
        /**
         * Wildcard list, so this class fixes no element type.
         */
        public List<?> userInfo;

        public static class TicketInfoEntity {
            public String ticket_id;
            public String scenery_id;
            public String supplier_id;
            public String name;
            public String contained_items;
            public String consumers;
            public String amount;
            public String get_ticket_mode;
            public String is_screening;
            public String ticket_type;
            public String scenery_name;
            public String max_sale_qty;
            public String min_sale_qty;
            public String consumers_name;
            public String ticket_type_name;
            public String amount_advice;
            public String amount_advice_cn;
            public String reservecheck_way;
            public String travel_date;
            public String reserve_before_days;
            public String reserve_before_time;
            public String reserve_total_tickets;
            public String reserve_days_limit;
            public String ticket_tips;
            public String is_need_id_card;
            public String is_need_mail;
            public String is_real_name;
            public String is_passport;
            /**
             * vivi_price is an int and coupon_rate a float, unlike amount and amount_advice, which
             * stay strings.
             */
            public int vivi_price;
            public float coupon_rate;
        }

        /**
         * Field names are capitalised, so a source that maps by field name must use these exact
         * spellings.
         */
        public static class ScreeningListEntity {
            public String ShowId;
            public String ShowName;
            public String ShowBeginTime;
            public String ShowEndTime;
            public String LeftAmount;
        }
    }
}

/*
 * Order fields gathered in one object: product, room, hotel and supplier ids, prices, night count,
 * dates, contact and check-in person, invoice details, location and user. Types are mixed:
 * product_id, room_id, supplier_id and user_id are ints while hotel_id and combo_id are strings,
 * and total_price is a string while user_price is an int.
 */
package cn.pridavo.xlive.bean;

public class OrderData {
    public int product_id;
    public int room_id;
    public int user_price;
    public String combo_id;
    public String hotel_id;
    public String original_total_price;
    public int night_amount;
    public String total_price;
    public String captcha;
    public String mobile;
    public String postcode;
    public int is_login;
    public String invoice_header;
    public int courecord_id;
    public String invoice_owner;
    public String invoice_code;
    public String invoice_mobile;
    public String checkin_person;
    public String checkin_person_phone;
    public String checkout_date;
    public String checkin_date;
    public int supplier_id;
    public String address;
    public String city;
    public String user_name;
    public int star_level;
    public String distance;
    public String longitude;
    public String latitude;
    public int user_id;
    public int room_num;

}

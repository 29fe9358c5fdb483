/*
 * A mutable request holder: screens set the filters and page on it. Being Serializable, it travels
 * whole in an Intent extra, including the brand_id array.
 */
package cn.pridavo.xlive.bean;

import java.io.Serializable;

/**
 * A hotel or ticket search: the filters and the page sent with getSearchData. Passed between
 * screens as the extra "SEARTCHDATA".
 */
public class SearchData implements Serializable {

    /**
     * Numeric filters left unset are 0 and the strings null.
     */
    public int price;
    public int star_level;
    public String star_level_arr;
    public String[] brand_id;
    public int distance_top;
    public String longitude;
    public String latitude;
    public String hotel_id;
    public int distance;
    public String city;
    public int order_type;
    public int sort_type;
    public int page;
    public int pagesize;
    public String keyword;
    /** 1 ticket, 2 hotel */
    public int type;
    public String travel_date;
    public String checkin_date;
    public String checkout_date;

    @Override
    public String toString() {
        // Leaves out star_level_arr, brand_id, distance_top and sort_type, so a logged search does
        // not show them.
        return "SearchData{" +
                "price=" + price +
                ", star_level=" + star_level +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", hotel_id='" + hotel_id + '\'' +
                ", distance=" + distance +
                ", city='" + city + '\'' +
                ", order_type=" + order_type +
                ", page=" + page +
                ", pagesize=" + pagesize +
                ", keyword='" + keyword + '\'' +
                ", type=" + type +
                ", travel_date='" + travel_date + '\'' +
                ", checkin_date='" + checkin_date + '\'' +
                ", checkout_date='" + checkout_date + '\'' +
                '}';
    }
}

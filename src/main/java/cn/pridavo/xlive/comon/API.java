/*
 * Only compile-time String constants, each api/ followed by its own name. The compiler inlines
 * them into every class that uses them, so a changed value takes effect only where those classes
 * are rebuilt.
 */
package cn.pridavo.xlive.comon;

/**
 * API paths, relative to the base URL (string resource base_url). Each value is distinct: a screen
 * listens for className + path.
 */
public class API {
    /**
     * No leading slash: against a base URL ending in a slash, the path is appended to the base
     * path instead of replacing it.
     */
    public static final String getRegister = "api/getRegister";
    public static final String getSmsCode = "api/getSmsCode";
    public static final String setLogin = "api/setLogin";
    public static final String getPassword = "api/getPassword";
    public static final String getName = "api/getName";
    public static final String getFace = "api/getFace";
    /**
     * Reply read as StarPriceData.
     */
    public static final String getStarPrice = "api/getStarPrice";
    public static final String getCityData = "api/getCityData";
    public static final String getHotCity = "api/getHotCity";
    public static final String getHotelNames = "api/getHotelNames";
    /**
     * Sent with the filters and page of SearchData.
     */
    public static final String getSearchData = "api/getSearchData";
    public static final String getSearchDialog = "api/getSearchDialog";
    public static final String getHotelDetail = "api/getHotelDetail";
    public static final String getNearbyHotel = "api/getNearbyHotel";
    /**
     * Reply read as Photo.
     */
    public static final String getHotelImgsById = "api/getHotelImgsById";
    public static final String getRoomDetail = "api/getRoomDetail";
    public static final String getHotelComment = "api/getHotelComment";
    public static final String getSetcomment = "api/getSetcomment";
    public static final String getProductDetail = "api/getProductDetail";
    public static final String getContactList = "api/getContactList";
    public static final String setOrder = "api/setOrder";
    public static final String getProductDoorTicketDetail = "api/getProductDoorTicketDetail";
    public static final String getDoorFileds = "api/getDoorFileds";
    /**
     * Takes a TicketOrder as JSON in the form field ticket_order.
     */
    public static final String getDoorTicketOrder = "api/getDoorTicketOrder";
    public static final String getOrderDetail = "api/getOrderDetail";
    public static final String setAliPaly = "api/setAliPaly";
    public static final String setWeiXinPaly = "api/setWeiXinPaly";
    public static final String getCheckLog = "api/getCheckLog";
    /**
     * Differs from getOrderDetail by the repeated Order; broadcast actions match on the whole
     * string, so a screen can listen for both without overlap.
     */
    public static final String getOrderOrderDetail = "api/getOrderOrderDetail";
    public static final String setCancelPay = "api/setCancelPay";
    public static final String commitRefund = "api/commitRefund";
    public static final String getRefund = "api/getRefund";
    public static final String setFeedback = "api/setFeedback";
    /**
     * Reply read as ShareCodeResult.
     */
    public static final String getFavourData = "api/getFavourData";
    public static final String setMyFavour = "api/setMyFavour";
    public static final String getMyFavourList = "api/getMyFavourList";
    /**
     * Reply read as VersionData.
     */
    public static final String getUpdeteVersion = "api/getUpdeteVersion";
}

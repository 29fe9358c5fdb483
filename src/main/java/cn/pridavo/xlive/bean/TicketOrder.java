package cn.pridavo.xlive.bean;

/**
 * A ticket order, sent as JSON in the form field "ticket_order" of getDoorTicketOrder. The field
 * names are the JSON keys.
 */
public class TicketOrder {

    public int PriceId;
    public String TravelDate;
    public int Tickets;
    public int TCAmount;
    public int AgentAmount;
    public int Price;
    public String userCity;
    public String userLatitude;
    public String userLongitude;
    public String supplierId;
    public String TravelerIdCardNo;
    public String BookEmail;
    public int ViviAmount;
    public String sceneryId;
    public String TravelerName;
    public String TravelerMobile;
    public int userId;
    public String MobileIdentifier;
    public ScreeningInfoEntity ScreeningInfo;

    public static class ScreeningInfoEntity {
        public String ScreeningId;
        public String BeginTime;
        public String EndTime;
    }
}

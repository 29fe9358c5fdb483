/*
 * Builds the form parameters for each backend call and hands them to HttpGetBase, with the shared
 * HttpResponController as the handler for every response. Each public method fills a fresh
 * RequestParams from its arguments or from a SearchData or OrderData bean, then calls either get,
 * which sends at once, or post, which schedules the send on BaseApp.mHandler. The className
 * argument is passed through unchanged as the action string for that request. Passwords go through
 * MD5Utils.encode before they are put into the parameters. One instance is created eagerly and
 * shared through getInstance.
 */
package cn.pridavo.xlive.httpGet;

import android.text.TextUtils;

import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.bean.OrderData;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.MD5Utils;

import com.loopj.android.http.RequestParams;

public class HttpGetController {
	/**
	 * Created when the class loads, so the private constructor runs then.
	 * HttpResponController.getInstance must already be usable at that point.
	 */
	private static HttpGetController controller = new HttpGetController();
	/**
	 * The single response handler passed with every request this controller sends, whether by get
	 * or post.
	 */
	private HttpResponController responController;
	public static HttpGetController getInstance(){
		return controller;
	}
	private HttpGetController(){
		responController = HttpResponController.getInstance();
	}
	/**
	 * Sends on the calling thread right away through a new HttpGetBase, with no delay. Requests
	 * sent this way can therefore go out before a post issued earlier that is still waiting out
	 * its delay.
	 */
	private void get(final String uri,final RequestParams params,final String action){
		HttpGetBase.newInstance().get(uri,params, action,responController);
	}
	// 延迟500毫秒后发起请求
	private void post(final String uri,final RequestParams params,final String action){
		// The Runnable captures uri, params and action, and runs on the thread that
		// BaseApp.mHandler belongs to. BaseApp.mHandler must therefore be set before any post
		// call. Any change made to params during the delay is what actually gets sent.
		BaseApp.mHandler.postDelayed(new Runnable() {
			public void run() {
				HttpGetBase.newInstance().post(uri,params, action,responController);
			}
		},500);
	}

	/**
	 * 注册信息的请求方法
	 * @param realname
	 * @param mobile
	 * @param password
	 * @param smscode
	 * @param className
	 */
	public void getRegister(String realname,String mobile,String password,String smscode,String className){
		// Sends realname, mobile, the hashed password and the SMS code together in one post.
		RequestParams params = new RequestParams();
		params.put("realname", realname);
		params.put("mobile", mobile);
		// Only the MD5 digest of the password is put in the parameters; the plain text is not
		// sent.
		params.put("password", MD5Utils.encode(password));
		params.put("smscode", smscode);
		post(API.getRegister, params, className);
	}

	/**
	 * 获取验证码
	 * @param mobile
	 * @param type
	 * @param className
	 */
	public void getSmsCode(String mobile,int type,String className){
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		// type is sent as an int, and the server decides what kind of code to issue from it.
		params.put("type", type);
		post(API.getSmsCode, params, className);
	}
	
	/**
	 * 登录
	 * @param type 登录类型
	 * @param mobile
	 * @param password
	 * @param smsCode
	 * @param className
	 */
	public void setLogin(int type,String mobile,String password,String smsCode,String className){
		// Same fields as registration minus realname, plus the login type. The password is hashed
		// here as well.
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("mobile", mobile);
		params.put("password", MD5Utils.encode(password));
		params.put("smscode", smsCode);
		post(API.setLogin, params, className);
	}
	
	/**
	 * 查询条件
	 * @param searchData
	 * @param className
	 */

	public void getSearchData(SearchData searchData,String className){
		// Copies the SearchData fields one by one into the form. Fields left at their defaults are
		// still sent, apart from the distance and date cases below.
		RequestParams params = new RequestParams();
		params.put("price",searchData.price);
		params.put("star_level",searchData.star_level);
		params.put("longitude",searchData.longitude);
		params.put("star_level_arr", searchData.star_level_arr);
		params.put("brand_id", searchData.brand_id);
		params.put("distance_top", searchData.distance_top);
		params.put("latitude",searchData.latitude);
		params.put("hotel_id",searchData.hotel_id);
		// A distance of 0 is replaced by 1, so 0 sends "1" while 5 sends 5. The server never
		// receives a zero distance.
		if(searchData.distance==0){
			params.put("distance", 1);
		}else{
			params.put("distance", searchData.distance);
		}
		params.put("city",searchData.city);
		params.put("order_type", searchData.order_type);
		params.put("sort_type", searchData.sort_type);
		params.put("page", searchData.page);
		params.put("pagesize", searchData.pagesize);
		params.put("keyword", searchData.keyword);
		params.put("type", searchData.type);
		// Type 1 adds only travel_date; type 2 adds checkin_date and checkout_date. Any other type
		// sends neither date.
		if(searchData.type==1){
			params.put("travel_date", searchData.travel_date);
		}else if(searchData.type==2){
			params.put("checkin_date", searchData.checkin_date);
			params.put("checkout_date", searchData.checkout_date);
		}
		
		post(API.getSearchData, params, className);
	}
	
	/**
	 * 浏览记录
	 * @param user_id
	 * @param page(页码)
	 * @param pagesize(数据条数)
	 * @param className
	 */
	public void getCheckLog(int user_id,int page,int pagesize,int type,String className){
		// Paged query: page and pagesize are passed exactly as given, with no range check.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("type",type);
		params.put("page",page);
		params.put("pagesize", pagesize);
		post(API.getCheckLog, params, className);
	}
	
	/**
	 * 设置优惠卷
	 * @param user_id
	 * @param coupon_code
	 * @param className
	 */
	public void setMyFavour(int user_id,String coupon_code,String className){
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("coupon_code", coupon_code);
		post(API.setMyFavour, params, className);
	}
	
	/**
	 * 获取可用优惠券列表
	 * @param user_id
	 * @param page(页码)
	 * @param pagesize(数据条目)
	 * @param className
	 */
	public void getMyFavourList(int user_id,int page,int pagesize,String className){
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("pagesize", pagesize);
		post(API.getMyFavourList, params, className);
	}
	
	/**
	 * 获取房态数据
	 * @param room_id
	 * @param className
	 */
	public void getRoomDetail(int room_id,String className){
		RequestParams params = new RequestParams();
		params.put("room_id", room_id);
		post(API.getRoomDetail, params, className);
	}
	
	/**
	 * 获取首页筛选条件
	 * @param className
	 */
	public void getSearchDialogData(String className){
		// Carries no parameters and goes out through get, so it is sent without the 500 ms delay.
		RequestParams params = new RequestParams();
		get(API.getSearchDialog, params, className);
	}
	/**
	 * 获取产品详情数据
	 * @param room_id
	 * @param user_id
	 * @param checkin_date
	 * @param checkout_date
	 * @param supplier_id
	 * @param product_id
	 * @param className
	 */
	public void getProductDetail(String room_id,int user_id,String checkin_date,
			String checkout_date,int supplier_id,int product_id,String className){
		// room_id arrives as a String here, while supplier_id and product_id are ints. Each is put
		// under its own key exactly as given.
		RequestParams params = new RequestParams();
		params.put("room_id", room_id);
		params.put("user_id", user_id);
		params.put("checkin_date", checkin_date);
		params.put("checkout_date", checkout_date);
		params.put("supplier_id", supplier_id);
		params.put("product_id", product_id);
		post(API.getProductDetail, params, className);
	}
	/**
	 * 获取联系人
	 * @param userid
	 * @param className
	 */
	public void getContactsList(String userid,String className){
		RequestParams params= new RequestParams();
		params.put("userid", userid);
		post(API.getContactList, params, className);
	}
	/**
	 * 生成订单
	 * @param orderData
	 * @param isCheck 是否提交courecord_id
	 * @param className
	 */
	public void serOrderLogin(
		OrderData orderData
		,boolean isCheck
		,String className){
		// Sends the full booking, invoice and address fields for a logged-in user to API.setOrder.
		// It differs from serOrderNoLogin only in the optional courecord_id and the missing guest
		// identity fields.
		RequestParams params= new RequestParams();
		params.put("hotel_id", orderData.hotel_id);
		params.put("user_id",orderData.user_id);
		params.put("room_id",orderData.room_id);
		params.put("star_level",orderData.star_level);
		params.put("checkin_date", orderData.checkin_date);
		params.put("checkout_date", orderData.checkout_date);
		params.put("night_amount", orderData.night_amount);
		params.put("city", orderData.city);
		params.put("longitude", orderData.longitude);
		params.put("latitude", orderData.latitude);
		params.put("combo_id", orderData.combo_id);
		params.put("distance", orderData.distance);
		params.put("user_price", orderData.user_price);
		params.put("room_num", orderData.room_num);
		
		params.put("total_price", orderData.total_price);
		params.put("is_login", orderData.is_login);
		params.put("supplier_id", orderData.supplier_id);
		params.put("product_id", orderData.product_id);
		params.put("checkin_person", orderData.checkin_person);
		
		params.put("original_total_price", orderData.original_total_price);
		params.put("checkin_person_phone", orderData.checkin_person_phone);
		// When isCheck is false the courecord_id key is left out entirely, rather than being sent
		// empty.
		if(isCheck){
			params.put("courecord_id", orderData.courecord_id);
		}
		params.put("invoice_header", orderData.invoice_header);
		params.put("invoice_owner", orderData.invoice_owner);
		params.put("invoice_mobile", orderData.invoice_mobile);
		params.put("invoice_code", orderData.invoice_code);
		params.put("address", orderData.address);
		params.put("postcode", orderData.postcode);
		post(API.setOrder, params, className);
	}
	
	/**
	 * 生成订单(未登陆)
	 */
	public void serOrderNoLogin(OrderData orderData, String className){
		// Targets the same API.setOrder endpoint as serOrderLogin. It never sends courecord_id,
		// and it adds user_name, mobile and captcha instead.
		RequestParams params= new RequestParams();
		params.put("hotel_id", orderData.hotel_id);
		params.put("user_id",orderData.user_id);
		params.put("room_id",orderData.room_id);
		params.put("star_level",orderData.star_level);
		params.put("checkin_date", orderData.checkin_date);
		params.put("checkout_date", orderData.checkout_date);
		params.put("night_amount", orderData.night_amount);
		params.put("city", orderData.city);
		params.put("longitude", orderData.longitude);
		params.put("latitude", orderData.latitude);
		params.put("combo_id", orderData.combo_id);
		params.put("distance", orderData.distance);
		params.put("user_price", orderData.user_price);
		params.put("room_num", orderData.room_num);
				
		params.put("total_price", orderData.total_price);
		params.put("is_login", orderData.is_login);
		
		
		params.put("supplier_id", orderData.supplier_id);
		params.put("product_id", orderData.product_id);
		
		
		params.put("original_total_price", orderData.original_total_price);
		// Logs the check-in name and phone before they are added to the form.
		LogUtil.log("checkin_person==="+orderData.checkin_person);
		LogUtil.log("checkin_person_phone==="+orderData.checkin_person_phone);
		params.put("checkin_person", orderData.checkin_person);
		params.put("checkin_person_phone", orderData.checkin_person_phone);
		
		
		// These identity fields let the order be placed without a logged-in account, alongside the
		// is_login flag set on the bean.
		params.put("user_name", orderData.user_name);
		params.put("mobile", orderData.mobile);
		params.put("captcha", orderData.captcha);
		
		params.put("invoice_header", orderData.invoice_header);
		params.put("invoice_owner", orderData.invoice_owner);
		params.put("invoice_mobile", orderData.invoice_mobile);
		params.put("invoice_code", orderData.invoice_code);
		params.put("address", orderData.address);
		
		params.put("postcode", orderData.postcode);
		
		post(API.setOrder, params, className);
	}
	
	/**
	 * 忘记密码
	 */
	public void getPassword(String mobile,String password,String smsCode,String className){
		RequestParams params= new RequestParams();
		params.put("mobile", mobile);
		// The new password is hashed with MD5 in the same way as at login and registration.
		params.put("password", MD5Utils.encode(password));
		params.put("smscode", smsCode);
		post(API.getPassword, params, className);
	}
	
	/**
	 * 修改用户名
	 * @param userId
	 * @param userName
	 * @param className
	 */
	public void getName(int userId,String userName,String className){
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("userName", userName);
		post(API.getName, params, className);
	}
	/**
	 * 上传图片
	 * @param userId
	 * @param img
	 * @param className
	 */
	public void uploadFace(int userId,String img,String className){
		// img is sent as a plain string field, not as a file part.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("img", img);
		post(API.getFace, params, className);
	}
	/**
	 * 获取优惠券列表
	 * @param className
	 *
	 */
	public void getFavour(int userID ,String className){
		RequestParams params = new RequestParams();
		params.put("user_id", userID);
		post(API.getFavourData, params, className);
		
	}
	
	/**
	 * 提交反馈意见
	 */
	public void setFeedback(int userID,String content,String className){
		RequestParams params = new RequestParams();
		params.put("user_id", userID);
		params.put("content",content);
		post(API.setFeedback, params, className);
		
	}
	
	
	/**
	 * 获取支付宝支付参数
	 */

	public void setAliPaly(String order_no,int amount,String className){
		// amount is an int and is passed on without any unit conversion.
		RequestParams params = new RequestParams();
		params.put("order_no", order_no);
		params.put("amount", amount);
		post(API.setAliPaly, params, className);

	}
	/**
	 * Same parameters as setAliPaly but sent to the WeiXin payment endpoint.
	 */
	public void setWeixinPlay(String order_no,int amount,String className){
		RequestParams params = new RequestParams();
		params.put("order_no", order_no);
		params.put("amount", amount);
		post(API.setWeiXinPaly, params, className);

	}
	/*
	* 获取订单详情
	* */
	public void getOrderDetail(String order_no,String user_id,int type,String className){
		// user_id is a String here, whereas most other calls take an int user id.
		RequestParams params = new RequestParams();
		params.put("order_no", order_no);
		params.put("user_id", user_id);
		params.put("type", type);
		post(API.getOrderDetail, params, className);


	}
	/**
	 * Uses the same endpoint as setDeleteOrder; isDel 0 together with is_sure marks this as a
	 * cancel rather than a delete.
	 */
	public void setCancelPay(String hotelID, int orderID, int userID, int isSure, String className) {
		RequestParams params = new RequestParams();
		params.put("hotel_id", hotelID);
		params.put("order_id", orderID);
		params.put("user_id", userID);
		params.put("is_sure", isSure);
		params.put("isDel", 0);
		post(API.setCancelPay, params, className);
	}
	/**
	 * 删除订单
	 * @param hotelID
	 * @param orderID
	 * @param userID
	 * @param className
	 */
	public void setDeleteOrder(String hotelID, int orderID, int userID, String className) {
		// Sends isDel 1 to API.setCancelPay without is_sure, which turns the cancel call into a
		// delete.
		RequestParams params = new RequestParams();
		params.put("hotel_id", hotelID);
		params.put("order_id", orderID);
		params.put("user_id", userID);
		params.put("isDel", 1);
		post(API.setCancelPay, params, className);
	}
	public void getStarPrice(String city, String latitude, String longitude, String date, String className) {
		RequestParams params = new RequestParams();
		params.put("city", city);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("date", date);
		post(API.getStarPrice, params, className);
	}

	/**
	 * 获取门票订单详情数据
	 * @param userID
	 * @param order_no
	 * @param className
	 */
	public void getOrderOrderDetail(String userID,String order_no, String className) {
		RequestParams params = new RequestParams();
		params.put("user_id", userID);
		params.put("order_no",order_no);
		post(API.getOrderOrderDetail, params, className);
	}

	/**
	 * Posts the refund reason text together with the order number and user id.
	 */
	public void commitRefund(String userID,String order_no, String refund_msg,String className){
		RequestParams params = new RequestParams();
		params.put("user_id", userID);
		params.put("order_no", order_no);
		params.put("refund_msg",refund_msg);
		post(API.commitRefund, params, className);

	}
	/**
	 * Unlike most calls this goes through get, so it is sent at once rather than after the delay.
	 */
	public void getRefund(String userID,String order_no, String className){
		RequestParams params = new RequestParams();
		params.put("user_id", userID);
		params.put("order_no", order_no);
		get(API.getRefund, params, className);

	}

	/**
	 * Posts an empty parameter set; the request is identified by its endpoint alone.
	 */
	public void getCityData(String className){
		RequestParams params = new RequestParams();
		post(API.getCityData, params, className);
	}

	//获取门票产品详情
	public void getProductDoorTicketDetail(int ticketId,String travelDate,int supplierId,int useId,String className){
		// Fetched by get, so no delay applies; the user id goes under the key use_id.
		RequestParams params= new RequestParams();
		params.put("ticket_id", ticketId);
		params.put("travel_date", travelDate);
		params.put("supplier_id", supplierId);
		params.put("use_id",useId);

		get(API.getProductDoorTicketDetail, params, className);

	}
	//获取入住人信息字段
	public void getDoorFiledsDetail(int ticketId,String travelDate,int supplierId,String className){
		RequestParams params= new RequestParams();
		params.put("ticket_id", ticketId);
		params.put("travel_date", travelDate);
		params.put("supplier_id", supplierId);
		post(API.getDoorFileds, params, className);

	}
	//下单
	public void getDoorTicketOrder(String ticket_order,String className){
		// The whole ticket order is sent as one pre-built string in a single field.
		RequestParams params= new RequestParams();
		params.put("ticket_order", ticket_order);
		post(API.getDoorTicketOrder, params, className);
	}

	/**
	 *
	 * 获取酒店图片列表
	 */
	public void getHotelImgsById(String hotel_id,String className){
		RequestParams params= new RequestParams();
		params.put("hotel_id", hotel_id);
		post(API.getHotelImgsById, params, className);
	}
	/**
	 * 根据酒店名称搜索
	 */
	public void getHotelName(String city,String hotelName,String className){
		RequestParams params= new RequestParams();
		params.put("city",city);
		params.put("hotelName",hotelName);
		post(API.getHotelNames,params,className);
	}

	/*
	*
	* 获取酒店详情数据
	* */
	public void getHotelDetail(String hotel_id,String checkin_date,String checkout_date ,int price,String longitude,String latitude,String className){
		// Sends dates, price and the caller's coordinates along with the hotel id.
		RequestParams params= new RequestParams();
		params.put("hotel_id",hotel_id);
		params.put("checkin_date",checkin_date);
		params.put("checkout_date",checkout_date);
		params.put("price",price);
		params.put("longitude",longitude);
		params.put("latitude",latitude);
		post(API.getHotelDetail,params,className);
	}

	/**
	 * Same parameters as getHotelDetail, but sent to the nearby-hotel endpoint.
	 */
	public void getNearbyHotel(String hotel_id, String checkin_date, String checkout_date, int price, String longitude, String latitude, String className) {
		RequestParams params= new RequestParams();
		params.put("hotel_id",hotel_id);
		params.put("checkin_date",checkin_date);
		params.put("checkout_date",checkout_date);
		params.put("price",price);
		params.put("longitude",longitude);
		params.put("latitude",latitude);
		post(API.getNearbyHotel,params,className);
	}

	public void getHotelComment(String hotel_id,String keyword, int page, String className) {
		RequestParams params= new RequestParams();
		params.put("hotel_id",hotel_id);
		// TextUtils.isEmpty is true for null and for "", so in both cases the keyword key is
		// omitted rather than sent blank.
		if(!TextUtils.isEmpty(keyword) ){
			params.put("keyword",keyword);
		}
		params.put("page",page);
		post(API.getHotelComment,params,className);
	}

	public void GetUpateVerison(String className){
		// Empty parameters sent through get, so the version check starts immediately.
		RequestParams params = new RequestParams();
		get(API.getUpdeteVersion, params, className);
	}

	public void getSetComment(String hotel_id, String score, String uid, String content, String imgs, String time, String className) {
		// All fields, including score and time, are sent as strings exactly as the caller
		// formatted them.
		RequestParams params= new RequestParams();
		params.put("hotel_id",hotel_id);
		params.put("uid",uid);
		params.put("content",content);
		params.put("imgs",imgs);
		params.put("time",time);
		params.put("score",score);
		post(API.getSetcomment, params, className);
	}

	public void getHotCity(String className){
		// Empty parameters, posted after the usual delay.
		RequestParams params= new RequestParams();
		post(API.getHotCity, params, className);
	}
}

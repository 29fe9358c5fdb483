/*
 * Holds order payment states as string codes "0" to "9", each named in its Javadoc. Because the
 * codes are strings, they are compared as text with equals, not as numbers.
 */
package cn.pridavo.xlive.aui.checklog;

public class PayStatues {
	/**
	 * 未支付
	 */
	public static final String NOT_PAY="0";
	/**
	 * 已支付
	 */
	public static final String HAS_PAY="1";
	/**
	 * 支付失败
	 */
	public static final String PAY_FIAL="2";
	/**
	 * 交易取消
	 */
	public static final String PAY_CANCEL="3";
	/**
	 * 超时未支付
	 */
	public static final String PAY_OUT_TIME="4";
	/**
	 * 申请退款确认退款
	 */
	public static final String PAY_REFUND_CONFIRM="5";
	/**
	 * 交易取消未退款
	 */
	public static final String PAY_NOT_REFUND="6";
	
	/**
	 * 酒店退款已确认
	 */
	public static final String BUSINESS_CONFIRM_REFUND="7";
	/**
	 * 酒店确认中
	 */
	public static final String BUSINESS_CONFIRMING="8";
	/**
	 * 酒店已退款
	 */
	public static final String BUSINESS_REFUND="9";
	
	
	
}

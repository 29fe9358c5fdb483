/*
 * Holds a response with a status, a message and a nested order record of seven string fields; each
 * toString prints every field, and the outer one prints the nested record through its own
 * toString.
 */
package cn.pridavo.xlive.aui.pay.wxpay;

public class WeixinData {
	public int status;
	public String msg;
	public WeixinOrder data;

	/**
	 * Declared non-static, so every WeixinOrder instance belongs to an enclosing WeixinData
	 * instance.
	 */
	public class WeixinOrder{
		public String appid;
		public String noncestr;
		public String partnerid;
		public String prepayid;
		public String timestamp;
		public String sign;
		/**
		 * Spelled in capitals because package is a reserved word in Java and cannot be a field
		 * name.
		 */
		public String PACKAGE;

		@Override
		public String toString() {
			return "WeixinOrder{" +
					"appid='" + appid + '\'' +
					", noncestr='" + noncestr + '\'' +
					", partnerid='" + partnerid + '\'' +
					", prepayid='" + prepayid + '\'' +
					", timestamp='" + timestamp + '\'' +
					", sign='" + sign + '\'' +
					", PACKAGE='" + PACKAGE + '\'' +
					'}';
		}
	}

	@Override
	public String toString() {
		return "WeixinData{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", data=" + data +
				'}';
	}
}

/*
 * Groups seven order strings such as prepayid and sign, each starting empty rather than null.
 */
package cn.pridavo.xlive.base;

public class WxOrder {
    public String appid = "";
	public String prepayid = "";
	public String noncestr = "";
	public String timestamp = "";
	public String partnerid = "";
	public String sign = "";
	public String package_value = "";
}

/*
 * Plain holder for a response with an integer status, a message and a string payload, printed
 * whole by toString.
 */
package cn.pridavo.xlive.aui.pay.alipay;

public class AlipayData {
	public int status;
	public String msg;
	public String data;
	@Override
	public String toString() {
		return "AlipayData{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", data='" + data + '\'' +
				'}';
	}
}

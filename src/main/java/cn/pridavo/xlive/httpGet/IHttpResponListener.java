/*
 * Callback that receives a response body along with its request's action.
 */
package cn.pridavo.xlive.httpGet;

public interface IHttpResponListener {
	public void onHttpRespon(String action, String response);
}

package cn.pridavo.xlive.httpGet;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.utils.LogUtil;

/**
 * Sends one request to the base URL (string resource base_url) plus the API path and hands the
 * reply body to the listener under the action className + uri. Every failure is handed on too,
 * with empty data, so the screens can close their progress dialogs.
 */
public class HttpGetBase {

    private static AsyncHttpClient client;

    public static HttpGetBase newInstance() {
        return new HttpGetBase();
    }

    private static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient() {
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext shared,
                        HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
                    // Requests run on several threads at once: each keeps its connection in a context of its
                    // own, since in the shared one a request could read another's connection after its release.
                    return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(shared), request,
                            contentType, handler, context);
                }
            };
            client.setTimeout(15 * 1000);
        }
        return client;
    }

    private static String url(String uri) {
        String base = BaseApp.mContext.getString(R.string.base_url);
        if (base.endsWith("/") && uri.startsWith("/")) {
            return base + uri.substring(1);
        }
        if (!base.endsWith("/") && !uri.startsWith("/")) {
            return base + "/" + uri;
        }
        return base + uri;
    }

    public void get(String uri, RequestParams params, String action, IHttpResponListener listener) {
        getClient().get(url(uri), params, new Handler(action + uri, listener));
    }

    public void post(String uri, RequestParams params, String action, IHttpResponListener listener) {
        getClient().post(url(uri), params, new Handler(action + uri, listener));
    }

    private static class Handler extends TextHttpResponseHandler {
        private final String action;
        private final IHttpResponListener listener;

        Handler(String action, IHttpResponListener listener) {
            this.action = action;
            this.listener = listener;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtil.log(action + " <- " + responseString);
            listener.onHttpRespon(action, responseString);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.log(action + " failed: " + statusCode + " " + throwable);
            listener.onHttpRespon(action, "");
        }
    }
}

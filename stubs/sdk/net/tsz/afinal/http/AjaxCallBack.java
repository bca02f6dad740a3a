// Stand-in for the HTTP library (net.tsz.afinal): hears how a FinalHttp request went, on the main
// thread. onSuccess gets the response body as a String.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** count bytes of the request body are sent, current of them so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no answer came back. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

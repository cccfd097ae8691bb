// Stand-in for net.tsz.afinal.http.AjaxCallBack (afinal): what FinalHttp reports, always on the main thread:
// onStart, then onSuccess with the response text or onFailure (errorNo = HTTP status, 0 when none came).
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}

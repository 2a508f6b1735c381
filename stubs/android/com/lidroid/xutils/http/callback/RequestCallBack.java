// Stand-in for xUtils 2's RequestCallBack: HttpUtils answers on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    /** An HTTP 2xx answer; responseInfo.result is the body. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** Any other status, or no answer; msg says why. */
    public abstract void onFailure(HttpException error, String msg);
}

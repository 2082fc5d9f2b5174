/*
 * Singleton that sends the upgrade check request and sorts the reply into the UpgradeCheckCallback
 * outcomes. The constructor builds IUpgradeAPI against the SDK server URL through IRetrofitService
 * and prepares one RequestContext with fixed timeouts, which every call reuses. checkUpgrade first
 * checks connectivity and then enqueues the request. The response handler sends HTTP failure, a
 * missing body or a nonzero code to onFailure, empty content to onNotNeedUpgrade, and everything
 * else to onSuccess. retryCount and pendingCall are shared by all checks made on the one instance.
 */
package optional.upgrade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.upgrade.http.IUpgradeAPI;
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttnet.http.RequestContext;

import g.main.amv;
import g.main.ano;

/**
 * 升级检测逻辑
 */
public class UpgradeChecker {
    private static final int STATE_ENABLED = 1;
    private static final int STATE_DISABLED = 0;
    private IUpgradeAPI upgradeApi;
    /**
     * Passed as extraObj on every request; the constructor sets its connect, read and write
     * timeouts.
     */
    private RequestContext requestContext = new RequestContext();
    // checkUpgrade请求重试次数
    private int retryCount;
    // 升级检测请求
    private Call<UpgradeCheckResponse> pendingCall;

    /**
     * Holder-class idiom: INSTANCE is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    public static UpgradeChecker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static class SingletonHolder {
        private SingletonHolder() {
        }

        private static final UpgradeChecker INSTANCE = new UpgradeChecker();
    }

    private UpgradeChecker() {
        // 5 * 1000 = 5000 ms, so each phase times out after five seconds.
        requestContext.timeout_connect = 5 * 1000;
        requestContext.timeout_read = 5 * 1000;
        requestContext.timeout_write = 5 * 1000;
        // Needs IRetrofitService to be obtainable from ServiceManager when the singleton is first
        // created.
        upgradeApi = ServiceManager.get()
                .getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(IUpgradeAPI.class);
    }

    /**
     * 检测升级
     */
    public void checkUpgrade(Context context, String channelId, String appId, String versionId, UpgradeCheckCallback callback) {
        // With no connection the method returns and the callback is never called, so the caller
        // gets no outcome at all.
        if (!isNetworkAvailable(context)) {
            return;
        }
        // The path is relative and is resolved against GSDK_SERVER_URL. The true argument asks for
        // common parameters to be added.
        pendingCall = upgradeApi.fetchUpgradeInfo(true, "gsdk/forceupdate/valid", channelId, appId, versionId, requestContext);
        pendingCall.enqueue(new amv<UpgradeCheckResponse>() {
            @Override
            public void a(Call<UpgradeCheckResponse> call, ano<UpgradeCheckResponse> resp) {
                // Both the unsuccessful case and the missing-body case report CD() with an empty
                // message.
                if (!resp.isSuccessful()) {
                    callback.onFailure(resp.CD(), "");
                    return;
                }
                if (resp.CF() == null) {
                    callback.onFailure(resp.CD(), "");
                    return;
                }

                UpgradeCheckResponse response = resp.CF();
                // A parsed body with a nonzero code is forwarded with its own code and message.
                if (response.code != 0) {
                    callback.onFailure(response.code, response.message);
                    return;
                }

                // Example: if text is present but url is empty, onNotNeedUpgrade is called for
                // every channel except "bsdkintl", where the data still goes to onSuccess.
                if (response.data == null
                        || TextUtils.isEmpty(response.data.text)
                        || (TextUtils.isEmpty(response.data.url) && !channelId.equals("bsdkintl"))) {
                    callback.onNotNeedUpgrade();
                    return;
                }

                callback.onSuccess(response.data);
            }

            @Override
            public void a(Call<UpgradeCheckResponse> call, Throwable throwable) {
                // Only a CronetIOException whose request log contains "-7" takes the
                // three-argument path, and only while retryCount is below 5. The first such
                // failure reports 1 and the fifth reports 5. A sixth failure, or any other
                // throwable, reports -1 with the throwable's text.
                if (throwable instanceof CronetIOException
                        && ((CronetIOException) throwable).getRequestLog().contains(String.valueOf(-7))
                        && retryCount < 5) {
                    // cronet异常时带上重试次数回调，最多5次
                    retryCount++;
                    callback.onFailure(((CronetIOException) throwable).getStatusCode(), throwable.toString(), retryCount);
                } else {
                    callback.onFailure(-1, throwable.toString());
                }
            }
        });
    }

    /**
     * 是否有网络
     */
    private boolean isNetworkAvailable(Context context) {
        // A null context, no active network, or any exception during the lookup all count as
        // offline.
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                return info != null && info.isConnected();
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
}

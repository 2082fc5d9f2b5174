/*
 * Retrofit-style declaration of the upgrade check, sent as a GET to a relative URL supplied by the
 * caller, with channelId, appId and versionId as query parameters. UpgradeChecker passes true for
 * addCommonParam and its RequestContext as extraObj, which carries the request timeouts.
 */
package com.bytedance.ttgame.module.upgrade.http;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;

public interface IUpgradeAPI {
    /**
     * 检测升级信息
     */
    @GET
    Call<UpgradeCheckResponse> fetchUpgradeInfo(@AddCommonParam boolean addCommonParam,
                                                @Url String url,
                                                @Query("channelId") String channelId,
                                                @Query("appId") String appId,
                                                @Query("versionId") String versionId,
                                                @ExtraInfo Object extraObj);
}

/*
 * Receives callbacks from the WeChat SDK after the app hands work to WeChat. Both onCreate and
 * onNewIntent pass the current intent to the API from WxApiFactory, which calls back onReq or
 * onResp on this activity. A login result starts an access-token request and closes the activity.
 * A card-package result posts the first chosen card's id and encrypted code to the invoice-info
 * endpoint.
 */
package com.bradatro.htappfuture.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.callback2.WxAuthHelper;
import com.bradatro.htappfuture.base.BaseApplication;
import app.ui.layout.Logger2;
import app.ui.layout.PreferencesHelper;
import app.net.http.HttpClient;
import app.main.core.wechat.HttpCallback;
import app.wxapi.WxApiFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public WxAuthHelper loginTask;
    public IWXAPI wxApi;

    public String tag = WXEntryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WxApiFactory.getInstance(WXEntryActivity.this).getApi();

        try {
            Intent intent = getIntent();
            // Exceptions while handling the launch intent are printed and otherwise ignored.
            wxApi.handleIntent(intent, this);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one passed to the handler.
        setIntent(intent);
        wxApi = WxApiFactory.getInstance(WXEntryActivity.this).getApi();
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        Logger2.log(tag + "onReq", req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 1: login authorization result
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Only an accepted login (no error code) starts the token request; the activity closes
            // right after, without waiting for it.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                loginTask = new WxAuthHelper();
                // The cast holds because the type is COMMAND_SENDAUTH; the helper receives the
                // authorization code from the response.
                loginTask.requestAccessToken(((SendAuth.Resp) resp).code);
            }
            finish();

        } else {
            // Every response that is not a login result is cast to a card-choice response here.
            ChooseCardFromWXCardPackage.Resp cardResp = (ChooseCardFromWXCardPackage.Resp) resp;
            String cardItem = cardResp.cardItemList;
            // A null list or the literal empty JSON array means no card was chosen.
            if (cardItem == null || "[]".equals(cardItem)) {
                //未选中任何卡券
                finish();

            } else {
                JSONArray cards = JSON.parseArray(cardResp.cardItemList);

                if (cards == null) {
                    finish();
                    return;

                }

                if (cards.size() != 0) {
                    // Only the first chosen card is used, even if several were picked.
                    JSONObject cardItemMap = (JSONObject) cards.get(0);
                    // The access token is read from preferences under accToken and appended to the
                    // query string.
                    String url = BaseApplication.wxApiUrl + "/card/invoice/reimburse/getinvoiceinfo?access_token=" + PreferencesHelper.getInstance(this).getString("accToken");

                    JSONObject paramMap = new JSONObject();
                    paramMap.put("card_id", cardItemMap.get("card_id"));
                    paramMap.put("encrypt_code", cardItemMap.get("encrypt_code"));

                    byte[] bytes = JSON.toJSONBytes(paramMap);

                    // The activity is not finished in this branch; the callback is given this
                    // activity.
                    HttpClient.post(this, url, bytes, new HttpCallback(this));

                } else {
                    finish();
                    //未选中任何卡券
                }

            }


        }
    }

}

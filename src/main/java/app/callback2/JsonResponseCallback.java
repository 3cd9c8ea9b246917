/*
 * Handles the menu configuration response that comes before an invoice check. A response without
 * an exception is parsed into MainPDFUrl. On a success flag, the menu with id "3" supplies the
 * reimbursement URL, and a non-empty URL starts checkInvoice with the user's id and name and the
 * menu array as text. A failure flag, a parse failure and a network exception each go to their own
 * error display.
 */
package app.callback2;

import android.util.Log;

import com.bradatro.htappfuture.entity.MainPDFUrl;
import com.bradatro.htappfuture.main.MainAty;

import com.google.gson.Gson;
import e.p.a.b.c_2;

import org.json.JSONArray;

/** JSON 请求响应回调 */
public class JsonResponseCallback implements c_2 {
    public final MainAty activity;
    public final JSONArray menuArray;

    public JsonResponseCallback(MainAty activity, JSONArray menuArray) {
        this.activity = activity;
        this.menuArray = menuArray;
    }

    @Override
    public void a(String response, Exception e) {
        if (e == null) {
            Log.e(activity.TAG, "response" + response);
            try {
                Gson jsonConverter = new Gson();
                MainPDFUrl mainPDFUrl = jsonConverter.fromJson(response, MainPDFUrl.class);
                if ("success".equals(mainPDFUrl.getFlg())) {
                    for (int i = 0; i < mainPDFUrl.getMenuList().size(); i++) {
                        // Every matching entry is stored in turn, so if several menus have id "3"
                        // the last one's By7 value is kept. An exception while reading one entry
                        // is only printed.
                        if ("3".equals(mainPDFUrl.getMenuList().get(i).getMkid())) {
                            try {
                                String reserve7 = mainPDFUrl.getMenuList().get(i).getBy7();
                                MainAty.setReimbursementUrl(activity, reserve7);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    // An empty URL shows the disabled-module message instead of starting the
                    // check.
                    if (MainAty.getReimbursementUrl(activity).length() > 0) {
                        String requstUrl = MainAty.getReimbursementUrl(activity);
                        activity.checkInvoice(requstUrl, MainAty.getUser(activity).getUserId(),
                                MainAty.getUser(activity).getUserName(), menuArray.toString());
                    } else {
                        MainAty.showModuleDisabled(activity, "未开通网上报销模块，不能进行发票查验");
                    }
                } else {
                    activity.showError(mainPDFUrl.getError());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                MainAty.showJsonError(activity, "Gson解析异常" + ex.toString());
            }
        } else {
            MainAty.showNetworkError(activity, "网络异常" + e);
        }
    }
}

/*
 * Extends the splash screen so that, when it times out, the user must accept the privacy and user
 * agreements before it continues. onSplashTimeOut checks a saved flag. While the flag is true,
 * requestAgreement fetches the agreement content, retrying every second on failure, and
 * showAgreementDialog builds a dialog with clickable links that subclasses open through
 * jumpToBrowser. Agreeing with the box ticked, or through the check dialog, saves the flags and
 * calls onTimeout. Refusing shows a confirm dialog that either reopens the agreement with
 * mSecondRequest set or kills the process.
 */
package com.evdelix.dl_assembly.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.dl_assembly.AgentResUtils;
import com.evdelix.dl_assembly.BaseSplashActivity;
import com.evdelix.dl_assembly.SmartReporter;
import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.DimensionUtil;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;

import org.json.JSONObject;

public abstract class BaseAgreeSplashActivity extends BaseSplashActivity {

    /**
     * Preference key that reads as true while missing, so the agreement is requested until
     * agreeAndFinish stores false.
     */
    private static final String IS_SHOW_ARGEEMENT = "is_show_argeement";
    /**
     * Preference keys under which showAgreementDialog saves the two URLs it is about to show.
     */
    public static final String PRIVATE_URL = "sdk_dlhm_private_url";
    public static final String USERAGREEMENT_URL = "sdk_dlhm_user_agreement_url";

    /**
     * Tick box of the agreement dialog; it is null until showAgreementDialog first runs and is
     * reassigned on each showing.
     */
    protected CheckBox mCheckAgree;

    /**
     * URLs in use after any local override; showCheckAgreeDialog reuses them for its own links.
     */
    private String mPrivateUrl;
    private String mUserAgreementUrl;
    /**
     * Preference key that agreeAndFinish sets to true.
     */
    private String CHECKED_EVDELIX_AGREEMENT = "checked_evdelix_agreement";

    /**
     * The "content" object of the last response with ret 1; showAgreementDialog and
     * setAgreementTips read it, so they must run only after such a response.
     */
    private JSONObject contentObject;

    /**
     * Created with the activity on the main thread, so delayed retries run there; onDestroy clears
     * it.
     */
    private Handler mHandler = new Handler();

    /**
     * Main agreement dialog; each call to showAgreementDialog replaces it with a new one.
     */
    protected Dialog mRootDialog;

    /**
     * 拒绝后点返回再次打开协议界面（第二页）
     */
    private boolean mSecondRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending retry so that requestAgreement does not run after the screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    protected void onSplashTimeOut() {
        LogUtil.d("onSplashTimeOut start");
        // On a first launch the key is missing, so the agreement is fetched; after the user
        // agrees, the splash goes straight to onTimeout.
        boolean value = PreferenceUtil.getBoolean(BaseAgreeSplashActivity.this, IS_SHOW_ARGEEMENT, true);
        if (value) {
            requestAgreement();
        } else {
            onTimeout();
        }
    }

    /**
     * 请求协议
     */
    private void requestAgreement() {
        try {
            // The query comes out as
            // PRIVATE_RULES?game[game_id]=<DL_APPID>&verify[sdk_type]=<type>; the game_id part is
            // left out when the meta-data value is empty or missing.
            String path = UnionUrl.PRIVATE_RULES + "?";

            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The metadata value is read as an Object and turned into a string, so a numeric
            // DL_APPID such as 123 becomes "123"; null metadata or a missing key gives "".
            String dlAppid = appInfo.metaData == null || appInfo.metaData.get("DL_APPID") == null ? "" : String.valueOf(appInfo.metaData.get("DL_APPID"));

            if (!TextUtils.isEmpty(dlAppid)) {
                path += "game[game_id]=" + appInfo.metaData.get("DL_APPID") + "&";
            }

            path += "verify[sdk_type]=" + UnionUrl.AGENT_SDK_TYPE;
            LogUtil.d("requestAgreement path==>" + path);
            NetworkClient.getInstance().get(path, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.d("requestAgreement onSuccess==>" + o);
                    JSONObject json = (JSONObject) o;
                    // Only ret == 1 shows the dialog; any other value, including a missing ret
                    // (optInt gives 0), skips the agreement and continues through onTimeout.
                    if (json.optInt("ret") == 1) {
                        contentObject = json.optJSONObject("content");
                        showAgreementDialog();
                    } else {
                        onTimeout();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtil.d("requestAgreement onFail==>" + code + " error：" + msg);
                    // Network failure retries every second with no limit, so the splash waits
                    // until a request succeeds or the screen is destroyed.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestAgreement();
                        }
                    }, 1000);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // On this exception no request is made, so this method reaches neither the dialog nor
            // onTimeout.
            e.printStackTrace();
        }
    }

    /**
     * 用户协议
     */
    private void showAgreementDialog() {
        // The permission block is off unless configured. The local URLs replace the server ones
        // only when the flag is set and both local URLs are non-empty.
        boolean isShowPermission = XmlUtils.getBooleanValue(this, "SHOW_PERMISSION_HINT", false);
        boolean isUseLocalPath = XmlUtils.getBooleanValue(this, "USRE_LOCAL_URL");
        String localPrivateUrl = XmlUtils.getStringValue(this, "PRIVATE_URL");
        String localUserAgreementUrl = XmlUtils.getStringValue(this, "USER_AGREEMENT_URL");

        mPrivateUrl = contentObject.optString("url");
        mUserAgreementUrl = contentObject.optString("user_agreement_url");
        // 配置了使用本地地址时用本地地址替换url
        if (isUseLocalPath && !TextUtils.isEmpty(localUserAgreementUrl) && !TextUtils.isEmpty(localPrivateUrl)) {
            LogUtil.d("用本地的地址");
            mPrivateUrl = localPrivateUrl;
            mUserAgreementUrl = localUserAgreementUrl;
        }

        // An empty URL or "0" for either link means no agreement is shown and the splash
        // continues; for example, url "0" skips even when user_agreement_url is valid.
        if (TextUtils.isEmpty(mPrivateUrl) || mPrivateUrl.equals("0") ||
                TextUtils.isEmpty(mUserAgreementUrl) || mUserAgreementUrl.equals("0")) {
            onTimeout();
            return;
        }

        String title = contentObject.optString("title");
        String contentTips = contentObject.optString("comment");
        String permissionTitle = contentObject.optString("permission_hint");
        String permissionDesc = contentObject.optString("permission_content");

        // Each showing inflates a new dialog; the open report uses the second-page tag once a
        // refusal has led back here.
        mRootDialog = createDialog("dl_activity_user_agreement");
        SmartReporter.reportAction(mSecondRequest ? SmartReporter.SECOND_REQUEST_PAGE_OPEN : SmartReporter.FIRST_USER_AGREE_PAGE_OPEN);

        TextView tvTitle = mRootDialog.findViewById(AgentResUtils.getViewId(this, "darkhorse_tv_title"));
        tvTitle.setText(title);

        TextView tvUrlContent = mRootDialog.findViewById(AgentResUtils.getViewId(this, "darkhorse_tv_tips"));
        // Saves the URLs actually shown, after any local override, under the public keys.
        PreferenceUtil.putString(this, PRIVATE_URL, mPrivateUrl);
        PreferenceUtil.putString(this, USERAGREEMENT_URL, mUserAgreementUrl);
        final String hintContent = "点击查看";
        setAgreementTips(hintContent, tvUrlContent, mPrivateUrl, mUserAgreementUrl);

        TextView tvTips = mRootDialog.findViewById(AgentResUtils.getViewId(this, "darkhorse_tv_content"));
        tvTips.setText(contentTips);

        // 横屏时固定内容区域的高度
        if (isShowPermission && !TextUtils.isEmpty(permissionDesc) && !TextUtils.isEmpty(permissionTitle)) {
            mRootDialog.findViewById(AgentResUtils.getViewId(this, "dk_ll_splash_permission")).setVisibility(View.VISIBLE);
            TextView tvPermissionTitle = mRootDialog.findViewById(AgentResUtils.getViewId(this, "dk_tv_splash_permission_title"));
            tvPermissionTitle.setText(permissionTitle);
            TextView tvPermissionContent = mRootDialog.findViewById(AgentResUtils.getViewId(this, "dk_tv_splash_permission_content"));
            tvPermissionContent.setText(permissionDesc);
            // Only requested landscape orientations are checked; unspecified or portrait keeps the
            // layout's own height.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                    getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                View layoutContent = mRootDialog.findViewById(AgentResUtils.getViewId(this, "ll_splash_content"));
                // Width and height are copied from the current params, then the height is
                // overridden to 260dp converted to pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutContent.getLayoutParams());
                params.height = DimensionUtil.dp2px(this, 260f);
                layoutContent.setLayoutParams(params);
            }
        }

        mCheckAgree = mRootDialog.findViewById(AgentResUtils.getViewId(this, "drakhorse_cb_agree"));

        View tvRefuse = mRootDialog.findViewById(AgentResUtils.getViewId(this, "darkhorse_tv_refuse"));
        View tvAgree = mRootDialog.findViewById(AgentResUtils.getViewId(this, "darkhorse_tv_agree"));

        // Refusing closes this dialog and opens the confirm dialog, whose back button rebuilds
        // this one as a second request.
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartReporter.reportAction(mSecondRequest ? SmartReporter.SECOND_REQUEST_REFUSE_CLICK : SmartReporter.REFUSE_BUTTON_CLICK);
                mRootDialog.dismiss();
                showSureDialog();
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartReporter.reportAction(mSecondRequest ? SmartReporter.SECOND_REQUEST_AGREE_CLICK : SmartReporter.AGREE_BUTTON_CLICK);
                // Agreeing counts only with the box ticked; otherwise a check dialog asks the user
                // to accept both agreements in one tap.
                if (mCheckAgree.isChecked()) {
                    agreeAndFinish();
                } else {
                    showCheckAgreeDialog();
                }
            }
        });
        // Back cannot close the dialog, and onBackPressed below is empty, so the user leaves it
        // through its buttons.
        mRootDialog.setCancelable(false);
        LogUtil.e("dialogdialog show");

        // Skipped when the activity is finishing or this dialog is already showing.
        if (!isFinishing() && !mRootDialog.isShowing() == true) {
            mRootDialog.show();
        }
    }

    /**
     * Storing false means later launches skip the request; the dialog is dismissed before the
     * splash continues.
     */
    private void agreeAndFinish() {
        PreferenceUtil.putBoolean(this, IS_SHOW_ARGEEMENT, false);
        PreferenceUtil.putBoolean(this, CHECKED_EVDELIX_AGREEMENT, true);
        mRootDialog.dismiss();
        onTimeout();
    }

    private void showCheckAgreeDialog() {
        // The check dialog shows the same two links, with its own lead-in text.
        final Dialog dialog = createDialog("dl_check_dialog_agreement");
        final String clickString = "请先阅读并同意";
        TextView agreementContent = dialog.findViewById(AgentResUtils.getViewId(this, "dl_agent_check_hint_content"));

        setAgreementTips(clickString, agreementContent, mPrivateUrl, mUserAgreementUrl);

        View tvCancel = dialog.findViewById(AgentResUtils.getViewId(this, "dl_agent_agree_tv_cancel"));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View tvAgree = dialog.findViewById(AgentResUtils.getViewId(this, "dl_agent_agree_agree"));
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting here counts as agreeing even though the tick box in the main dialog
                // stays unticked.
                dialog.dismiss();
                agreeAndFinish();
            }
        });

        dialog.show();
    }

    /**
     * Text from "click_agreement" links to the user-agreement URL and text from "click_private"
     * links to the private URL.
     */
    private void setAgreementTips(String preInfo, TextView tvAgreementContent, String privateUrl, final String userAgreementUrl) {
        // Example: preInfo "点击查看", agreement "《A》" and private "《B》" give "点击查看《A》和《B》"; the
        // agreement span covers 4 to 7 and the private span covers 8 to 11.
        String agreementTitle = contentObject.optString("click_agreement");
        String privateTitle = contentObject.optString("click_private");

        String clickString = preInfo + agreementTitle;

        if (!TextUtils.isEmpty(privateTitle)) {
            clickString += "和" + privateTitle;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(clickString);
        int agreementStart = preInfo.length();

        // The user-agreement span is always set, even for an empty agreementTitle, which gives a
        // zero-length span.
        builder.setSpan(new ClickableSpanImpl(this, userAgreementUrl, new ClickCallback() {
            @Override
            public void onClick() {
                // Link clicks are reported only on the second showing; the link opens either way.
                if (mSecondRequest) {
                    SmartReporter.reportAction(SmartReporter.SEE_USER_AGREE_TEXT_CONTENT_CLICK);
                }
                jumpToBrowser(BaseAgreeSplashActivity.this, userAgreementUrl);
            }
        }), agreementStart, agreementStart + agreementTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(privateTitle)) {
            // The + 1 skips the one-character "和" placed between the two titles.
            int startLength = agreementStart + agreementTitle.length() + 1;
            int endLength = startLength + privateTitle.length();

            builder.setSpan(new ClickableSpanImpl(this, privateUrl, new ClickCallback() {
                @Override
                public void onClick() {
                    if (mSecondRequest) {
                        SmartReporter.reportAction(SmartReporter.SEE_PRIVATE_TEXT_CONTENT_CLICK);
                    }
                    jumpToBrowser(BaseAgreeSplashActivity.this, privateUrl);
                }
            }), startLength, endLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvAgreementContent.setText(builder);

        //设置ClickableSpan可用，且不需要设置焦点
        tvAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background flash when a link is tapped.
        tvAgreementContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 用户协议展示，需要子类具体实现url从哪里进行展示
     *
     * @param context
     * @param url
     */
    protected abstract void jumpToBrowser(Context context, String url);

    /**
     * 拒绝协议后的二次确认弹窗
     */
    private void showSureDialog() {
        // Confirm dialog shown after a refusal; it cannot be cancelled, so one of its two buttons
        // must be used.
        final Dialog dialog = createDialog("dl_sure_user_agreement");

        dialog.findViewById(AgentResUtils.getViewId(BaseAgreeSplashActivity.this, "dl_agent_agree_tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is set before the rebuild so that the new dialog reports second-page
                // tags from its first open.
                mSecondRequest = true;
                showAgreementDialog();
            }
        });
        dialog.findViewById(AgentResUtils.getViewId(this, "dl_agent_agree_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing a second time quits the app.
                killSelf();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Every dialog here uses the dl_agent_sure_dialog style; content is a layout name resolved at
     * run time through AgentResUtils.
     */
    private Dialog createDialog(String content) {
        Dialog dialog = new Dialog(this, AgentResUtils.getStyleId(this, "dl_agent_sure_dialog"));
        dialog.setContentView(AgentResUtils.getLayoutId(this, content));
        return dialog;
    }

    /**
     * Back does nothing on this screen, so the agreement flow cannot be skipped with it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Finishes the activity, then ends the process with killProcess and, after that, System.exit.
     */
    private void killSelf() {
        finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private interface ClickCallback {
        void onClick();
    }

    /**
     * Link span that draws its text in the dl_agent_common_theme colour and passes taps to the
     * callback, which does the reporting and the opening.
     */
    private static class ClickableSpanImpl extends ClickableSpan {
        private Context mContext;
        private String mUrl;
        private ClickCallback mCallback;

        public ClickableSpanImpl(Context context, String url, ClickCallback callback) {
            mContext = context;
            mUrl = url;
            mCallback = callback;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link colour and underline first; the colour is then
            // replaced, and the underline is kept.
            super.updateDrawState(ds);
            int color = mContext.getResources().getColor(AgentResUtils.getColorId(mContext, "dl_agent_common_theme"));
            ds.setColor(color);
        }

        @Override
        public void onClick(View widget) {
            // A null callback makes the tap do nothing.
            if (mCallback != null) {
                mCallback.onClick();
            }
        }
    }
}

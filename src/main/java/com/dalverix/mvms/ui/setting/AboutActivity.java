/*
 * Builds an About screen whose rows depend on the app edition. It shows the installed version name
 * and turns the contact lines into colored clickable spans that open a mail chooser, copy an
 * identifier to the clipboard, or open a web page. The update row starts an asynchronous HTTP
 * version check. Its OkHttp callback runs off the main thread and posts results to a main-looper
 * Handler, which closes the shared progress dialog and shows a toast or the update dialog.
 * Download status events arrive through EventBus once the screen has been resumed, and the contact
 * row toggles a contact panel and swaps its arrow icon, mirrored for right-to-left languages.
 */
package com.dalverix.mvms.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.downloaderlib.entity.FileInfo;
import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseSwipeBackActivity;
import com.dalverix.mvms.ui.home.GuideActivity;
import com.dalverix.mvms.ui.home.PrivacyActivity;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.link.ColorLinkSpan;
import com.dalverix.mvms.widget.link.LinkTextHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AboutActivity extends BaseSwipeBackActivity {
    /**
     * Built on the first version check and reused by later ones; the Handler dismisses it when a
     * result message arrives.
     */
    private MaterialDialog progressDialog;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_app_version)
    TextView mTvAppVersion;
    @BindView(R.id.fl_new_features)
    FrameLayout mFlNewFeatures;
    @BindView(R.id.fl_update_now)
    FrameLayout mFlUpdateNow;
    @BindView(R.id.fl_contact_us)
    FrameLayout mFlContactUs;
    @BindView(R.id.tv_contact_us)
    TextView mTvContactUs;
    @BindView(R.id.fl_contact_info)
    FrameLayout mFlContactInfo;
    @BindView(R.id.tv_mail_sup)
    TextView mTvMailSup;
    @BindView(R.id.tv_mail_sale)
    TextView mTvMailSale;
    @BindView(R.id.tv_skype)
    TextView mTvSkype;
    @BindView(R.id.tv_web_site)
    TextView mTvWebSite;
    @BindView(R.id.tv_company)
    TextView mTvCompany;
    @BindView(R.id.fl_privacy_policy)
    FrameLayout mFlPrivacyPolicy;

    /**
     * Set once in initViews and read only by the contact-row toggle, which uses it to pick the
     * icon's side and image.
     */
    private boolean rightToLeft = false;

    /**
     * Launcher used by other screens; the intent carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Hebrew uses mirrored arrow icons
        String currentLanguage = getResources().getConfiguration().locale.getLanguage();
        // Locale.getLanguage returns only the language part, and Java locales have long reported
        // Hebrew under the legacy code "iw".
        if ("he_IL".equals(currentLanguage) || "iw".equals(currentLanguage)) {
            rightToLeft = true;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        // The edition flags decide which rows exist: for a partner build, for example, the update
        // and contact rows are hidden, while the company line shows the fixed "Partner Company"
        // text and the web site line stays visible.
        setToolbarTitleRes(mToolbar, true, R.string.about);
        boolean isOfficialEdition = AppUtils.isOfficialEdition();
        boolean isPartnerEdition = AppUtils.isPartnerEdition();
        mFlNewFeatures.setVisibility(AppUtils.isOemEdition() ? View.GONE : View.VISIBLE);
        mFlUpdateNow.setVisibility(isOfficialEdition ? View.VISIBLE : View.GONE);
        mFlContactUs.setVisibility(isOfficialEdition ? View.VISIBLE : View.GONE);
        mTvCompany.setVisibility(isOfficialEdition || isPartnerEdition ? View.VISIBLE : View.GONE);
        mTvCompany.setText(isOfficialEdition ? getText(R.string.version_right) : "Partner Company");
        mTvWebSite.setVisibility(isOfficialEdition || isPartnerEdition ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvents() {
        // The same version name is later sent as the softversion query parameter and compared with
        // the server's answer.
        mTvAppVersion.setText(AppUtils.getVersionName());
        // Builds a mailto URI from the support address and subject with an empty body;
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and request code 1
        // tells this mail apart from the sales mail, which uses 2.
        LinkTextHelper.setClickableText(mTvMailSup, getString(R.string.mail_sup), 0, 20,
                new ColorLinkSpan(ContextCompat.getColor(this, R.color.colorAccent), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "mailto:" + getText(R.string.mail_sup) + "?subject=" + getResources().getString(R.string.about_support_email_title) + "&body=";
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse(url));
                        startActivityForResult(Intent.createChooser(emailIntent, getResources().getString(R.string.app_name) + "(Android)"), 1);
                    }
                }));
        LinkTextHelper.setClickableText(mTvMailSale, getString(R.string.mail_sale), 0, 18,
                new ColorLinkSpan(ContextCompat.getColor(this, R.color.colorAccent), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "mailto:" + getResources().getString(R.string.mail_sale) + "?subject=" + getResources().getString(R.string.about_sales_email_title) + "&body=";
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse(url));
                        startActivityForResult(Intent.createChooser(emailIntent, getResources().getString(R.string.app_name) + "(Android)"), 2);
                    }
                }));
        LinkTextHelper.setClickableText(mTvSkype, getString(R.string.skype), 0, 14,
                new ColorLinkSpan(ContextCompat.getColor(this, R.color.colorAccent), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies the identifier as plain text with a null label, then confirms
                        // with a toast.
                        ClipboardManager mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText(null, getResources().getString(R.string.skype));
                        mClipboard.setPrimaryClip(mClipData);
                        ClipData.Item item = mClipboard.getPrimaryClip().getItemAt(0);
                        item.coerceToText(AboutActivity.this);
                        ToastUtils.showToastById(R.string.copy_success);
                    }
                }));
        boolean isOfficialEdition = AppUtils.isOfficialEdition();
        boolean isPartnerEdition = AppUtils.isPartnerEdition();
        // The plain text is set first so that a partner build has its label even before the link
        // is applied below.
        mTvWebSite.setText(isOfficialEdition ? getString(R.string.web_site) : "www.partner.example");
        if (isOfficialEdition) {
            LinkTextHelper.setClickableText(mTvWebSite, getString(R.string.web_site), 8, 16,
                    new ColorLinkSpan(ContextCompat.getColor(this, R.color.colorAccent), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri uri = Uri.parse("https://" + getString(R.string.web_site).substring(8, 25));
                            Intent mMapIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(mMapIntent);
                        }
                    }));
            // A TextView delivers taps to ClickableSpans only with LinkMovementMethod set, so
            // without this line the link would not respond.
            mTvWebSite.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (isPartnerEdition) {
            // Offset 8 is the first character after the eight-character "Website:" prefix, so the
            // span starts at the host name.
            LinkTextHelper.setClickableText(mTvWebSite, "Website:www.partner.example", 8, 13,
                    new ColorLinkSpan(ContextCompat.getColor(this, R.color.colorAccent), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri uri = Uri.parse("http://www.partner.example");
                            Intent mMapIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(mMapIntent);
                        }
                    }));
            mTvWebSite.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Delivered on the main thread, so the toast can be shown directly. Only the three listed
     * values of getStatus() raise the failure toast; all other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileInfo event) {
        if (event.getStatus() == 7 || event.getStatus() == 5 || event.getStatus() == 4) {
            ToastUtils.showToastById(R.string.update_failed);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen and EventBus throws when a subscriber is
        // registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick({R.id.fl_update_now, R.id.fl_contact_us, R.id.fl_new_features, R.id.fl_privacy_policy})
    public void onViewClicked(View view) {
        // The binding class routes clicks from the four rows listed in @OnClick here; the cases
        // are matched by view ID.
        switch (view.getId()) {
            case R.id.fl_new_features:
                GuideActivity.start(this);
                break;
            case R.id.fl_privacy_policy:
                PrivacyActivity.start(this);
                break;
            case R.id.fl_update_now:
                checkVersion();
                break;
            case R.id.fl_contact_us:
                // Toggling between VISIBLE and INVISIBLE keeps the panel's layout space reserved
                // while it is hidden. The icon is chosen after the toggle, so an open panel shows
                // the down arrow.
                mFlContactInfo.setVisibility(mFlContactInfo.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                if (rightToLeft) {
                    Drawable drawable = ContextCompat.getDrawable(this, mFlContactInfo.getVisibility() == View.VISIBLE ? R.drawable.ic_down_arrow : R.drawable.ic_right_inverse);
                    // setCompoundDrawables does not size the drawable itself, so explicit bounds
                    // are needed or the icon is not drawn at its intended size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // In right-to-left mode the arrow goes in the left slot and uses the inverse
                    // image; otherwise it goes in the right slot.
                    mTvContactUs.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(this, mFlContactInfo.getVisibility() == View.VISIBLE ? R.drawable.ic_down_arrow : R.drawable.ic_right);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvContactUs.setCompoundDrawables(null, null, drawable, null);
                }
                break;
        }
    }

    // 938: a newer version is available, 953: show the message text in obj
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so this runs on the UI thread even though the OkHttp callback
        // sends its messages from a background thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is closed before branching, so a toast or the update dialog
            // never appears on top of it.
            dismissProgressDialog();
            switch (msg.what) {
                case 953:
                    ToastUtils.showToast((String) msg.obj);
                    break;
                case 938:
                    // A screen closed during the check has no window left for the dialog.
                    if (!isFinishing()) {
                        showLatestVersionDialog();
                    }
                    break;
            }
        }
    };

    private void checkVersion() {
        // The request URL is the app_check_version resource plus "&softversion=" and the version,
        // so installed version 2.1.0 appends "&softversion=2.1.0"; the leading "&" relies on the
        // resource already holding a query string.
        showProgressDialog();
        final String appVersion = AppUtils.getVersionName();
        OkHttpClient client = new OkHttpClient();
        String url = getString(R.string.app_check_version);
        Request request = new Request.Builder()
                .url(url += ("&softversion=" + appVersion))
                .build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // every result goes through the Handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure becomes a 953 message whose text is the exception's message.
                Message message = new Message();
                message.what = 953;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Only HTTP 200 has its body read; any other code, for example 404, closes the
                // response and shows the update_failed toast.
                if (response.code() == 200) {
                    String responesBodyString = response.body().string();
                    try {
                        // If the reported softversion is newer than the installed version name,
                        // compared part by part as numbers, the update dialog appears; otherwise
                        // the user is told the app is current. JSON errors are only logged.
                        if (StringUtils.compareVersion(new JSONObject(responesBodyString).getString("softversion"), appVersion) > 0) {
                            // For example, a server softversion of 2.2.0 against an installed
                            // 2.1.9 compares greater than zero and raises the update dialog.
                            handler.sendEmptyMessage(938);
                        } else {
                            Message message = new Message();
                            message.what = 953;
                            message.obj = getResources().getString(R.string.update_last_version);
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                    // obtainMessage takes a pooled Message and fills in the same what and obj
                    // fields that the manual construction above sets.
                    handler.sendMessage(handler.obtainMessage(953, getResources().getString(R.string.update_failed)));
                }
            }
        });
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog has been built yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // progress(true, 0) makes an indeterminate spinner, and outside touches cannot close it;
        // later calls show the same instance again instead of building a new one.
        if (progressDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            progressDialog = builder.show();
        } else {
            progressDialog.show();
        }
    }

    private void showLatestVersionDialog() {
        // A new dialog is built each time; its only button, OK, just dismisses it, and outside
        // touches are ignored.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.update_now);
        builder.content(R.string.update_new_version_has_been_checked);
        builder.canceledOnTouchOutside(false);
        builder.positiveText(R.string.ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}

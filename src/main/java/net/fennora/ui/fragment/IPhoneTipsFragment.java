/*
 * Shows iPhone connection tips whose trailing phrase is a tappable link that asks the presenter to
 * check for an app update. It also renders the update flow the presenter drives through
 * AboutContract.View: the update offer, download progress, result toasts, OTA errors and relaunch
 * prompts. Every view callback returns at once if there is no activity, and otherwise does its
 * work on the UI thread. Dialogs are kept in fields so that onDestroyView can close any that are
 * still showing. The presenter must be injected through setPresenter before onStart, which
 * forwards start and destroy events to it.
 */
package net.fennora.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import net.fennora.EcApplication;
import net.fennora.R;
import net.fennora.ui.IFragmentBackStackListener;
import net.fennora.ui.contract.AboutContract;
import net.fennora.ui.widget.EcPopView;

public class IPhoneTipsFragment extends Fragment implements AboutContract.View {
    /**
     * Dialog references are kept so later calls can update or close them; each show method except
     * the download one builds a new dialog and overwrites the previous reference.
     */
    private EcPopView updateDialog;
    private EcPopView downloadDialog;
    private EcPopView otaErrorMessageDialog;
    private EcPopView otaRelaunchAppDialog;
    private EcPopView otaInstallErrorDialog;

    /**
     * Assigned only by setPresenter; onStart, onDestroy and every click handler call it, so it
     * must be set before the fragment starts.
     */
    protected AboutContract.Presenter mPresenter;

    private SpannableStringBuilder style;
    private TextView tipsOneTextView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iphone_tips, container, false);
        init(view);
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    private void init(View view) {
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null && getActivity() instanceof IFragmentBackStackListener) {
                ((IFragmentBackStackListener) getActivity()).popIPhoneTipsFragment();
            }
        });


        style = new SpannableStringBuilder();

        String clickDiagnose = getString(R.string.iphone_tips_text_click_diagnose);
        //设置文本
        String resultStr = String.format(Locale.getDefault(),getString(R.string.iphone_tips_text_one) + "%s", clickDiagnose);
        style.append(resultStr);

        // indexOf returns the first match, so if the tips text itself contains the link phrase,
        // the span lands on that earlier copy rather than on the appended one.
        int start = resultStr.indexOf(clickDiagnose);

        // If the phrase is not found, init stops here, leaving the tips TextView without text and
        // tipsOneTextView unassigned.
        if (start < 0) {
            return;
        }

        // The span covers [start, end): for a phrase of length 4 starting at index 20, end is 24.
        int end = start + clickDiagnose.length();

        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mPresenter.updateApp();
                // A tap both starts the update check and records an interest event with fixed ids
                // and tag.
                mPresenter.addInterestEvents(80000, 10031, "EC_WW_IOS_CONNECT_HELP_DIAGNOSIS_BTN");
                // Requests a redraw of the tapped TextView 250 ms later.
                widget.postInvalidateDelayed(250);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1EA0FF"));
        style.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsOneTextView = (TextView) view.findViewById(R.id.iphone_tips_one);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tipsOneTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsOneTextView.setText(style);
        // A transparent highlight stops the tapped phrase from getting a selection background.
        tipsOneTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void showUpdateDialog(String update) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // Content type 103 with two buttons; confirming hands off to the presenter's download,
            // and cancel does nothing here.
            updateDialog = new EcPopView.Builder(getActivity())
                    .setContentType(103)
                    .setTitleText(R.string.check_update_txt)
                    .setContentText(update)
                    .setTwoButton(R.string.update_txt, R.string.cancel_txt,
                            new EcPopView.PopDialogTwoButtonClickListener() {
                                @Override
                                public void onPositiveButtonClick(boolean close) {
                                    mPresenter.downloadApp();
                                }

                                @Override
                                public void onNegativeButtonClick() {

                                }
                            })
                    .setCanceledOnTouchOutside(false).create();
            updateDialog.show();
        });
    }

    @Override
    public void showDownloadDialog(String update, float percent) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // percent is a fraction: 0.457 becomes (int) 45.7 = 45 and is shown as "45%".
            String percentString = String.format(Locale.getDefault(),"%d%%", (int) (percent * 100));
            // The dialog is built only on the first progress call; later calls just update its
            // percent text.
            if (downloadDialog == null) {
                downloadDialog = new EcPopView.Builder(getActivity())
                        .setCanceledOnTouchOutside(false)
                        .setContentType(102)
                        .setTitleText(R.string.update_new_version_txt)
                        .setVersionText(update)
                        .setPercentText(percentString)
                        .setOneButton(R.string.cancel_txt, new EcPopView.PopDialogOneButtonClickListener() {
                            @Override
                            public void onOneButtonClick(boolean close) {
                                mPresenter.cancelDownload();
                            }
                        }).create();
                downloadDialog.show();
            }
            downloadDialog.setPercentText(percentString);
            // This is an exact float comparison: only a value of exactly 1 closes the dialog and
            // clears the field, so the next download builds a new one.
            if (percent == 1) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }
        });

    }

    @Override
    public void dismissDownloadDialog() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // The null check lets this run when no download dialog is open, or when a full
            // progress report has already closed it.
            if (downloadDialog != null) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }
        });

    }

    @Override
    public void showUpdateTips(final int result) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // getString needs the fragment to be attached, so a callback arriving after detach is
            // dropped.
            if (!isAdded()) {
                return;
            }
            String message = "";
            // Result codes map to messages; a code without a case leaves message empty, and an
            // empty toast is still shown.
            switch (result) {
                case -1:
                    message = getString(R.string.network_error);
                    break;

                case -4:
                    message = getString(R.string.download_failed);
                    break;

                case 0:
                    message = getString(R.string.check_update_none);
                    break;

                case -3:
                    message = getString(R.string.storage_not_enough);
                    break;

                case -2:
                    // This case uses a fixed literal instead of a string resource.
                    message = "\u68c0\u6d4b\u5931\u8d25";
                    break;
            }

            EcApplication.getInstance().showToast(message, Toast.LENGTH_SHORT);
        });
    }

    @Override
    public void showOTAErrorMessage(int errorCode) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (!isAdded()) {
                return;
            }
            String message = "";
            // The OTA codes differ from those in showUpdateTips: here -3 means network error, and
            // -1 joins -4 as download failure.
            switch (errorCode) {
                case -3:
                    message = getString(R.string.network_error);
                    break;

                case -4:
                case -1:
                    message = getString(R.string.download_failed);
                    break;

                case 0:
                    message = getString(R.string.check_update_none);
                    break;

                // Insufficient storage is shown as a modal dialog instead of a toast, and the
                // early return skips the toast below.
                case -2:
                    message = getString(R.string.storage_not_enough);
                    otaErrorMessageDialog = new EcPopView.Builder(getActivity())
                            .setContentText(message)
                            .setCanceledOnTouchOutside(false)
                            .setOneButton(R.string.confirm_txt, null)
                            .create();
                    otaErrorMessageDialog.show();
                    return;
            }
            EcApplication.getInstance().showToast(message, Toast.LENGTH_SHORT);
        });
    }

    @Override
    public void showOTARelaunchAppDialog() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // Confirming finishes the activity and then calls onTerminate on the application
            // object directly.
            otaRelaunchAppDialog = new EcPopView.Builder(getActivity())
                    .setCanceledOnTouchOutside(false)
                    .setContentType(100)
                    .setContentText(R.string.ota_relaunch_app_txt)
                    .setOneButton(R.string.confirm_txt, new EcPopView.PopDialogOneButtonClickListener() {
                        @Override
                        public void onOneButtonClick(boolean isClose) {
                            getActivity().finish();
                            EcApplication app = (EcApplication) getActivity().getApplication();
                            app.onTerminate();
                        }
                    })
                    .create();
            otaRelaunchAppDialog.show();
        });
    }

    @Override
    public void showOtaInstallErrorDialog() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // Unlike the other dialogs, this one does not call setCanceledOnTouchOutside(false),
            // so the builder's default applies.
            otaInstallErrorDialog = new EcPopView.Builder(getActivity())
                    .setContentType(100)
                    .setContentText(R.string.ota_install_error)
                    .setOneButton(R.string.confirm_txt, null)
                    .create();
            otaInstallErrorDialog.show();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only dialogs still showing are dismissed and cleared; a reference to an already closed
        // dialog is kept.
        if (otaInstallErrorDialog != null && otaInstallErrorDialog.isShowing()) {
            otaInstallErrorDialog.dismiss();
            otaInstallErrorDialog = null;
        }

        if (otaRelaunchAppDialog != null && otaRelaunchAppDialog.isShowing()) {
            otaRelaunchAppDialog.dismiss();
            otaRelaunchAppDialog = null;
        }

        if (otaErrorMessageDialog != null && otaErrorMessageDialog.isShowing()) {
            otaErrorMessageDialog.dismiss();
            otaErrorMessageDialog = null;
        }

        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }

        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    @Override
    public void setPresenter(AboutContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The runtime info, SN, version and decode-mode callbacks are no-ops on this page.
     */
    @Override
    public void showRuntimeInfo(boolean b, String appSN, String appVersion) {

    }

    @Override
    public void setAppSN() {

    }

    @Override
    public void setAppVersionInfo() {

    }

    @Override
    public void showDecodeModeSettings() {}
}

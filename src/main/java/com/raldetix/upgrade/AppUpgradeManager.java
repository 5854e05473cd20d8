/*
 * Checks for a newer app build and prompts the user to download it. startService fetches a version
 * file from Domain.LATEST_URL, and stringToLatest pulls each field out by tag. The success
 * callback then copies them into the mLatest fields, which checkNewVersion reads to compare
 * against LntApplication.mVersionCode. On a newer build it shows a dialog whose confirm button
 * starts AppUpgradeService with the download URL. A second path, startByPost and exeUpdate, takes
 * minimum and target version codes from the API and can force the update. The Activity passed in
 * backs every dialog, toast and the API client.
 */
package com.raldetix.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.raldetix.LntApplication;
import com.raldetix.R;
import com.raldetix.app.Domain;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.QueryAdvertListParam;
import com.raldetix.bean.apiResultBean.GetAppVerResult;
import com.raldetix.util.LogUtil;
import com.raldetix.util.StringUtilLNP;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 基于AlertDialog 的版本更新
 * <p/>
 */
public class AppUpgradeManager {

    private static final String TAG = LogUtil.makeLogTag("cardapp", AppUpgradeManager.class);

    /**
     * Release notes with every "|" turned into a line break; an empty value makes checkNewVersion
     * show its dialog without a message.
     */
    private String mLatestVersionUpdate;
    /**
     * Full download URL, built as Domain.DOMAIN_UPDATE followed by the relative path taken from
     * the version file.
     */
    private String mLatestVersionDownloadUrl;
    private String mLatestVersionName;

    private CheckUpdateAsyncTask mCheckUpdateAsyncTask = null;

    private Activity mActivity;

    /**
     * Stays 0 until a version file is parsed; it must exceed the installed code before any dialog
     * appears.
     */
    private int mLatestVersionCode = 0;
    /**
     * When true, which is the default, "no version info" and "already latest" outcomes stay
     * silent; when false each is reported with a toast.
     */
    private boolean mSmartTipMode = true;

    private ILNPApi lnpApi;

    /**
     * Passing false for smartTipMode makes the negative outcomes visible to the user.
     */
    public AppUpgradeManager(Activity activity, boolean smartTipMode) {
        this.mActivity = activity;
        lnpApi = new LNPApiImpl(mActivity);
        mSmartTipMode = smartTipMode;
    }

    /**
     * Leaves mSmartTipMode at its default of true, so only an available update is shown.
     */
    public AppUpgradeManager(Activity activity) {
        this.mActivity = activity;
        lnpApi = new LNPApiImpl(mActivity);
    }

    /**
     * 请求版本文件，有新版本时提示更新
     */
    public void startService() {
        // Delegates to the version-file check and returns immediately; the result is handled later
        // in the HTTP callback.
        startByXml();
    }

    /**
     * 3接口版本更新
     */
    private void startByPost() {
        // Sends app type "3" to queryAppVer; a successful response is cast to GetAppVerResult and
        // passed to exeUpdate, while errors are ignored and show nothing.
        QueryAdvertListParam param = new QueryAdvertListParam();
        param.setApptype("3");
        lnpApi.queryAppVer(param, GetAppVerResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object result, String msg) {
                final GetAppVerResult resultInfo = (GetAppVerResult) result;
                exeUpdate(resultInfo);
            }

            @Override
            public void onError(Exception e, String msg) {
            }
        });
    }

    /**
     * 3接口版本升级
     *
     * @param resultInfo
     *
     */
    private void exeUpdate(final GetAppVerResult resultInfo) {
        // Compares the installed code with the minimum and target codes: with installed 5, minimum
        // 6 and target 8 the forced dialog appears, at 7 the optional one, and at 8 or more
        // nothing. A null minimum code skips both checks even when the target is newer.
        if (resultInfo == null) {
            return;
        }
        if (resultInfo.minVersionCode != null) {
            AlertDialog.Builder builder;
            AlertDialog alertDialog;
            // Below the minimum the dialog has only a confirm button and is not cancelable, so it
            // cannot be dismissed without starting the download.
            if (LntApplication.mVersionCode < StringUtilLNP.getIntValueOf(resultInfo.minVersionCode)) {
                // Any exception while building or showing the dialog is swallowed, leaving the
                // user with no prompt.
                try {
                    builder = new AlertDialog.Builder(mActivity).setTitle(R.string.msg_check_new_version_need)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starts the download service with the target URL from the
                                    // response and shows a short toast.
                                    AppUpgradeService.action(mActivity, resultInfo.targetVersionUrl);
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_get_new_version),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }).setCancelable(false);
                    if (resultInfo.targetVersionRemark != null) {
                        builder.setMessage(resultInfo.targetVersionRemark);
                    }
                    alertDialog = builder.setCancelable(false).create();
                    alertDialog.show();
                } catch (Exception e) {
                }
            } else if (LntApplication.mVersionCode >= StringUtilLNP.getIntValueOf(resultInfo.minVersionCode)
                    && LntApplication.mVersionCode < StringUtilLNP.getIntValueOf(resultInfo.targetVersionCode)) {
                // From the minimum, inclusive, up to the target, exclusive, the update is
                // optional; the cancel button just closes the dialog.
                try {
                    builder = new AlertDialog.Builder(mActivity).setTitle(R.string.msg_check_new_version)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUpgradeService.action(mActivity, resultInfo.targetVersionUrl);
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_get_new_version),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    if (resultInfo.targetVersionRemark != null) {
                        builder.setMessage(resultInfo.targetVersionRemark);
                    }
                    alertDialog = builder.create();
                    alertDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Both the version-file URL and the download base come from Domain. Only the success path
     * changes state, while errors and cancellations leave the fields untouched and show nothing to
     * the user.
     */
    private void startByXml() {
        String url = Domain.LATEST_URL;
        RequestParams params = new RequestParams(url);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // stringToLatest returns null only for an empty body, which in non-smart mode
                // produces the "no version" toast.
                Latest latest = stringToLatest(result.toString());
                if (latest != null) {
                    mLatestVersionCode = latest.getVersionCode();
                    mLatestVersionName = latest.getVersionName();

                    String latestUpdate = latest.getVersionUpdate();
                    // A "|" separates release-note lines, so "Fix A|Fix B" appears as two lines in
                    // the dialog.
                    if (latestUpdate.contains("|")) {
                        latestUpdate = latestUpdate.replace("|", "\n");
                    }
                    mLatestVersionUpdate = latestUpdate;

                    mLatestVersionDownloadUrl = Domain.DOMAIN_UPDATE + latest.getVersionDownload();

                    // Called last, after every field is set, because the dialog and its confirm
                    // button read those fields.
                    checkNewVersion();
                } else if (!mSmartTipMode) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_check_new_version_null),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Parsing is plain substring search: each value is the text between the first opening tag and
     * the first closing tag. Any non-empty body yields a Latest, missing tags become empty
     * strings, and a missing or non-numeric version code becomes 0.
     */
    private Latest stringToLatest(String string) {
        Latest latest = null;
        if (!StringUtilLNP.isEmpty(string)) {

            String versionCode = subCodeString(string, "<version-code>", "</version-code>");
            String versionName = subCodeString(string, "<version-name>", "</version-name>");
            String versionUpdate = subCodeString(string, "<version-update>", "</version-update>");
            String versionDownLoad = subCodeString(string, "<version-download>", "</version-download>");

            latest = new Latest();
            try {
                // Integer.valueOf(null) also throws NumberFormatException, so an absent
                // version-code tag ends up in this catch as well.
                latest.setVersionCode(Integer.valueOf(versionCode));
            } catch (NumberFormatException e) {
                latest.setVersionCode(0);
                LogUtil.e(TAG, "" + e);
            }

            if (StringUtilLNP.isEmpty(versionName)) {
                versionName = "";
            }
            if (StringUtilLNP.isEmpty(versionUpdate)) {
                versionUpdate = "";
            }
            if (StringUtilLNP.isEmpty(versionDownLoad)) {
                versionDownLoad = "";
            }

            latest.setVersionName(versionName);
            latest.setVersionUpdate(versionUpdate);
            latest.setVersionDownload(versionDownLoad);
        }
        return latest;
    }

    /**
     * Returns null when any argument is empty or either tag is absent. For
     * "<version-code>12</version-code>" the head ends at index 14 and the tail starts at 16,
     * giving "12".
     */
    private String subCodeString(String string, String headCode, String tailCode) {
        String result = null;
        if (!StringUtilLNP.isEmpty(string) && !StringUtilLNP.isEmpty(headCode) && !StringUtilLNP.isEmpty(tailCode)
                && string.contains(headCode) && string.contains(tailCode)) {
            // Text between the tags is kept exactly, so surrounding whitespace stays and
            // Integer.valueOf rejects a value such as " 12".
            result = string.substring(string.indexOf(headCode) + headCode.length(), string.indexOf(tailCode));
        }
        return result;
    }

    /**
     * Prompts only when the installed code is lower than the parsed one; an equal or higher code
     * shows the "latest" toast only in non-smart mode. Both dialog variants can be cancelled and
     * differ only in whether release notes are shown.
     */
    private void checkNewVersion() {
        if (LntApplication.mVersionCode < mLatestVersionCode) {
            AlertDialog.Builder builder;
            AlertDialog alertDialog;
            if (!StringUtilLNP.isEmpty(mLatestVersionUpdate)) {
                try {
                    builder = new AlertDialog.Builder(mActivity).setTitle(R.string.msg_check_new_version)
                            .setMessage(mLatestVersionUpdate)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads the field at click time, so the button uses the URL
                                    // from the most recent parse.
                                    AppUpgradeService.action(mActivity, mLatestVersionDownloadUrl);
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_get_new_version), Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog = builder.create();
                    alertDialog.show();
                } catch (Exception e) {
                }
            } else {
                // Without release notes the dialog shows only the title and the two buttons.
                try {
                    builder = new AlertDialog.Builder(mActivity).setTitle(R.string.msg_check_new_version)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUpgradeService.action(mActivity, mLatestVersionDownloadUrl);
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_get_new_version),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog = builder.create();
                    alertDialog.show();
                } catch (Exception e) {
                }
            }
        } else if (!mSmartTipMode) {
            // Reached when no newer build exists and the caller asked for explicit feedback.
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_check_new_version_latest),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 不使用
     */
    private class CheckUpdateAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            // getLatest runs on the AsyncTask background thread, and its result reaches
            // onPostExecute on the UI thread, where dialogs and toasts may be shown.
            Latest latest = (new AppUpgrade()).getLatest();
            return latest;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                Latest latest = (Latest) result;
                // Repeats the field updates of the version-file success path, so checkNewVersion
                // sees the same state either way.
                mLatestVersionCode = latest.getVersionCode();
                mLatestVersionName = latest.getVersionName();

                String latestUpade = latest.getVersionUpdate();
                if (latestUpade.contains("|")) {
                    latestUpade = latestUpade.replace("|", "\n");
                }
                mLatestVersionUpdate = latestUpade;

                mLatestVersionDownloadUrl = Domain.DOMAIN_UPDATE + latest.getVersionDownload();

                checkNewVersion();
            } else {
                if (!mSmartTipMode) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_check_new_version_null),
                            Toast.LENGTH_LONG).show();
                }

            }
            // Clears the task reference after use so a later check can create a new task;
            // cancelling a task that has already finished changes nothing.
            if (mCheckUpdateAsyncTask != null) {
                mCheckUpdateAsyncTask.cancel(true);
            }
            mCheckUpdateAsyncTask = null;
        }
    }
}

/*
 * Base fragment that turns visibility-hint changes into lazyLoad and unVisiable calls for
 * subclasses. It also offers toast and loading-dialog helpers. setUserVisibleHint sets isVisible
 * before calling the hook, so subclasses can read it inside their hooks. The loading dialog is
 * created on first use and reused after that.
 */
package com.raldetix.fragment;

import android.support.v4.app.Fragment;

import com.raldetix.R;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.widget.LoadingDialog;
import com.evvonix.rechargelibrary.util.ToastUtil;

/**
 * Fragment that loads its content once it becomes visible to the user.
 */

public abstract class LazyFragment extends Fragment {

    protected boolean isVisible;

    private LoadingDialog loadingDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework can deliver this hint before onCreateView, so a lazyLoad implementation
        // may run while no view exists yet.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
        unVisiable();
    }

    protected abstract void unVisiable();

    public void alertToast(String msg) {
        if (!StringUtilLNP.isEmpty(msg))
            ToastUtil.showToast(getActivity(), msg);
    }

    public void alertToast(int resID) {
        alertToast(rString(resID));
    }

    public String rString(int id) {
        return getResources().getString(id);
    }

    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        this.showLoading(true);
    }

    public void showLoading(boolean isCancel) {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            // isCancel only counts on the first call, because later calls reuse the dialog with
            // its original setting. For example, showLoading(false) after showLoading() still
            // gives a cancelable dialog.
            loadingDialog = new LoadingDialog(getActivity(),R.style.loading_dialog);
            loadingDialog.setCancelable(isCancel);
        }
        if(!loadingDialog.isShowing())
         loadingDialog.show();
    }

    /**
     * Delegates to showLoading(), so the same cancelable dialog appears whatever id or text is
     * passed.
     */
    public void showLoading(int resID) {
        showLoading();
    }

    public void showLoading(String msg) {
        showLoading();
    }

    public void closeLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}

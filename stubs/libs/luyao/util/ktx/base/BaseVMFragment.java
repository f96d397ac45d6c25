// Stand-in for AndroidUtilCodeKTX's BaseVMFragment: makes the view model before initView, observes after initData.
package luyao.util.ktx.base;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

public abstract class BaseVMFragment<VM extends BaseViewModel> extends BaseFragment {
    protected VM mViewModel;

    protected Class<VM> providerVMClass() {
        return null;
    }

    protected void startObserve() {
        mViewModel.mException.observe(this, this::onError);
    }

    protected void onError(Throwable e) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Class<VM> vmClass = providerVMClass();
        if (vmClass != null) {
            mViewModel = ViewModelProviders.of(this).get(vmClass);
            getLifecycle().addObserver(mViewModel);
        }
        super.onViewCreated(view, savedInstanceState);
        startObserve();
    }
}

// Stand-in for AndroidUtilCodeKTX's BaseVMActivity: makes the view model before the layout, observes after initData.
package luyao.util.ktx.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

public abstract class BaseVMActivity<VM extends BaseViewModel> extends BaseActivity {
    protected VM mViewModel;

    public VM getMViewModel() {
        return mViewModel;
    }

    protected Class<VM> providerVMClass() {
        return null;
    }

    protected void startObserve() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Class<VM> vmClass = providerVMClass();
        if (vmClass != null) {
            mViewModel = ViewModelProviders.of(this).get(vmClass);
            getLifecycle().addObserver(mViewModel);
        }
        super.onCreate(savedInstanceState);
        startObserve();
    }
}

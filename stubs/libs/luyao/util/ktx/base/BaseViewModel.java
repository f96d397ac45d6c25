// Stand-in for AndroidUtilCodeKTX's BaseViewModel: a ViewModel that observes its owner's lifecycle.
package luyao.util.ktx.base;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel implements LifecycleObserver {
    /** Errors posted here reach BaseVMFragment.onError. */
    public final MutableLiveData<Throwable> mException = new MutableLiveData<>();
}

/*
 * Drives the login and setting view models against the test server and checks how answers land in
 * their LiveData. A success fills the bean, while a failure arrives as an ERROR Resource and also
 * sets the error state once loading ends. An invalid token maps to code "-1", and a cleared view
 * model gets nothing.
 */
package com.torvebex.lib_base;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import com.torvebex.jindou.AppTestBase;
import com.torvebex.lib_base.bean.UserInfoBean;
import com.torvebex.lib_base.mvvm.state.Resource;
import com.torvebex.lib_base.mvvm.state.Status;
import com.torvebex.module_user.bean.LoginBean;
import com.torvebex.module_user.model.LoginViewModel;
import com.torvebex.module_user.model.SettingViewModel;
import org.junit.Test;

/** The HTTP layer through the app's view models against the stand-in server. */
public class HttpLayerTest extends AppTestBase {

    @Test
    public void successFillsBeanAndFailureReachesErrorState() {
        LoginBean login = registerAndLogin("13800000001");
        assertFalse(login.getToken().isEmpty());
        LoginViewModel vm = new LoginViewModel();
        vm.getUserInfo();
        UserInfoBean info = answer(vm.getUserInfoBean()).getData();
        assertEquals("13800000001", info.getTel());
        // String.valueOf lets the check work whatever type the info bean uses for user_id.
        assertEquals(login.getUser_id(), String.valueOf(info.getUser_id()));
        assertEquals("用户0001", info.getUsername());

        vm.login("13800000001", "wrong");
        Resource<LoginBean> r = answer(vm.getLoginBean());
        assertEquals(Status.ERROR, r.getStatus());
        assertEquals("密码错误", r.getMessage());
        // The error state is read only after loading turns false, since the Resource can arrive
        // first.
        waitFor(() -> Boolean.FALSE.equals(vm.getLoadingState().getValue()));
        assertEquals("密码错误", vm.getErrorState().getValue().getMsg());
    }

    @Test
    public void invalidTokenReachesFailureAndEndsLoading() {
        LoginBean login = registerAndLogin("13800000004");
        // Overwrites the stored session with token "stale" but keeps the real user id, so only the
        // token is wrong.
        login(new LoginBean("stale", login.getUser_id()));
        LoginViewModel vm = new LoginViewModel();
        vm.getUserInfo();
        Resource<UserInfoBean> r = answer(vm.getUserInfoBean());
        assertEquals(Status.ERROR, r.getStatus());
        assertEquals("-1", r.getCode());
        waitFor(() -> Boolean.FALSE.equals(vm.getLoadingState().getValue()));
        assertEquals("登录已失效，请重新登录", vm.getErrorState().getValue().getMsg());
    }

    @Test
    public void codeOneReachesSuccessWithNull() {
        registerAndLogin("13800000002");
        SettingViewModel vm = new SettingViewModel();
        vm.deleteAccount();
        Resource<Object> r = answer(vm.getResultBean());
        assertEquals(Status.SUCCESS, r.getStatus());
        // A success may carry null data; the login that follows shows the account is really gone.
        assertNull(r.getData());
        LoginViewModel login = new LoginViewModel();
        login.login("13800000002", "secret");
        assertEquals("该手机号未注册", answer(login.getLoginBean()).getMessage());
    }

    @Test
    public void clearedViewModelGetsNoAnswer() {
        ViewModelStore store = new ViewModelStore();
        LoginViewModel vm = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(LoginViewModel.class);
        vm.login("13800000003", "secret");
        // Clearing the store clears the view model while its request is still in flight.
        store.clear();
        LoginViewModel other = new LoginViewModel();
        other.login("13800000003", "secret");
        // Waiting for an identical request gives the first one time to finish, so the nulls below
        // mean its answer was dropped, not still pending.
        assertEquals(Status.ERROR, answer(other.getLoginBean()).getStatus());
        assertNull(vm.getLoginBean().getValue());
        assertNull(vm.getErrorState().getValue());
    }
}

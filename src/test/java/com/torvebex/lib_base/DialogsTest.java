/*
 * Builds each dialog over a plain AppCompatActivity that is shown before every test, reads its
 * text views straight after construction, and clicks its buttons while the dialog is showing.
 * Listener callbacks are appended to one list in call order, so each test ends by comparing that
 * list with the sequence of clicks it made. showAndClick ties showing, clicking and the looper
 * advance together, and it requires every clicked button to dismiss its dialog.
 */
package com.torvebex.lib_base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.torvebex.jindou.AppTestBase;
import com.torvebex.lib_base.bean.HongbaoInfoBean;
import com.torvebex.lib_base.dialog.*;
import com.torvebex.module_home.ui.bean.HomeJindouBean;
import com.torvebex.module_home.ui.dialog.HongBaoDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each dialog the screens show: what it displays from its arguments and what its buttons report. */
public class DialogsTest extends AppTestBase {
    private Activity activity;
    /**
     * Filled by listener callbacks; JUnit creates a new test instance per method, so it starts
     * empty in each test.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void startActivity() {
        activity = show(Robolectric.buildActivity(AppCompatActivity.class));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless this dialog is the one most recently shown and the click leaves it dismissed.
     */
    private void showAndClick(Dialog d, int id) {
        d.show();
        assertSame(d, ShadowDialog.getLatestDialog());
        // Lets pending main-thread work from show() run before the click.
        idle();
        d.findViewById(id).performClick();
        // Advancing one second also runs any dismissal the dialog posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(d.isShowing());
    }

    @Test
    public void hintDialog() {
        HintDialog.onClickEnterListener l = new HintDialog.onClickEnterListener() {
            public void onLeft() { got.add("left"); }
            public void onRight() { got.add("right"); }
        };
        // The second button text goes to the left button, as the next assertion shows.
        HintDialog d = new HintDialog(activity).setContent("提示", "是否取消订单").setBtnContent("确定", "取消").setOnClickListener(l);
        assertEquals("是否取消订单", text(d, R.id.tv_hint_content));
        assertEquals("取消", text(d, R.id.tv_hint_left));
        showAndClick(d, R.id.tv_hint_right);
        // A null left text hides the left button instead of showing it empty.
        HintDialog one = new HintDialog(activity).setContent("提示", "帮助").setBtnContent("确定", null).setOnClickListener(l);
        assertEquals(View.GONE, one.findViewById(R.id.tv_hint_left).getVisibility());
        // With no content or button texts set, the left button still reports to the same listener.
        showAndClick(new HintDialog(activity).setOnClickListener(l), R.id.tv_hint_left);
        assertEquals(Arrays.asList("right", "left"), got);
    }

    @Test
    public void editDialog() {
        EditDialog.onClickEnterListener l = new EditDialog.onClickEnterListener() {
            public void onLeft() { got.add("left"); }
            public void onRight(String content) { got.add(content); }
        };
        // Two hints turn on the second field, and setIsNumber(true) gives it TYPE_CLASS_NUMBER.
        EditDialog two = new EditDialog(activity).setIsNumber(true).setHint("请输入积分", "请输入手机号").setOnClickListener(l);
        two.setTitle("赠送积分");
        assertEquals("赠送积分", text(two, R.id.tv_edit_title));
        EditText second = two.findViewById(R.id.et_edit_content2);
        assertEquals("请输入手机号", second.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, second.getInputType());
        type(two.findViewById(R.id.et_edit_content), "10");
        second.setText("13800000000");
        // With two fields, onRight gets both texts joined by a bar: "10|13800000000".
        showAndClick(two, R.id.tv_edit_right);
        EditDialog one = new EditDialog(activity).setOnClickListener(l);
        // Without setHint only the first field is shown, and onRight gets its text alone.
        assertEquals(View.GONE, one.findViewById(R.id.et_edit_content2).getVisibility());
        type(one.findViewById(R.id.et_edit_content), "红");
        showAndClick(one, R.id.tv_edit_right);
        // Two empty fields report "", not "|".
        showAndClick(new EditDialog(activity).setHint("a", "b").setOnClickListener(l), R.id.tv_edit_right);
        showAndClick(new EditDialog(activity).setOnClickListener(l), R.id.tv_edit_left);
        // The order matches the clicks: two fields, one field, empty fields, then the left button.
        assertEquals(Arrays.asList("10|13800000000", "红", "", "left"), got);
    }

    @Test
    public void listDialog() {
        ListDialog d = new ListDialog(activity, Arrays.asList("服装", "食品"));
        d.setOnItemClickListener(got::add);
        d.show();
        // Idling lets the RecyclerView lay out its rows, so the row at position 1 has a view
        // holder to read.
        idle();
        RecyclerView rv = d.findViewById(R.id.rv_content);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("食品", text(row, R.id.tv_menu));
        row.findViewById(R.id.tv_menu).performClick();
        // The listener gets the clicked row's position, 1, not its text.
        assertEquals(Arrays.asList(1), got);
        // Dismissal happens inside the click, because no looper time passes after it.
        assertFalse(d.isShowing());
    }

    @Test
    public void payStyleDialog() {
        // The second argument preselects an option: 2 checks the zfb box and leaves the wallet box
        // unchecked.
        PayStyleDialog d = new PayStyleDialog(activity, 2);
        d.setOnClickListener(got::add);
        d.show();
        assertTrue(((CheckBox) d.findViewById(R.id.cb_zfb)).isChecked());
        assertFalse(((CheckBox) d.findViewById(R.id.cb_wallet)).isChecked());
        showAndClick(d, R.id.ll_wechat);
        PayStyleDialog again = new PayStyleDialog(activity, 3);
        again.setOnClickListener(got::add);
        showAndClick(again, R.id.cb_wallet);
        // Each click reports the code of the option clicked, whatever was preselected: the wechat
        // row gives 3 and the wallet box gives 1.
        assertEquals(Arrays.asList(3, 1), got);
    }

    @Test
    public void hongBaoOpenDialog() {
        // The bean supplies the remark, the amount and the sender name that are read below.
        HongbaoInfoBean bean = new HongbaoInfoBean(new ArrayList<>(), "", "开业大吉", "8.88", "3", "张三", false, "1", "5");
        HongBaoOpenDialog d = new HongBaoOpenDialog(activity, bean);
        d.setOnClickListener(() -> got.add("close"));
        // The title wraps the sender name, and the amount gets a 元 suffix.
        assertEquals("收到 张三 祝福", text(d, R.id.dialog_tv_open_hongbao_title));
        assertEquals("8.88元", text(d, R.id.dialog_tv_open_hongbao_money));
        assertEquals("开业大吉", text(d, R.id.tv_remark));
        // The action button reads 关闭, and clicking it calls the single close callback.
        assertEquals("关闭", text(d, R.id.btn_action));
        showAndClick(d, R.id.btn_action);
        assertEquals(Arrays.asList("close"), got);
    }

    @Test
    public void hongBaoDialog() {
        // Type "3" shows the blessing tip and hides both the sender name and the password field.
        HongBaoDialog blessing = new HongBaoDialog(activity, bean("3", ""));
        assertEquals("收到一个祝福", text(blessing, R.id.tv_type_tips));
        assertEquals(View.GONE, blessing.findViewById(R.id.tv_type_name).getVisibility());
        assertEquals(View.GONE, blessing.findViewById(R.id.et_type_koulin).getVisibility());

        HongBaoDialog d = new HongBaoDialog(activity, bean("2", "芝麻"));
        d.setOpenOnClickListener(new HongBaoDialog.onOpenClickListener() {
            public void onClick(String id, String type, String storeId, String password) { got.addAll(Arrays.asList(id, type, storeId, password)); }
            public void onDismiss() {}
        });
        // Type "2" shows the gold tip and the sender name from the bean.
        assertEquals("给你发一个金豆", text(d, R.id.tv_type_tips));
        assertEquals("李四", text(d, R.id.tv_type_name));
        d.show();
        // Clicking before the password is typed shows a toast and keeps the dialog open, with no
        // callback.
        d.findViewById(R.id.cl_parent).performClick();
        assertEquals("请输入正确的口令", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        type(d.findViewById(R.id.et_type_koulin), "芝麻");
        showAndClick(d, R.id.cl_parent);
        // The callback gets the bean's id p9, type 2, store id s5 and the typed password, in that
        // order.
        assertEquals(Arrays.asList("p9", "2", "s5", "芝麻"), got);
    }

    private static HomeJindouBean bean(String type, String password) {
        // Only type and password vary between calls; p9 and s5 are what the open callback reports
        // as id and store id, and the ninth argument is the sender name shown.
        return new HomeJindouBean("1", "", "p9", "5", "1.00", type, "2", "", "李四", password, "", "s5");
    }
}

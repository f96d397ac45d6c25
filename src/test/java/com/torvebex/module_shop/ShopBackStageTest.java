/*
 * Runs a merchant's back stage for an approved store. It checks the tab set and the rule that
 * goods need a category, then adds, renames and deletes categories. It adds and edits goods with
 * labels, images and a category, then checks statistics and deletes everything in a fresh back
 * stage. Checks mix screen state with direct post(...) requests that confirm what the server kept.
 * Order matters: the first category added is the one the goods use, and the goods are deleted
 * before that category.
 */
package com.torvebex.module_shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bilibili.boxing.Boxing;
import com.torvebex.lib_base.bean.UserShopCategoryBean;
import com.torvebex.module_shop.model.UserShopCategoryViewModel;
import com.torvebex.module_shop.ui.ShopBackStageActivity;
import com.torvebex.module_shop.ui.ShopEditActivity;
import com.torvebex.module_shop.ui.fragmrnt.ShopCategoryManagerFragment;
import com.torvebex.module_shop.ui.fragmrnt.ShopManagerFragment;
import com.torvebex.module_shop.ui.fragmrnt.ShopStatisticsFragment;
import java.util.List;
import org.junit.Test;

public class ShopBackStageTest extends ShopTestBase {

    /**
     * Adds a row at the end of the category list, names it and saves it. It then waits until the
     * fragment's list ends with an entry of that name carrying a non-empty category id, which is
     * taken as saved.
     */
    static void addCategory(ShopCategoryManagerFragment cats, String name) {
        click(cats.getView().findViewById(R.id.btn_add_category));
        RecyclerView rv = cats.getView().findViewById(R.id.rv_content);
        View row = row(rv, rv.getAdapter().getItemCount() - 1);
        type(row.findViewById(R.id.et_name), name);
        click(row.findViewById(R.id.tv_save));
        List<UserShopCategoryBean> l = cats.getCategoryList();
        waitFor(() -> !l.isEmpty() && !l.get(l.size() - 1).getCategory_id().isEmpty() && l.get(l.size() - 1).getName().equals(name));
    }

    /**
     * Opens the label dialog from the given trigger, types the label and confirms; each call adds
     * one label to the form.
     */
    static void addLabel(View trigger, String label) {
        click(trigger);
        type(dialog().findViewById(R.id.et_edit_content), label);
        click(dialog().findViewById(R.id.tv_edit_right));
    }

    @Test
    public void merchantManagesCategoriesGoodsAndSeesStatistics() throws Exception {
        approvedStore("13900000001");
        ShopBackStageActivity back = backStage();
        View tabs = back.findViewById(R.id.tab_layout);
        // The titles are read in layout order, so the assertion also fixes each page's index;
        // index 2 is the category tab used below.
        assertEquals("[商品统计, 商品管理, 商品分类, 订单管理]", views(tabs, android.widget.TextView.class).stream().map(t -> t.getText().toString())
                .collect(java.util.stream.Collectors.toList()).toString());

        // goods need a category: the form sends the merchant to the category tab
        ShopManagerFragment goods = fragment(back, ShopManagerFragment.class, null);
        // With no category yet, the edit form finishes on its own, toasts, and moves the back
        // stage's pager to tab 2.
        click(goods.getView().findViewById(R.id.btn_add_goods));
        ShopEditActivity none = opened(ShopEditActivity.class);
        waitFor(none::isFinishing);
        toast("暂无分类，请先添加商品分类");
        assertEquals(2, ((ViewPager) back.findViewById(R.id.vp_content)).getCurrentItem());

        ShopCategoryManagerFragment cats = fragment(back, ShopCategoryManagerFragment.class, null);
        // the form's event reloads the categories; an answer after a row is added would drop that row
        waitFor(() -> Boolean.FALSE.equals(ViewModelProviders.of(cats).get(UserShopCategoryViewModel.class).getLoadingState().getValue()));
        RecyclerView catRows = cats.getView().findViewById(R.id.rv_content);
        addCategory(cats, "水果");
        addCategory(cats, "蔬菜");
        // The second row is edited in place. tv_edit opens its name field, and saving ends edit
        // mode, which the wait checks before reading the new name. Deleting that row then leaves
        // one category.
        View second = row(catRows, 1);
        click(second.findViewById(R.id.tv_edit));
        type(second.findViewById(R.id.et_name), "干货");
        click(second.findViewById(R.id.tv_save));
        waitFor(() -> cats.getCategoryList().size() == 2 && !cats.getCategoryList().get(1).isEdit());
        assertEquals("干货", cats.getCategoryList().get(1).getName());
        click(row(catRows, 1).findViewById(R.id.tv_delete));
        waitFor(() -> cats.getCategoryList().size() == 1);

        // add goods with images, specs, colours and a category
        click(goods.getView().findViewById(R.id.btn_add_goods));
        ShopEditActivity add = opened(ShopEditActivity.class);
        // Submitting before a category is chosen is refused with a toast, so that check comes
        // before the other fields are filled.
        click(add.findViewById(R.id.tv_submit));
        toast("请选择商品分类");
        type(add.findViewById(R.id.et_shop_edit_name), "苹果");
        type(add.findViewById(R.id.et_shop_edit_price), "25");
        type(add.findViewById(R.id.et_shop_edit_all_count), "10");
        type(add.findViewById(R.id.et_shop_edit_sale_count), "5");
        // Two spec labels and one colour are added; the spec line shows the specs joined by a
        // comma, 大,小.
        addLabel(add.findViewById(R.id.iv_add_spec), "大");
        addLabel(add.findViewById(R.id.iv_add_spec), "小");
        addLabel(add.findViewById(R.id.iv_add_color), "红");
        assertEquals("大,小", text(add, R.id.tv_spec));
        click(add.findViewById(R.id.ll_shop_edit_kind));
        // The category dialog lists the one remaining category, so its first row is 水果.
        click(row(dialog().findViewById(R.id.rv_content), 0).findViewById(R.id.tv_menu));
        assertEquals("水果", text(add, R.id.tv_category));
        // One picture goes into each grid. The edit screen below finds two rows in the first grid:
        // the saved image plus a free slot.
        pick(add, row(add.findViewById(R.id.rv_shop_edit_kind_pic), 0).findViewById(R.id.iv_image));
        pick(add, row(add.findViewById(R.id.rv_shop_edit_detail_pic), 0).findViewById(R.id.iv_image));
        click(add.findViewById(R.id.tv_submit));
        waitFor(add::isFinishing);
        toast("成功");
        RecyclerView goodsRows = goods.getView().findViewById(R.id.rv_content);
        assertEquals("苹果", text(row(goodsRows, 0), R.id.tv_order_detail_style));
        assertEquals("￥25.00", text(row(goodsRows, 0), R.id.tv_order_detail_price));

        // edit: the form comes filled in from the server
        click(row(goodsRows, 0).findViewById(R.id.tv_edit));
        ShopEditActivity edit = opened(ShopEditActivity.class);
        waitFor(() -> text(edit, R.id.et_shop_edit_name).equals("苹果"));
        assertEquals("水果", text(edit, R.id.tv_category));
        assertEquals("红", text(edit, R.id.tv_color));
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.rv_shop_edit_kind_pic)).getAdapter().getItemCount());
        // with one server image the picker allows the two left
        click(row(edit.findViewById(R.id.rv_shop_edit_kind_pic), 0).findViewById(R.id.iv_image));
        // The limit is read from the picker intent the tap starts for a result, so the picker
        // itself never runs.
        assertEquals(2, shadowOf(edit).getNextStartedActivityForResult().intent.getIntExtra(Boxing.EXTRA_MAX_COUNT, 0));
        // Deleting the detail picture in row 1 is confirmed below by polling item/detail until
        // content_images is empty.
        click(row(edit.findViewById(R.id.rv_shop_edit_detail_pic), 1).findViewById(R.id.btn_delete));
        type(edit.findViewById(R.id.et_shop_edit_price), "30");
        click(edit.findViewById(R.id.tv_submit));
        waitFor(edit::isFinishing);
        // The item id comes from the goods fragment's list, so the check reads the server's copy
        // of that exact item.
        String id = goods.getGoodsList().get(0).getItem_id();
        waitFor(() -> post("item/detail", "item_id", id).getAsJsonArray("content_images").size() == 0);
        waitFor(() -> text(row(goodsRows, 0), R.id.tv_order_detail_price).equals("￥30.00"));

        // a fresh back stage: statistics, then delete the goods (confirmed) and then its category
        close(back);
        // Closing and reopening builds the fragments again, so statistics are fetched fresh: one
        // goods item and no orders.
        ShopBackStageActivity again = backStage();
        View stats = fragment(again, ShopStatisticsFragment.class, null).getView();
        waitFor(() -> text(stats, R.id.tv_count).equals("商品数：1  订单总数：0"));
        ShopManagerFragment goods2 = fragment(again, ShopManagerFragment.class, null);
        RecyclerView rows2 = goods2.getView().findViewById(R.id.rv_content);
        click(row(rows2, 0).findViewById(R.id.tv_delete));
        // Deletion goes through the confirm dialog's right button. The row leaves the list at
        // once, while the server's total is polled until it reaches zero.
        click(dialog().findViewById(R.id.tv_hint_right));
        assertEquals(0, rows2.getAdapter().getItemCount());
        waitFor(() -> post("user_store/lists", me()).getAsJsonObject("list").get("total").getAsInt() == 0);
        ShopCategoryManagerFragment cats2 = fragment(again, ShopCategoryManagerFragment.class, null);
        // With the goods gone, the one category left is deleted and the list empties.
        click(row(cats2.getView().findViewById(R.id.rv_content), 0).findViewById(R.id.tv_delete));
        waitFor(() -> cats2.getCategoryList().isEmpty());
    }
}

/*
 * Walks member 2007 through the address book against the test server and reads the server's rows
 * back with rows and address. One long test first checks the region picker with no regions. It
 * then adds an address through the three-level region picker and adds a second from pasted text
 * that the server splits. It makes the second address the default, deletes the first, edits the
 * one left and picks it as the list screen's result. The list activity stays in one controller,
 * and back cycles that controller after each form closes so the list refetches. Each form is built
 * from the intent the list started last.
 */
package com.sollario.shop.androidclient.ui.usercenter.address;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ui.usercenter.order.OrderScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends OrderScreens {

    /**
     * Focuses the field on the view and in the shadow activity before setting its text, so code
     * that checks the current focus sees this field when the text changes.
     */
    private static void focusAndType(AddEditAddressActivity form, int id, String text) {
        EditText field = form.findViewById(id);
        field.requestFocus();
        // Robolectric's activity keeps its own record of the focused view
        shadowOf(form).setCurrentFocus(field);
        field.setText(text);
    }

    /**
     * Returns member 2007's saved address whose address field equals the street. get() throws when
     * nothing matches, so a call also asserts that the row exists.
     */
    private static JsonObject address(String street) {
        return rows("addresses", "2007").stream().filter(a -> street.equals(a.get("address").getAsString())).findFirst().get();
    }

    /** Comes back to the list, which fetches it again, and waits for its rows. */
    private static ListView back(ActivityController<AddressActivity> controller, int count) {
        // Runs the full stop, restart and start sequence, so whichever lifecycle callback reloads
        // the list is called.
        controller.pause().stop().restart().start().resume();
        ListView rows = controller.get().findViewById(R.id.addressLV);
        // Counts laid-out child views, so it expects every row to fit on the screen.
        waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    private static AddEditAddressActivity form(AddressActivity list) {
        // Builds the add or edit form from the intent the list has just started.
        return Robolectric.buildActivity(AddEditAddressActivity.class, nextStarted(list)).setup().get();
    }

    @Test
    public void memberAddsTwoAddressesMovesTheDefaultDeletesEditsAndPicks() {
        signIn("2007");
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity list = controller.get();
        // The list starts with zero rows, so the later counts of 1 and 2 come only from this test.
        back(controller, 0);

        // confirmed while it holds no regions, the picker leaves the region empty
        JsonElement regions = server.state.remove("regions");
        server.state.add("regions", new JsonArray());
        list.findViewById(R.id.addAddressTV).performClick();
        AddEditAddressActivity empty = form(list);
        focusAndType(empty, R.id.consigneeNameET, "赵一");
        empty.findViewById(R.id.consigneeRegionTV).performClick();
        // Confirming without choosing anything must leave the region text empty.
        shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("", text(empty, R.id.consigneeRegionTV));
        server.state.add("regions", regions);

        // the first by hand, with the region picker
        list.findViewById(R.id.addAddressTV).performClick();
        AddEditAddressActivity form = form(list);
        focusAndType(form, R.id.consigneeNameET, "赵一");
        focusAndType(form, R.id.consigneePhoneET, "13900000004");
        // the picker offers the regions once the server's list is in
        waitFor(() -> {
            form.findViewById(R.id.consigneeRegionTV).performClick();
            ListView provinces = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
            if (provinces.getAdapter().getCount() == 0) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            return provinces.getAdapter().getCount() > 0;
        });
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The three level lists share one parent: child 0 is the province, child 1 the city and
        // child 2 the district, clicked in that order.
        ViewGroup levels = (ViewGroup) find(picker, v -> v instanceof ListView).getParent();
        int[] choice = {1, 0, 1}; // 浙江省 杭州市 西湖区
        for (int level = 0; level < 3; level++) {
            shadowOf((ListView) levels.getChildAt(level)).performItemClick(choice[level]);
        }
        shownText(picker, "确定").performClick();
        focusAndType(form, R.id.consigneeAddressET, "文三路1号");
        form.findViewById(R.id.saveAddressBtn).performClick();
        waitFor(form::isFinishing);
        // The saved form finishes with result code 2, the same code the list later returns when a
        // row is picked.
        assertEquals(2, shadowOf(form).getResultCode());
        JsonObject first = address("文三路1号");
        // The expected string joins province, city, district and is_default; the trailing 1 shows
        // that the only address became the default.
        assertEquals("浙江省杭州市西湖区1", first.get("province_name").getAsString() + first.get("city_name").getAsString()
                + first.get("district_name").getAsString() + first.get("is_default").getAsString());

        // the second from pasted text, which the server splits
        back(controller, 1);
        list.findViewById(R.id.addAddressTV).performClick();
        AddEditAddressActivity pasted = form(list);
        // Opening the paste area, filling it and submitting sends the text to the server, whose
        // reply fills the name, phone and region fields; the wait on the name field marks that
        // reply.
        pasted.findViewById(R.id.copyAddressLL).performClick();
        ((EditText) pasted.findViewById(R.id.copyAddressET)).setText("钱二 13900000044 广东省 深圳市 南山区 科技园1号");
        pasted.findViewById(R.id.submitTV).performClick();
        waitFor(() -> "钱二".equals(((EditText) pasted.findViewById(R.id.consigneeNameET)).getText().toString()));
        // The region text keeps the spaces between the pasted parts.
        assertEquals("广东省 深圳市 南山区", ((TextView) pasted.findViewById(R.id.consigneeRegionTV)).getText().toString());
        pasted.findViewById(R.id.saveAddressBtn).performClick();
        waitFor(pasted::isFinishing);
        String second = address("科技园1号").get("id").getAsString();

        // made the default it moves to the top; the old one is deleted
        ListView rows = back(controller, 2);
        // Row 1 is the second address until it becomes the default and moves to row 0; row 1 is
        // then the first address, which the delete below removes.
        rows.getChildAt(1).findViewById(R.id.consigneeDefaultTV).performClick();
        waitFor(() -> texts(rows.getChildAt(0)).contains("科技园1号"));
        assertEquals("1", address("科技园1号").get("is_default").getAsString());
        rows.getChildAt(1).findViewById(R.id.consigneeDeleteTV).performClick();
        // The delete asks for confirmation, and confirm answers that dialog.
        confirm();
        waitFor(() -> rows.getChildCount() == 1);
        // The server now holds exactly one address for member 2007.
        assertEquals(1, rows("addresses", "2007").size());

        // edited in place, then picked
        rows.getChildAt(0).findViewById(R.id.consigneeEditTV).performClick();
        AddEditAddressActivity edit = form(list);
        focusAndType(edit, R.id.consigneeAddressET, "科技园2号");
        edit.findViewById(R.id.saveAddressBtn).performClick();
        waitFor(edit::isFinishing);
        back(controller, 1);
        waitFor(() -> texts(rows.getChildAt(0)).contains("科技园2号"));
        // Tapping a row returns it as the list's result: code 2, the id captured earlier in
        // `second`, and the edited street.
        shadowOf(rows).performItemClick(0);
        assertEquals(2, shadowOf(list).getResultCode());
        assertEquals(second, shadowOf(list).getResultIntent().getStringExtra("id"));
        assertEquals("科技园2号", shadowOf(list).getResultIntent().getStringExtra("address"));
    }
}

/*
 * Covers member 1001's earnings screens against the test server and reads balances from the
 * server's member record before and after each action. The first test checks the shown balance,
 * the pending-income list and a withdrawal of 100 to the seeded bank card. The second moves the
 * whole return balance into bmikece through the all button with accountType 2. The last two tests
 * add a personal and a company withdrawal account, edit the first, and upload a licence image for
 * the company.
 */
package com.sollario.shop.androidclient.ui.usercenter.earning;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class EarningsTest extends ServerTestBase {

    @Test
    public void earningsListPendingIncomeAndWithdrawTheBalanceToTheSeededBankAccount() {
        signIn("1001");
        // BigDecimal keeps the balance exact, and the compareTo checks below ignore scale, so 100
        // and 100.00 count as equal.
        BigDecimal before = new BigDecimal(member("member_id", "1001").get("balance").getAsString());
        MineEarnActivity earn = Robolectric.buildActivity(MineEarnActivity.class).setup().get();
        // The balance must appear in plain form, without an exponent.
        waitForText(earn, before.toPlainString());
        earn.findViewById(R.id.expectComissionRL).performClick();
        Intent pending = nextStarted(earn);
        IncomeDetailsActivity details = Robolectric.buildActivity(IncomeDetailsActivity.class, pending).setup().get();
        waitForText(details, "零售佣金：Zhao 购买 Honey 500g|¥6.80|待结算|");
        // Only pending income is listed; Wang's Leather gloves purchase must not appear.
        assertFalse(texts(details).contains("Wang 购买 Leather gloves"));

        earn.findViewById(R.id.withdrawalLeftTV).performClick();
        Intent applyIntent = nextStarted(earn);
        assertEquals(ApplyCashActivity.class.getName(), applyIntent.getComponent().getClassName());

        ApplyCashActivity apply = Robolectric.buildActivity(ApplyCashActivity.class, applyIntent).setup().get();
        // The card ending 1234 appears once the seeded account loads; the last withdrawal record
        // must carry that card's full number.
        waitForText(apply, "尾号1234");
        ((EditText) apply.findViewById(R.id.amountET)).setText("100");
        apply.findViewById(R.id.submitButton).performClick();
        waitFor(apply::isFinishing);
        // For example, a balance of 500.00 must end at 400.00; compareTo returns 0 whatever the
        // scale.
        assertEquals(before.subtract(new BigDecimal("100")).compareTo(
                new BigDecimal(member("member_id", "1001").get("balance").getAsString())), 0);
        assertEquals("6222020200001234", lastRecord("withdrawals").get("account_number").getAsString());
    }

    @Test
    public void movesTheWholeReturnBalanceIntoThePrepaidBalance() {
        signIn("1001");
        // accountType 2 selects the return balance, as the wanted text and the return_balance
        // checks show.
        Intent intent = new Intent().putExtra("accountType", "2");
        ApplyCashActivity apply = Robolectric.buildActivity(ApplyCashActivity.class, intent).setup().get();
        String have = member("member_id", "1001").get("return_balance").getAsString();
        waitForText(apply, "可提现金额：¥" + have);
        apply.findViewById(R.id.allTV).performClick();
        // The all button copies the available amount into the field exactly as the server gave it.
        assertEquals(have, ((EditText) apply.findViewById(R.id.amountET)).getText().toString());
        // bmikece is read before submitting so the test can check that it grew by exactly the
        // moved amount.
        BigDecimal bmikece = new BigDecimal(member("member_id", "1001").get("bmikece").getAsString());
        apply.findViewById(R.id.submitButton).performClick();
        waitFor(apply::isFinishing);
        // The emptied return balance is stored with two decimals, as "0.00".
        assertEquals("0.00", member("member_id", "1001").get("return_balance").getAsString());
        assertEquals(0, bmikece.add(new BigDecimal(have))
                .compareTo(new BigDecimal(member("member_id", "1001").get("bmikece").getAsString())));
    }

    @Test
    public void addsAndEditsAWithdrawalAccount() {
        signIn("1001");
        WithdrawalAddActivity add = Robolectric.buildActivity(WithdrawalAddActivity.class).setup().get();
        // fields and values are parallel arrays: value i fills field i.
        int[] fields = {R.id.nameET, R.id.mobileET, R.id.cardNumberET, R.id.bankNameET, R.id.accountOpeningET,
                R.id.identifyNumberET};
        String[] values = {"Lin", "13800000001", "6222000011112222", "中国银行", "福田支行", "440305199001011234"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }
        add.findViewById(R.id.saveButton).performClick();
        waitFor(add::isFinishing);
        // lastRecord gives the newest reflect_accounts row; attribute 1 comes from this first
        // page, and the company page in the last test gives 2.
        JsonObject added = lastRecord("reflect_accounts");
        assertEquals("6222000011112222", added.get("account").getAsString());
        assertEquals("1", added.get("attribute").getAsString());

        // OPERATION true, EDIT_ID and ATTRIBUTE open the form on the saved account, which loads
        // its values into the fields.
        Intent intent = new Intent().putExtra(WithdrawalAddActivity.OPERATION, true)
                .putExtra(WithdrawalAddActivity.EDIT_ID, added.get("id").getAsString())
                .putExtra(WithdrawalAddActivity.ATTRIBUTE, "1");
        WithdrawalAddActivity edit = Robolectric.buildActivity(WithdrawalAddActivity.class, intent).setup().get();
        EditText bank = edit.findViewById(R.id.bankNameET);
        waitFor(() -> "中国银行".equals(bank.getText().toString()));
        bank.setText("招商银行");
        edit.findViewById(R.id.saveButton).performClick();
        waitFor(edit::isFinishing);
        // added is read again without a new lastRecord call, so this relies on it being the
        // server's own row.
        assertEquals("招商银行", added.get("bankname").getAsString());
    }

    @Test
    public void addsACompanyAccountWithItsLicence() throws IOException {
        signIn("1001");
        WithdrawalAddActivity add = Robolectric.buildActivity(WithdrawalAddActivity.class).setup().get();
        ((ViewPager) add.findViewById(R.id.viewPager)).setCurrentItem(1);
        View company = fragment(add, TeamFragment.class).getView();
        int[] fields = {R.id.nameET, R.id.mobileET, R.id.cardNumberET, R.id.bankNameET, R.id.accountOpeningET};
        String[] values = {"Lin Trading", "13800000001", "7000111122223333", "中国银行", "福田支行"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) company.findViewById(fields[i])).setText(values[i]);
        }
        View licence = company.findViewById(R.id.businessLicenseIV);
        // The licence view's tag is kept before the pick, so a changed tag shows that a new image
        // request was made.
        Object shown = licence.getTag();
        licence.performClick();
        // The image pick is answered directly with RESULT_OK and a picked image's URI, without
        // showing a chooser.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedImage(add)));
        // the uploaded licence is shown (Glide tags the view with a new request)
        waitFor(() -> licence.getTag() != shown);
        // lastUpload gives the stored path; the saved licence field must be that path under the
        // CDN prefix.
        String path = lastUpload();
        company.findViewById(R.id.saveButton).performClick();
        waitFor(add::isFinishing);
        JsonObject added = lastRecord("reflect_accounts");
        assertEquals("2", added.get("attribute").getAsString());
        assertEquals("https://cdn.shop.example/" + path, added.get("license").getAsString());
    }
}

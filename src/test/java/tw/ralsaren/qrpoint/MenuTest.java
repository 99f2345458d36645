/*
 * A Robolectric test of how tab names come from the stored event menu. It saves an event with
 * three menu entries plus login data, then opens the main screen directly. The first three tabs
 * take the menu names and the other three keep their defaults. getMenuName finds entries by key,
 * but returns null once the stored event has no id.
 */
package tw.ralsaren.qrpoint;

import org.junit.Test;

import tw.ralsaren.qrpoint.object.GetActionDataMenuObject;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MenuTest extends AppTest {

    @Test
    public void tabsUseTheEventMenuElseDefaults() {
        // An event id the server does not know, so its answers never replace the stored event.
        GetActionDataObject event = new GetActionDataObject();
        event.act_id = "T0001";
        event.act_code = "000";
        String[] names = {"導覽", "掃描", "積分"};
        for (int i = 0; i < names.length; i++) {
            GetActionDataMenuObject menu = new GetActionDataMenuObject();
            menu.key = "m" + (i + 1);
            menu.Name = names[i];
            event.qp_menu.add(menu);
        }
        event.save(app());
        LoginObject login = new LoginObject();
        login.login_sno = "1";
        login.regi_sno = "1";
        login.verify_code = "v";
        login.save(app());
        UserAccountObject account = new UserAccountObject();
        account.acc = "nobody";
        account.pass = "none";
        account.save(app());

        // The login data saved above lets the main screen open without the redirect to login.
        MainActivity main = start(MainActivity.class, null);
        String tabs = "";
        for (int i = 0; i < 6; i++) {
            tabs += main.mainLayout.pagerAdapter.getItem(i).text + "|";
        }
        assertEquals("導覽|掃描|積分|外部連結|個人資料|公告訊息|", tabs);
        assertEquals("掃描", main.getMenuName("m2").Name);
        assertNull(main.getMenuName("m4"));

        // the same menu stored without an event id
        event.act_id = "";
        event.save(app());
        assertNull(main.getMenuName("m1"));
    }
}

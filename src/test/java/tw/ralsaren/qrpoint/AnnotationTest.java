/*
 * Robolectric tests of the announcements page and its detail screen. The first test logs in, opens
 * page 5 and waits for the rows. It checks their order, then checks that tapping a row hands that
 * announcement to the detail screen as Gson JSON in the "Data" extra. The second test builds such
 * an extra directly, then checks the detail texts, the link button's ACTION_VIEW intent, and that
 * back finishes the screen.
 */
package tw.ralsaren.qrpoint;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;

import tw.ralsaren.qrpoint.object.GetActionAnnotationObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 15 and 16: the announcements page and the announcement detail screen.
 */
public class AnnotationTest extends AppTest {

    @Test
    public void announcementsPageListsAndOpensTheServersNews() {
        MainActivity main = login("grace", "grace333");
        page(main, 5);
        ListView list = main.mainLayout.annotationLayout.listView;
        // The test polls the list's own child count, not the adapter, so that the rows exist as
        // views before their texts are read. The bound is above the adapter's count of two, so the
        // list holds more views than the two news rows.
        idleUntil("the news rows", () -> list.getChildCount() > 2);
        assertEquals(2, main.mainLayout.annotationLayout.adapter.getCount());
        assertTrue(texts(list.getChildAt(0)).startsWith("兌換時間延長|紀念品兌換延長至晚上九點。|"));
        assertTrue(texts(list.getChildAt(1)).startsWith("活動開幕|"));

        // Position 1 is the second row, whose news has sno 1. The extra must therefore carry that
        // row's object and not the first row's.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = started(main, AnnotationDetailActivity.class);
        GetActionAnnotationObject news = new Gson().fromJson(detail.getStringExtra("Data"), GetActionAnnotationObject.class);
        assertEquals(1, news.sno);
        assertEquals("活動開幕", news.news_title);
    }

    @Test
    public void detailShowsTheNewsAndOpensItsLink() {
        GetActionAnnotationObject news = new GetActionAnnotationObject();
        news.sno = 2;
        news.news_title = "兌換時間延長";
        news.news_content = "紀念品兌換延長至晚上九點。";
        news.news_url = "https://event-points.example/news/2";
        // The extra is built in the same JSON form that the list sends in the first test, so the
        // detail screen is tested without the list.
        Intent intent = new Intent(app(), AnnotationDetailActivity.class).putExtra("Data", new Gson().toJson(news));
        AnnotationDetailActivity screen = start(AnnotationDetailActivity.class, intent);
        assertEquals("兌換時間延長", screen.annotationDetailLayout.titledetail.getText().toString());
        assertEquals("紀念品兌換延長至晚上九點。", screen.annotationDetailLayout.detail.getText().toString());

        screen.annotationDetailLayout.gogoAndroid.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://event-points.example/news/2", view.getDataString());
        screen.annotationDetailLayout.back.performClick();
        assertTrue(screen.isFinishing());
    }
}

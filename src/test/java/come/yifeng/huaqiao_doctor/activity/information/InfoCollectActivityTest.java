/*
 * Seeds one favourite for the signed-in doctor and opens the favourites list from the news
 * screen's menu. It then unfavourites that item on its detail page and checks that the list
 * empties.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.view.*;
import android.widget.*;
import com.google.gson.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class InfoCollectActivityTest extends PersonNewsTestCase {

    @Test
    public void listsTheFavouritesAndDropsOneUnfavouritedOnTheDetail() throws Exception {
        // The favourite records the detail screen stores carry d-1001 as their userId, so this row
        // belongs to the signed-in doctor and shows in the list.
        backend.data().table("newsFavorites").add(JsonParser.parseString("{newsId:'news-1',userId:'d-1001'}").getAsJsonObject());
        InfoCollectActivity favourites = menu(openFromHome("动态资讯", InfodynamicActivity.class), R.id.btn_collect, InfoCollectActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.lv_data);
        waitForRows(list, 1);
        assertEquals("春季流感预防指南", rowText(list, 0, R.id.tv_data));

        list.performItemClick(row(list, 0), 0, 0);
        InfoDetailActivity detail = next(favourites, InfoDetailActivity.class);
        waitUntil("the detail", () -> text(detail, R.id.tv_collect).equals("取消收藏"));
        click(detail, R.id.ll_collect);
        waitUntil("uncollected", () -> text(detail, R.id.tv_collect).equals("收藏"));
        // Calling onResume by hand makes the list load again, so the removed favourite leaves zero
        // rows and the empty view visible.
        favourites.onResume();
        waitForRows(list, 0);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_data_view).getVisibility());
    }
}

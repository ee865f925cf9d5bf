package come.yifeng.huaqiao_doctor.activity.information;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InfoCollectActivityTest extends PersonNewsTestCase {

    @Test
    public void listsTheFavouritesAndDropsOneUnfavouritedOnTheDetail() throws Exception {
        JsonObject favourite = new JsonObject();
        favourite.addProperty("newsId", "news-1");
        favourite.addProperty("userId", "d-1001");
        backend.data().table("newsFavorites").add(favourite);
        InfodynamicActivity news = openFromHome("动态资讯", InfodynamicActivity.class);
        click(news, R.id.iv_head_right);
        inPopup(R.id.btn_collect).performClick();
        InfoCollectActivity favourites = next(news, InfoCollectActivity.class);
        assertEquals("资讯收藏", text(favourites, R.id.tv_head_center));
        ListView list = (ListView) favourites.findViewById(R.id.lv_collect_info);
        waitForRows(list, 1);
        assertEquals("春季流感预防指南", rowText(list, 0, R.id.tv_data));

        list.performItemClick(row(list, 0), 0, 0);
        InfoDetailActivity detail = next(favourites, InfoDetailActivity.class);
        waitUntil("the detail", () -> text(detail, R.id.tv_collect).equals("取消收藏"));
        click(detail, R.id.ll_collect);
        waitUntil("uncollected", () -> text(detail, R.id.tv_collect).equals("收藏"));
        favourites.onResume();
        waitForRows(list, 0);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_data_view).getVisibility());
    }
}

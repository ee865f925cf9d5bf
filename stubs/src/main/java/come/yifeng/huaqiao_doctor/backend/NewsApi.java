// Stand-in for the clinic backend: the news endpoints (feed by category, own posts, favourites,
// detail, publish and delete, comments, replies and likes) and the file upload the news photos use.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import static come.yifeng.huaqiao_doctor.backend.BackendData.text;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Tables, seeded from /backend/news.json:
 * <ul>
 * <li>"news": {id, title, content (HTML), image, banner, type: ["PATIENT_NEWS" | "DOCTOR_NEWS" |
 * "TEAM_NEWS"], releaseUserId, releaseName, createTime}, kept oldest first;</li>
 * <li>"newsComments": {id, newsId, userId, name, professionalTitle, commentTime, content,
 * parentId};</li>
 * <li>"newsZans": {commentId, userId}; "newsFavorites": {newsId, userId};</li>
 * <li>"files": {id, userId, fileName, size, content (base64)} of the uploaded files; a seeded one
 * names instead the class-path "resource" it serves.</li>
 * </ul>
 * The news lists page by offset: page_index is the 1-based position of the first item (1, 21,
 * 41, ...) and page_size the number of items.
 */
class NewsApi {
    private final BackendData data;

    private NewsApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/news.json");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        NewsApi api = new NewsApi(s.data());
        s.get("/wenzhen-api/v1/news/", true, api::list);
        s.post("/wenzhen-api/v1/news/", true, api::publish);
        s.get("/wenzhen-api/v1/news/{id}", true, api::detail);
        s.delete("/wenzhen-api/v1/news/{id}", true, api::delete);
        s.post("/wenzhen-api/v1/news/{id}/favorite", true, req -> api.favorite(req, true));
        s.delete("/wenzhen-api/v1/news/{id}/favorite", true, req -> api.favorite(req, false));
        s.get("/wenzhen-api/v1/news/{id}/comments", true, api::comments);
        s.post("/wenzhen-api/v1/news/{id}/comments", true, api::comment);
        s.post("/wenzhen-api/v1/news/{id}/comments/{commentId}/zan", true, req -> api.zan(req, true));
        s.delete("/wenzhen-api/v1/news/{id}/comments/{commentId}/zan", true, req -> api.zan(req, false));
        s.post("/common/v1/file/", true, api::upload);
        s.get("/common/v1/file/{id}", false, api::file);
    }

    /** One page by offset: page_index is the 1-based position of the first item. */
    private static <T> List<T> offsetPage(Request req, List<T> all) {
        int from = Math.max(1, req.intParam("page_index", 1)) - 1;
        int size = Math.max(1, req.intParam("page_size", 20));
        from = Math.min(from, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private boolean isFavorite(String newsId, String userId) {
        for (JsonObject row : data.where("newsFavorites", "newsId", newsId)) {
            if (userId.equals(text(row, "userId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Model PatientInfo ({id, image, title, createTime, comments}), newest first: by
     * filter.type, or the user's own posts (filter.userId), or the user's favourites
     * (filter.collect "true").
     */
    JsonElement list(Request req) {
        String type = req.param("filter.type");
        String userId = req.param("filter.userId");
        boolean collect = "true".equals(req.param("filter.collect"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject news : data.table("news")) {
            boolean keep = true;
            if (type != null) {
                keep = news.getAsJsonArray("type").contains(new JsonPrimitive(type));
            }
            if (userId != null) {
                keep &= userId.equals(text(news, "releaseUserId"));
            }
            if (collect) {
                keep &= isFavorite(text(news, "id"), req.userId());
            }
            if (keep) {
                JsonObject item = new JsonObject();
                item.add("id", news.get("id"));
                item.add("image", news.get("image"));
                item.add("title", news.get("title"));
                item.add("createTime", news.get("createTime"));
                item.addProperty("comments", data.where("newsComments", "newsId", text(news, "id")).size());
                found.add(item);
            }
        }
        Collections.reverse(found);
        return ok(offsetPage(req, found));
    }

    /** JSON {title, image, banner, content, type: [...]}: a new post of the signed-in doctor. */
    JsonElement publish(Request req) {
        JsonObject body = req.jsonObject();
        String title = req.param("title", "").trim();
        String content = req.param("content", "").trim();
        if (title.isEmpty() || content.isEmpty()) {
            return fail(-2, "标题和内容不能为空");
        }
        if (!body.has("type") || !body.get("type").isJsonArray() || body.getAsJsonArray("type").size() == 0) {
            return fail(-2, "请选择资讯类型");
        }
        JsonObject doctor = data.find("doctors", "userId", req.userId());
        JsonObject news = new JsonObject();
        news.addProperty("id", data.newId("news-"));
        news.addProperty("title", title);
        news.addProperty("content", content);
        news.addProperty("image", req.param("image", ""));
        news.addProperty("banner", req.param("banner", ""));
        news.add("type", body.getAsJsonArray("type"));
        news.addProperty("releaseUserId", req.userId());
        news.addProperty("releaseName", doctor == null ? "" : text(doctor, "name"));
        news.addProperty("createTime", PersonApi.now());
        data.table("news").add(news);
        return ok("发布成功", null);
    }

    /** Model InfoDetail: the post, whether the user keeps it as a favourite, its comment count. */
    JsonElement detail(Request req) {
        JsonObject news = data.find("news", "id", req.pathVar("id"));
        if (news == null) {
            return fail(-2, "资讯不存在");
        }
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"title", "createTime", "releaseName", "content", "banner"}) {
            detail.add(field, news.get(field));
        }
        detail.addProperty("collect", isFavorite(text(news, "id"), req.userId()));
        detail.addProperty("commentCount", data.where("newsComments", "newsId", text(news, "id")).size());
        return ok(detail);
    }

    /** Only the author may delete a post; its comments, likes and favourites go with it. */
    JsonElement delete(Request req) {
        JsonObject news = data.find("news", "id", req.pathVar("id"));
        if (news == null || !req.userId().equals(text(news, "releaseUserId"))) {
            return fail(-6, "您没有访问权限");
        }
        String id = text(news, "id");
        for (JsonObject comment : data.where("newsComments", "newsId", id)) {
            data.table("newsZans").removeAll(data.where("newsZans", "commentId", text(comment, "id")));
        }
        data.table("newsComments").removeAll(data.where("newsComments", "newsId", id));
        data.table("newsFavorites").removeAll(data.where("newsFavorites", "newsId", id));
        data.table("news").remove(news);
        return ok("删除成功", null);
    }

    JsonElement favorite(Request req, boolean add) {
        String id = req.pathVar("id");
        if (data.find("news", "id", id) == null) {
            return fail(-2, "资讯不存在");
        }
        boolean present = isFavorite(id, req.userId());
        if (add && !present) {
            JsonObject row = new JsonObject();
            row.addProperty("newsId", id);
            row.addProperty("userId", req.userId());
            data.table("newsFavorites").add(row);
        } else if (!add) {
            for (JsonObject row : data.where("newsFavorites", "newsId", id)) {
                if (req.userId().equals(text(row, "userId"))) {
                    data.table("newsFavorites").remove(row);
                }
            }
        }
        return ok(add ? "收藏成功" : "已取消收藏", null);
    }

    private int zanCount(String commentId) {
        return data.where("newsZans", "commentId", commentId).size();
    }

    private boolean hasZan(String commentId, String userId) {
        for (JsonObject row : data.where("newsZans", "commentId", commentId)) {
            if (userId.equals(text(row, "userId"))) {
                return true;
            }
        }
        return false;
    }

    /** A comment as model InfoComment shows it, with its parent (the comment it answers) inside. */
    private JsonObject commentView(JsonObject comment, String userId, boolean withParent) {
        JsonObject view = new JsonObject();
        view.add("id", comment.get("id"));
        JsonObject by = new JsonObject();
        by.add("userId", comment.get("userId"));
        by.add("name", comment.get("name"));
        view.add("commentBy", by);
        view.add("professionalTitle", comment.get("professionalTitle"));
        view.add("commentTime", comment.get("commentTime"));
        view.add("commentContent", comment.get("content"));
        view.addProperty("zan", hasZan(text(comment, "id"), userId));
        view.addProperty("zanCount", zanCount(text(comment, "id")));
        String parentId = text(comment, "parentId");
        JsonObject parent = parentId == null || parentId.isEmpty() ? null : data.find("newsComments", "id", parentId);
        if (withParent && parent != null) {
            view.add("parentNewsComment", commentView(parent, userId, false));
        }
        return view;
    }

    /** Model InfoComment, newest first, one page by offset. */
    JsonElement comments(Request req) {
        String id = req.pathVar("id");
        if (data.find("news", "id", id) == null) {
            return fail(-2, "资讯不存在");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : data.where("newsComments", "newsId", id)) {
            found.add(commentView(comment, req.userId(), true));
        }
        Collections.reverse(found);
        return ok(offsetPage(req, found));
    }

    /** form content, commentsId (the comment answered, if any). Model PostComment. */
    JsonElement comment(Request req) {
        String id = req.pathVar("id");
        String content = req.param("content", "");
        String parentId = req.param("commentsId", "");
        if (data.find("news", "id", id) == null) {
            return fail(-2, "资讯不存在");
        }
        if (content.trim().isEmpty()) {
            return fail(-2, "请输入评论内容");
        }
        JsonObject parent = parentId.isEmpty() ? null : data.find("newsComments", "id", parentId);
        if (!parentId.isEmpty() && (parent == null || !id.equals(text(parent, "newsId")))) {
            return fail(-2, "评论不存在");
        }
        JsonObject doctor = data.find("doctors", "userId", req.userId());
        JsonObject comment = new JsonObject();
        comment.addProperty("id", data.newId("cmt-"));
        comment.addProperty("newsId", id);
        comment.addProperty("userId", req.userId());
        comment.addProperty("name", doctor == null ? "" : text(doctor, "name"));
        comment.addProperty("professionalTitle", professionalTitle(req.userId()));
        comment.addProperty("commentTime", PersonApi.now());
        comment.addProperty("content", content);
        comment.addProperty("parentId", parentId);
        data.table("newsComments").add(comment);
        JsonObject posted = new JsonObject();
        posted.add("id", comment.get("id"));
        posted.addProperty("zanCount", 0);
        posted.addProperty("parentId", parentId);
        return ok(posted);
    }

    /** The name of the doctor's title, or "无". */
    private String professionalTitle(String userId) {
        JsonObject profile = data.find("doctorProfiles", "userId", userId);
        JsonObject title = profile == null ? null : data.find("doctorTitles", "id", text(profile, "title"));
        return title == null ? "无" : text(title, "titleName");
    }

    /** Like or unlike a comment once per user. Model InfoZan: the new count. */
    JsonElement zan(Request req, boolean add) {
        String commentId = req.pathVar("commentId");
        JsonObject comment = data.find("newsComments", "id", commentId);
        if (comment == null || !req.pathVar("id").equals(text(comment, "newsId"))) {
            return fail(-2, "评论不存在");
        }
        boolean present = hasZan(commentId, req.userId());
        if (add && present) {
            return fail(-2, "已经赞过了");
        }
        if (add) {
            JsonObject row = new JsonObject();
            row.addProperty("commentId", commentId);
            row.addProperty("userId", req.userId());
            data.table("newsZans").add(row);
        } else {
            for (JsonObject row : data.where("newsZans", "commentId", commentId)) {
                if (req.userId().equals(text(row, "userId"))) {
                    data.table("newsZans").remove(row);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("zanCount", zanCount(commentId));
        return ok(result);
    }

    /** multipart "file": stored, and model FileResult gives the address it is known by. */
    JsonElement upload(Request req) {
        byte[] file = req.file("file");
        if (file == null || file.length == 0) {
            return fail(PersonApi.ERR_FAILED, "请选择文件");
        }
        JsonObject row = new JsonObject();
        String id = data.newId("file-");
        row.addProperty("id", id);
        row.addProperty("userId", req.userId());
        row.addProperty("fileName", req.param("file"));
        row.addProperty("size", file.length);
        row.addProperty("content", Base64.getEncoder().encodeToString(file));
        data.table("files").add(row);
        JsonObject result = new JsonObject();
        result.addProperty("url", "https://api.clinic.example/common/v1/file/" + id);
        return ok(result);
    }

    /** The bytes of a stored file; 404 for an unknown id. */
    Object file(Request req) throws IOException {
        JsonObject row = data.find("files", "id", req.pathVar("id"));
        if (row == null) {
            return null;
        }
        if (!row.has("resource")) {
            return Base64.getDecoder().decode(text(row, "content"));
        }
        try (InputStream in = NewsApi.class.getResourceAsStream(text(row, "resource"))) {
            return Request.readAll(in);
        }
    }
}

package app.core;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.online.ui.booklist.add.model.BookListSearchBookModel;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Books to add to a book list, searched on the server by keyword, a page at a time.
 */
public class NetBookListSource implements BookListDataSource {
    private final BookListRequest mRequest;

    public NetBookListSource(BookListRequest request) {
        mRequest = request;
    }

    @Override
    public void loadData(ApiRequest request, String keyword, int page, ResponseCallback callback) {
        Map<String, String> params = CommonParams.createParams();
        params.put("keyword", keyword == null ? "" : keyword);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(BookListRequest.PAGE_SIZE));
        new CommonParams.RequestBuilder().url(PluginRely.URL_BASE_PHP + "/zyus/booklist/search").params(params).build()
                .execute(request, callback);
        if (request != null) {
            mRequest.requestHelper.add(request);
        }
    }

    @Override
    public List<?> parseResponse(NetResponse response) {
        List<BookListSearchBookModel> books = new ArrayList<BookListSearchBookModel>();
        try {
            JSONObject body = new JSONObject(response.body).optJSONObject("body");
            JSONArray array = body == null ? null : body.optJSONArray("books");
            if (array != null) {
                books.addAll(JSON.parseArray(array.toString(), BookListSearchBookModel.class));
            }
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
        return books;
    }
}

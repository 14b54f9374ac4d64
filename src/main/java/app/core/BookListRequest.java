/*
 * Builds and sends the network requests behind book list screens: creating and editing lists,
 * changing their books, paging details, and handling comments, likes and added books. Methods
 * taking an ApiRequest and ResponseCallback fill CommonParams.createParams, build a RequestClient
 * through CommonParams.RequestBuilder and, when the request is non-null, record it in
 * requestHelper so cancelRequests can reach it. Methods taking an HttpsEventListener instead fill
 * an ArrayMap, call AccountLogin.signWithHash after the last put, add URL parameters with
 * URL.appendURLParamNoSign and pass both to HttpPoster.get; these are never recorded.
 * requestHelper is the only state kept between calls.
 */
package app.core;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.online.ui.booklist.detail.AbsBeanDetail;
import com.torbedor.iReader.online.ui.booklist.detail.BeanDetail;
import com.torbedor.iReader.online.ui.booklist.detail.BeanDetailBook;
import com.torbedor.iReader.online.ui.booklist.edit.model.EditBookModel;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListRequest {

    public static final int PAGE_SIZE = 10;

    /**
     * Collects the ApiRequest objects handed to the RequestClient-based methods so cancelRequests
     * can stop them together; requests from the HttpPoster and HttpChannel methods never reach it.
     */
    public final RequestHelper requestHelper = new RequestHelper();

    /**
     * 对书单中的书进行操作
     *
     * @param operate     操作类型
     * @param bookListIds 书单id
     * @param bookIds     书籍id
     */
    public void operateBook(@Nullable ApiRequest request, @Nullable String operate, @Nullable String bookListIds, @Nullable String bookIds,
                            @Nullable ResponseCallback callback) {
        // Any empty argument ends the call before anything is built, so the callback is never
        // invoked and nothing is tracked; callers get no error signal.
        if (StringUtil.isEmpty(operate) || StringUtil.isEmpty(bookListIds) || StringUtil.isEmpty(bookIds)) {
            return;
        }
        String url = PluginRely.URL_BASE_PHP + "/zyus/booklist/book/operate";
        Map<String, String> params = CommonParams.createParams();
        params.put("operate", operate);
        params.put("bookListId", bookListIds);
        params.put("bookId", bookIds);
        // post() marks this as a write; the read call getBookListInfo leaves it out.
        CommonParams.RequestBuilder builder = new CommonParams.RequestBuilder().url(url).params(params).post();
        RequestClient client = builder.build();
        client.execute(request, callback);

        // Registration happens after execute and only for a non-null request; a call made with a
        // null request still runs but cannot be cancelled through cancelRequests.
        if (request != null) {
            this.requestHelper.add(request);
        }
    }

    /**
     * 取消当前发出的所有请求
     */
    public void cancelRequests() {
        // Only requests recorded by the RequestClient-based methods are affected; HttpPoster and
        // HttpChannel calls made by the other methods keep running.
        this.requestHelper.cancelAll();
    }

    /**
     * 新建书单
     *
     * @param name        书单名称
     * @param description 书单描述
     * @param books       新加入的书
     */
    public void addBookList(@Nullable ApiRequest request, @Nullable String name, @Nullable String description, @Nullable List<EditBookModel> books,
                            @Nullable ResponseCallback callback) {
        if (StringUtil.isEmpty(name)) {
            return;
        }
        String url = PluginRely.URL_BASE_PHP + "/zyus/booklist/add";
        Map<String, String> params = CommonParams.createParams();
        params.put("bookType", "1");
        params.put("name", name);
        // Name is required, but description and books are optional: an empty description or a null
        // or empty list simply leaves its key out.
        if (StringUtil.isNotEmpty(description)) {
            params.put("desc", description);
        }
        if (ListUtil.isNotEmpty(books)) {
            // The whole EditBookModel list is serialized by fastjson into one JSON string under
            // addBooks.
            params.put("addBooks", JSON.toJSONString(books));
        }
        CommonParams.RequestBuilder builder = new CommonParams.RequestBuilder().url(url).params(params).post();
        RequestClient client = builder.build();
        client.execute(request, callback);

        if (request != null) {
            this.requestHelper.add(request);
        }
    }

    /**
     * 获取书单信息
     *
     * @param id     书单id
     * @param isEdit 是否处于编辑状态
     * @param page   页码
     */
    public void getBookListInfo(@Nullable ApiRequest request, @Nullable String id, boolean isEdit, int page, @Nullable ResponseCallback callback) {
        if (StringUtil.isEmpty(id)) {
            return;
        }
        String url = PluginRely.URL_BASE_PHP + "/zyus/booklist/info";
        Map<String, String> params = CommonParams.createParams();
        params.put("bookListId", id);
        // The boolean is sent as "1" or "0"; the page index is sent as given, with no range check
        // here.
        params.put("isEdit", isEdit ? "1" : "0");
        params.put("page", String.valueOf(page));

        // Unlike the write operations this builder has no post() call, and it sets cache(false) as
        // loadBookLists does.
        CommonParams.RequestBuilder builder = new CommonParams.RequestBuilder().url(url).params(params).cache(false);
        RequestClient client = builder.build();
        client.execute(request, callback);

        if (request != null) {
            this.requestHelper.add(request);
        }
    }

    /**
     * 对书单进行操作
     *
     * @param operate    操作类型
     * @param bookListId 书单id
     */
    public void operateBookList(@Nullable ApiRequest request, @Nullable String operate, @Nullable String bookListId, @Nullable ResponseCallback callback) {
        if (StringUtil.isEmpty(operate) || StringUtil.isEmpty(bookListId)) {
            return;
        }

        String url = PluginRely.URL_BASE_PHP + "/zyus/booklist/operate";

        Map<String, String> params = CommonParams.createParams();
        params.put("operate", operate);
        params.put("bookListId", bookListId);

        CommonParams.RequestBuilder builder = new CommonParams.RequestBuilder().url(url).params(params).post();

        RequestClient client = builder.build();
        client.execute(request, callback);

        if (request != null) {
            this.requestHelper.add(request);
        }
    }

    /**
     * 获取评论详情
     *
     * @param info    评论id
     * @param pageNum 页码
     */
    public void getCommentDetail(String info, int pageNum, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);
        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("cmnt_id", info);
        datas.put("p", pageNum + "");
        String url = URL.URL_COMMENT_DETAIL;
        // The page number becomes a string by concatenation; signWithHash is called only after
        // every entry is in the map, and the same fill, sign, append, get order repeats in each
        // HttpPoster method below.
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 获取评论详情的回复
     *
     * @param info 评论id
     */
    public void getCommentDetailReply(String info, int pageNum, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);
        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("cmnt_id", info);
        datas.put("p", pageNum + "");
        // Identical to getCommentDetail except for the endpoint constant, so both send the same
        // cmnt_id and p fields.
        String url = URL.URL_COMMENT_DETAIL_REPLY;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 删除评论
     *
     * @param bklistId 书单id
     * @param cmntId   评论id
     */
    public void deleteComment(String bklistId, String cmntId, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("cmnt_id", cmntId);
        datas.put("booklist_id", bklistId);

        // The user name is read from the Account singleton at call time, so the request carries
        // whatever name Account holds at that moment.
        datas.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_COMMENT_DO_DETELE;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 评论点赞
     *
     * @param bklistId 书单id
     * @param cmntId   评论id
     */
    public void likeComment(String bklistId, String cmntId, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("cmnt_id", cmntId);
        datas.put("booklist_id", bklistId);

        datas.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_COMMENT_DO_LIKE;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 获取单本书的下载信息
     *
     * @param bookid 书籍id
     */
    public void getDownOneBookInfo(String bookid, HttpEventListener l) {
        HttpChannel httpC = new HttpChannel();
        // The book id is appended directly onto the endpoint constant rather than sent as a map
        // entry, so it must already be usable as URL text.
        String url = URL.URL_GET_DOWN_ONE_BOOK_INFO + bookid;
        // This path uses appendURLParam and HttpChannel, skipping the signWithHash and HttpPoster
        // steps used elsewhere in the class.
        url = URL.appendURLParam(url);
        httpC.setOnHttpEventListener(l);
        httpC.get(url);
    }

    /**
     * 获取评论列表
     *
     * @param bookListId 书单id
     * @param pageNum    页码
     */
    public void getCommentList(String bookListId, int pageNum, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);
        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("booklist_id", bookListId);

        datas.put("p", pageNum + "");

        String url = URL.URL_COMMENT_LIST;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 用书架上的书创建书单
     *
     * @param list 书籍列表
     */
    public void createSuppositionalBookList(ArrayList<BookHolder> list,
                                            HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("user_name", Account.getInstance().getUserName());
        // A null or empty list leaves out the books key entirely instead of sending an empty
        // array.
        if (list != null && list.size() > 0) {

            JSONArray jsonArray = new JSONArray();
            for (BookHolder info : list) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("id", info.mBookId);
                    // Each entry carries the book id, the name passed through
                    // PATH.getBookNameNoQuotation, and an empty desc.
                    jsonObject.put("book_name", PATH.getBookNameNoQuotation(info.mBookName));
                    jsonObject.put("desc", "");
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    LOG.e(e);
                }
            }
            datas.put("books", jsonArray.toString());
        }
        String url = URL.URL_CREATE_SUPPOSITIONAL_BOOKLIST;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 从书单中删除书
     *
     * @param bklistId 书单id
     * @param id       书籍id
     */
    public void deleteBookFromBookList(String bklistId, String id, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("user_name", Account.getInstance().getUserName());
        datas.put("booklist_id", bklistId);
        datas.put("book_id", id);

        String url = URL.URL_BOOKLIST_DELETE_BOOK;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 获取书单详情
     *
     * @param bklistId 书单id
     * @param page     页码
     * @param isEdit   是否处于编辑状态
     */
    public void getBookListDetail(String bklistId, int page, String isEdit,
                                  HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("user_name", Account.getInstance().getUserName());
        // The page size is the literal "10" here and in getBookListDetailFirstPage, the same value
        // as PAGE_SIZE.
        datas.put("size", "10");
        datas.put("booklist_id", bklistId);
        datas.put("page", page + "");
        // is_edit is sent only when isEdit is exactly the string "true"; null, "false" or "True"
        // all omit the key.
        if ("true".equals(isEdit)) {
            datas.put("is_edit", isEdit);
        }
        // The page number goes both into the query string here and into the page entry of the
        // signed map.
        String url = URL.URL_BOOKLIST_DETAIL_PHP + "&page=" + page;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 获取书单详情第一页
     *
     * @param bklistId 书单id
     * @param isEdit   是否处于编辑状态
     */
    public void getBookListDetailFirstPage(String bklistId, String isEdit,
                                           HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        ArrayMap<String, String> datas = new ArrayMap<String, String>();

        datas.put("user_name", Account.getInstance().getUserName());
        datas.put("booklist_id", bklistId);
        datas.put("size", "10");

        if ("true".equals(isEdit)) {
            datas.put("is_edit", isEdit);
        }

        // Same request as getBookListDetail but with no page value, neither in the map nor on the
        // URL.
        String url = URL.URL_BOOKLIST_DETAIL_PHP;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 书单点赞
     *
     * @param bklistId 书单id
     */
    public void likeBookList(String bklistId, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);
        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("user_name", Account.getInstance().getUserName());
        datas.put("booklist_id", bklistId);

        String url = URL.URL_BOOKLIST_DO_LIKE;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 删除补充的书
     *
     * @param bklistId 书单id
     * @param bookId   书籍id
     */
    public void deleteReplenishBook(String bklistId, String bookId, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);
        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("book_id", bookId);
        // This endpoint takes the list id under bklist_id, not the booklist_id key the other
        // methods use.
        datas.put("bklist_id", bklistId);
        datas.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_BOOKLIST_REPLENISH2_DETELE;

        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 加载更多补充的书
     *
     * @param bklistId 书单id
     * @param pageNum  页码
     */
    public void getReplenishMore(String bklistId, int pageNum, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("booklist_id", bklistId);
        datas.put("page", pageNum + "");

        String url = URL.URL_BOOKLIST_REPLENISH_MORE;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 加载更多补充的书（带用户名）
     *
     * @param bklistId 书单id
     * @param pageNum  页码
     */
    public void getReplenish2More(String bklistId, int pageNum, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("booklist_id", bklistId);
        datas.put("page", pageNum + "");
        // Differs from getReplenishMore only by the added user_name and its endpoint constant.
        datas.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_BOOKLIST_REPLENISH2_MORE;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 补充的书点赞
     *
     * @param bklistId 书单id
     * @param bookId   补充id
     */
    public void likeReplenish2(String bklistId, String bookId, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        datas.put("user_name", Account.getInstance().getUserName());
        datas.put("booklist_id", bklistId);
        // The bookId argument is sent under the key addition_id.
        datas.put("addition_id", bookId);

        String url = URL.URL_BOOKLIST_REPLENISH2_DOLIKE;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 提交回复
     *
     * @param bklistId     书单id
     * @param content      回复内容
     * @param bookInfoData 书籍信息
     * @param Fpid         父评论id
     */
    public void submitReply(String bklistId, String content, String bookInfoData, String Fpid,
                            HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        String userName = Account.getInstance().getUserName();

        datas.put("booklist_id", bklistId);
        datas.put("user_name", userName);
        // Content is skipped when null, empty or only whitespace; when it is sent it keeps its
        // original untrimmed text.
        if (!TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(content.trim())) {
            datas.put("content", content);
        }
        // book_info_list and parent are likewise optional and sent only when non-empty.
        if (!TextUtils.isEmpty(bookInfoData)) {
            datas.put("book_info_list", bookInfoData);
        }
        if (!TextUtils.isEmpty(Fpid)) {
            datas.put("parent", Fpid);
        }
        String url = URL.URL_COMMENT_SUBMIT_REPLY;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 更新书单信息及书单中书的描述
     *
     * @param listName   书单名称
     * @param listDesc   书单描述
     * @param beanDetail 书单详情
     */
    public void updateBookListInfo(String listName, String listDesc, BeanDetail beanDetail,
                                   HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        // beanDetail and its mBeanUpdate must be non-null, since both are dereferenced before any
        // check.
        datas.put("booklist_id", beanDetail.mBeanUpdate.mId);
        datas.put("need_filter", "True");
        // A null name or description leaves its key out, while an empty string is still sent.
        if (listName != null) {
            datas.put("name", listName);
        }
        if (listDesc != null) {
            datas.put("description", listDesc);
        }
        datas.put("user_name", Account.getInstance().getUserName());
        datas.put("is_public", beanDetail.mBeanUpdate.mIsPublic);
        datas.put("can_add", beanDetail.mBeanUpdate.mCanAdd);

        ArrayList<AbsBeanDetail> list = beanDetail.mDetailBookList;
        // books is added only when the detail list has entries; it then holds a JSON array even if
        // no entry qualifies, so three unselected books give "[]".
        if (list != null && list.size() > 0) {

            JSONArray jsonArray = new JSONArray();
            for (AbsBeanDetail info : list) {
                JSONObject jsonObject;

                jsonObject = new JSONObject();
                try {
                    // 只提交被标记的书
                    if (info instanceof BeanDetailBook && ((BeanDetailBook) info).temp.selected) {
                        // ISBN books are identified by getISBNId instead of mBookId, and the desc
                        // comes from the edit state kept in temp.
                        if (((BeanDetailBook) info).isISBN()) {
                            jsonObject.put("id", ((BeanDetailBook) info).getISBNId());
                        } else {
                            jsonObject.put("id", ((BeanDetailBook) info).mBookId);
                        }
                        jsonObject.put("desc", ((BeanDetailBook) info).temp.desc);
                        jsonArray.put(jsonObject);
                    }
                } catch (JSONException e) {
                    // An entry that fails with JSONException is logged and left out while the loop
                    // continues.
                    LOG.e(e);
                }
            }
            datas.put("books", jsonArray.toString());
        }
        String url = URL.URL_BOOKLIST_UPDATE_INFO;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 更新书单信息
     *
     * @param beanDetail 书单详情
     */
    public void updateBookList(BeanDetail beanDetail, HttpsEventListener l) {
        HttpsRequest httpsPost = new HttpPoster(l);

        Map<String, String> datas = new ArrayMap<String, String>();
        // Sends the stored metadata from mBeanUpdate as it stands, with no null or empty checks
        // and no books array.
        datas.put("booklist_id", beanDetail.mBeanUpdate.mId);
        datas.put("name", beanDetail.mBeanUpdate.mName);
        datas.put("description", beanDetail.mBeanUpdate.mDescription);
        datas.put("user_name", Account.getInstance().getUserName());
        datas.put("is_public", beanDetail.mBeanUpdate.mIsPublic);
        datas.put("can_add", beanDetail.mBeanUpdate.mCanAdd);

        String url = URL.URL_BOOKLIST_UPDATE_INFO;
        AccountLogin.signWithHash(datas);
        url = URL.appendURLParamNoSign(url);
        httpsPost.get(url, datas);
    }

    /**
     * 分页加载booklist
     */
    public void loadBookLists(@Nullable ApiRequest request, @Nullable String bookListId, int pageIndex, @Nullable ResponseCallback callback) {

        // There is no empty-id guard here, unlike the other RequestClient methods; the URL comes
        // from BookListUrls with 20 and 0 as its last two arguments, and no params map is
        // attached.
        String url = BookListUrls.getBookListPageUrl(bookListId, pageIndex, 20, 0);

        CommonParams.RequestBuilder builder = new CommonParams.RequestBuilder().url(url).cache(false);

        RequestClient client = builder.build();
        client.execute(request, callback);

        if (request != null) {
            this.requestHelper.add(request);
        }
    }

    /**
     * 更新书单及其中的书
     *
     * @param bookListId  书单id
     * @param name        书单名称
     * @param desc        书单描述
     * @param addBooks    新增的书
     * @param updateBooks 修改的书
     */
    public void updateBookListBooks(@Nullable ApiRequest request, @Nullable String bookListId, @Nullable String name, @Nullable String desc, @Nullable List<EditBookModel> addBooks, @Nullable List<EditBookModel> updateBooks, @Nullable ResponseCallback callback) {

        if (StringUtil.isEmpty(bookListId)) {
            return;
        }

        String url = PluginRely.URL_BASE_PHP + "/zyus/booklist/update";
        Map<String, String> params = CommonParams.createParams();
        params.put("bookListId", bookListId);
        if (StringUtil.isNotEmpty(name)) {
            params.put("name", name);
        }
        if (StringUtil.isNotEmpty(desc)) {
            params.put("desc", desc);
        }

        // List payloads travel in a separate form body, while the id, name and desc go in params.
        Map<String, String> formBody = new HashMap<>();

        if (ListUtil.isNotEmpty(addBooks)) {
            formBody.put("addBooks", JSON.toJSONString(addBooks));
        }
        // updateBooks is always sent, as "[]" when null, whereas addBooks is omitted when null or
        // empty.
        formBody.put("updateBooks", JSON.toJSONString(updateBooks == null ? new ArrayList<>() : updateBooks));

        CommonParams.RequestBuilder builder = new CommonParams.RequestBuilder().url(url).params(params).body(formBody).post();
        RequestClient client = builder.build();
        client.execute(request, callback);

        if (request != null) {
            this.requestHelper.add(request);
        }
    }
}

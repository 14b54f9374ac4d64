/*
 * Sorts a URL into a book detail page (type 1) or a personal space page (type 2) and builds a
 * routing record for it. getMatchType picks the type number, which is later passed back into
 * getPluginInfo as type. For each match, that record holds this plugin's name, its version, a
 * fragment name and a JSON argument string.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

public class BookDetailDiffPlugin extends DiffPluginBase
{
    public static final String pluginName = "pluginwebdiff_bookdetail";

    /**
     * 书籍详情页
     */
    private boolean isBookDetailUrl(String url, Uri uri)
    {
        // Plain substring tests on the whole URL, so the two markers can appear in any order or
        // position.
        return url.contains("book.php") && url.contains("key=17B");
    }

    /**
     * 个人空间
     */
    private boolean isPersonalSpaceUrl(String url, Uri uri)
    {
        String userName = uri.getQueryParameter("un");
        // Needs a non-empty un query parameter and a host version code of at least 630; otherwise
        // the URL is not treated as a personal space page.
        return url.contains("ca=User_Space.Index") && !TextUtils.isEmpty(userName) && HostInfo.getVersionCode() >= 630;
    }

    @Override
    public String getName()
    {
        return pluginName;
    }

    @Override
    public int getMatchType(String url, Uri uri)
    {
        // The book detail test runs first, so a URL that fits both patterns gets type 1.
        if (isBookDetailUrl(url, uri)) {
            return 1;
        } else if (isPersonalSpaceUrl(url, uri)) {
            return 2;
        }
        return 0;
    }

    @Override
    public String[] getPluginInfo(String url, Uri uri, int type)
    {
        switch (type) {
            case 1: {
                // 书籍详情
                String key = uri.getQueryParameter("key");
                // The book id is everything after the first "17B" in the key parameter, e.g. key
                // "17B12345" gives "12345".
                String bookId = key.substring(key.indexOf("17B") + 3);
                // An empty id, or the text NULL in any letter case, gives null; a valid id gives a
                // record whose argument string is empty.
                if (!TextUtils.isEmpty(bookId) && !"NULL".equalsIgnoreCase(bookId)) {
                    return new String[]{pluginName, getVersion(), "BookDetailFragment", ""};
                }
                return null;
            }
            case 2: {
                // 个人空间
                JSONObject json = new JSONObject();
                try {
                    // If put throws, the error is logged and the record is still returned, with
                    // the JSON text "{}".
                    json.put("userName", uri.getQueryParameter("un"));
                }catch (Exception e) {
                    LOG.e(e);
                }
                return new String[]{pluginName, getVersion(), "PersonalFragment", json.toString()};
            }
        }
        // Any type other than 1 or 2 gives null.
        return null;
    }
}

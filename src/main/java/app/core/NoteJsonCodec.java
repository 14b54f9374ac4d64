/*
 * Converts handwritten-note models (backgrounds, notebook metadata, pages, pictures, resources and
 * templates) to and from org.json objects. Each parse method has a matching toJson method that
 * uses the same keys. For most pairs, null input gives null output. Required keys are read with
 * get methods, which throw JSONException when a key is missing; optional keys are checked with has
 * or read with opt methods.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteJsonCodec {

    /**
     * Writes bgColor and, only when the image map is non-empty, a bgImg object that copies every
     * key and value.
     */
    public static JSONObject backgroundToJson(HandwrittenNotebook.Background bg) throws JSONException {
        JSONObject bgJson = null;
        if (bg != null) {
            bgJson = new JSONObject();
            bgJson.put("bgColor", bg.color);
            Map<String, String> bgImages = bg.images;
            if (bgImages != null && !bgImages.isEmpty()) {
                JSONObject imgsJson = new JSONObject();
                Set<String> keys = bg.images.keySet();
                for (String key : keys) {
                    String val = bg.images.get(key);
                    imgsJson.put(key, val);
                }
                bgJson.put("bgImg", imgsJson);
            }
        }
        return bgJson;
    }

    public static HandwrittenNotebook.Background parseBackground(JSONObject bgJson) throws JSONException {
        HandwrittenNotebook.Background background = null;
        if (bgJson != null) {
            background = new HandwrittenNotebook.Background();
            // A missing bgColor gives -1.
            background.color = bgJson.optInt("bgColor", -1);
            JSONObject imgJson = bgJson.optJSONObject("bgImg");
            if (imgJson != null) {
                // Each bgImg entry is added through addImage in the order the JSON object's keys
                // iterate.
                Iterator keys = imgJson.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String val = imgJson.getString(key);
                        background.addImage(key, val);
                    }
                }
            }
        }
        return background;
    }

    /**
     * Keys differ from field names: creTime maps to startTime, lmTime to endTime, res to
     * resourcesPath, bg to backgroundPath and theme to templatePath.
     */
    public static BookMeta parseNoteMeta(JSONObject metaJson) throws JSONException {
        BookMeta bookMeta = null;
        if (metaJson != null) {
            bookMeta = new BookMeta();
            // These six keys are required, and any one missing aborts the whole parse.
            bookMeta.version = metaJson.getInt("version");
            bookMeta.id = metaJson.getString("id");
            bookMeta.author = metaJson.getString("author");
            bookMeta.startTime = metaJson.getLong("creTime");
            bookMeta.endTime = metaJson.getLong("lmTime");
            bookMeta.creator = metaJson.getString("creator");
            if (metaJson.has("res")) {
                bookMeta.resourcesPath = metaJson.getString("res");
            }
            if (metaJson.has("bg")) {
                bookMeta.backgroundPath = metaJson.getString("bg");
            }
            if (metaJson.has("theme")) {
                bookMeta.templatePath = metaJson.getString("theme");
            }

            JSONArray pages = metaJson.optJSONArray("page");
            int pageCount = pages == null ? 0 : pages.length();
            // pages is set only for a non-empty page array; otherwise it keeps whatever BookMeta
            // starts with.
            if (pageCount > 0) {
                List<String> pageFolds = new ArrayList<>();
                for (int i = 0; i < pageCount; ++i) {
                    String folder = pages.getString(i);
                    pageFolds.add(folder);
                }
                bookMeta.pages = pageFolds;
            }
        }
        return bookMeta;
    }

    /**
     * wid and hei are required, while a missing creTime reads as 0. drawImg becomes the page
     * content, and each entry of pics is added as an inserted picture.
     */
    public static NotePage parseNotePage(JSONObject pageJson) throws JSONException {
        NotePage notePage = null;
        if (pageJson != null) {
            notePage = new NotePage();
            notePage.setWidth(pageJson.getInt("wid"));
            notePage.setHeight(pageJson.getInt("hei"));
            notePage.setCreateTime(pageJson.optLong("creTime"));
            if (pageJson.has("drawImg")) {
                JSONObject picJson = pageJson.getJSONObject("drawImg");
                NotePage.PicInfo drawImg = parsePicInfo(picJson);
                notePage.setContent(drawImg);
            }
            if (pageJson.has("pics")) {
                JSONArray picsJson = pageJson.getJSONArray("pics");
                int picCount = picsJson.length();
                for (int i = 0; i < picCount; ++i) {
                    JSONObject picJson = picsJson.getJSONObject(i);
                    NotePage.PicInfo pic = parsePicInfo(picJson);
                    if (pic != null) {
                        notePage.addPic(pic);
                    }
                }
            }
        }
        return notePage;
    }

    /**
     * All nine picture keys are required. textInfo is optional, but once present all eleven of its
     * keys are required. Its sizes and spacings are read as doubles and narrowed to float.
     */
    public static NotePage.PicInfo parsePicInfo(JSONObject picJson) throws JSONException {
        NotePage.PicInfo pic = null;
        if (picJson != null) {
            pic = new NotePage.PicInfo();
            pic.id = picJson.getInt("id");
            pic.md5 = picJson.getString("md5");
            pic.left = picJson.getInt("left");
            pic.top = picJson.getInt("top");
            pic.right = picJson.getInt("right");
            pic.bottom = picJson.getInt("bottom");
            pic.resName = picJson.getString("name");
            pic.picOri = picJson.getInt("picOri");
            pic.coordOri = picJson.getInt("coordOri");

            if (picJson.has("textInfo")) {
                JSONObject textJson = picJson.getJSONObject("textInfo");
                NotePage.TextInfo text = new NotePage.TextInfo();
                text.text = textJson.getString("text");
                text.color = textJson.getInt("color");

                text.fontSize = (float) textJson.getDouble("textSize");
                text.lineSpacing = (float) textJson.getDouble("lineSpe");
                text.lineSpacingExtra = (float) textJson.getDouble("lineSpeExtra");

                text.lineHeight = (float) textJson.getDouble("lineHei");
                text.gravity = textJson.getInt("gravity");
                text.paddingLeft = textJson.getInt("pdLeft");
                text.paddingRight = textJson.getInt("pdRight");
                text.paddingTop = textJson.getInt("pdTop");
                text.paddingBottom = textJson.getInt("pdBottom");
                pic.textInfo = text;
            }
        }
        return pic;
    }

    /**
     * Builds a map keyed by md5, not by name, so a later entry with the same md5 replaces an
     * earlier one. A null array gives null; an empty array gives an empty map.
     */
    public static Map<String, HandwrittenNotebook.Resource> parseResources(JSONArray array) throws JSONException {
        Map<String, HandwrittenNotebook.Resource> resMap = null;
        if (array != null) {
            resMap = new HashMap<>();
            int len = array.length();
            for (int i = 0; i < len; ++i) {
                JSONObject nodeJson = array.getJSONObject(i);
                String name = nodeJson.getString("name");
                String md5 = nodeJson.getString("md5");
                int ref = nodeJson.getInt("ref");
                HandwrittenNotebook.Resource res = new HandwrittenNotebook.Resource();
                res.name = name;
                res.md5 = md5;
                res.ref = ref;
                resMap.put(res.md5, res);
            }
        }
        return resMap;
    }

    /**
     * Mirrors parseNoteMeta. The three paths are written only when non-null, and page only for a
     * non-empty list, so a meta with no pages parses back without setting pages.
     */
    public static JSONObject noteMetaToJson(BookMeta bookMeta) throws JSONException {
        JSONObject metaJson = null;
        if (bookMeta != null) {
            metaJson = new JSONObject();
            metaJson.put("version", bookMeta.version);
            metaJson.put("id", bookMeta.id);
            metaJson.put("author", bookMeta.author);
            metaJson.put("creTime", bookMeta.startTime);
            metaJson.put("lmTime", bookMeta.endTime);
            metaJson.put("creator", bookMeta.creator);
            if (bookMeta.resourcesPath != null)
                metaJson.put("res", bookMeta.resourcesPath);
            if (bookMeta.backgroundPath != null)
                metaJson.put("bg", bookMeta.backgroundPath);
            if (bookMeta.templatePath != null) {
                metaJson.put("theme", bookMeta.templatePath);
            }

            List<String> pages = bookMeta.pages;
            if (pages != null && pages.size() > 0) {
                JSONArray array = new JSONArray();
                for (String page : pages) {
                    array.put(page);
                }
                metaJson.put("page", array);
            }
        }
        return metaJson;
    }

    /**
     * creTime is always written, and drawImg only when content exists. pics is written for a
     * non-empty list, with null entries left out.
     */
    public static JSONObject notePageToJson(NotePage page) throws JSONException {
        JSONObject pageJson = null;
        if (page != null) {
            pageJson = new JSONObject();
            pageJson.put("wid", page.getWidth());
            pageJson.put("hei", page.getHeight());
            pageJson.put("creTime", page.getCreateTime());

            NotePage.PicInfo drawImg = page.getContent();
            if (drawImg != null) {
                JSONObject imgJson = picInfoToJson(drawImg);
                pageJson.put("drawImg", imgJson);
            }

            List<NotePage.PicInfo> pics = page.getInsertedPics();
            if (pics != null && pics.size() > 0) {
                JSONArray picArray = new JSONArray();
                for (NotePage.PicInfo pic : pics) {
                    JSONObject picJson = picInfoToJson(pic);
                    if (pic != null) {
                        picArray.put(picJson);
                    }
                }
                pageJson.put("pics", picArray);
            }
        }
        return pageJson;
    }

    /**
     * Reads the file at path through FILE.read and parses it as one object. id, name, type,
     * pageCount, changeTheme and changePage are required; category and color are optional. Each
     * pageBg entry needs pageNum as a string. init is called only after every field is filled in,
     * and any failure is thrown as a plain Exception.
     */
    public static NoteTemplate readNoteTemplate(String path) throws Exception {
        String json = FILE.read(path);
        JSONObject jsonObject = new JSONObject(json);
        NoteTemplate noteTemplate = new NoteTemplate();
        noteTemplate.id = jsonObject.getString("id");
        noteTemplate.category = jsonObject.optString("category");
        noteTemplate.name = jsonObject.getString("name");
        noteTemplate.type = jsonObject.getInt("type");
        noteTemplate.color = jsonObject.optString("color");
        noteTemplate.pageCount = jsonObject.getInt("pageCount");
        noteTemplate.changeTheme = jsonObject.getBoolean("changeTheme");
        noteTemplate.changePage = jsonObject.getBoolean("changePage");
        JSONArray pageBgArray = jsonObject.optJSONArray("pageBg");
        if (pageBgArray != null && pageBgArray.length() > 0) {
            List<NoteTemplate.PageBg> pageBg = new ArrayList<>(pageBgArray.length());
            int size = pageBgArray.length();
            for (int i = 0; i < size; ++i) {
                JSONObject jsonObj = pageBgArray.getJSONObject(i);
                NoteTemplate.PageBg templateBg = new NoteTemplate.PageBg();
                templateBg.portrait = jsonObj.optString("portrait");
                templateBg.landscape = jsonObj.optString("landscape");
                templateBg.pageNum = jsonObj.getString("pageNum");
                pageBg.add(templateBg);
            }
            noteTemplate.pageBg = pageBg;
        }
        noteTemplate.init();
        return noteTemplate;
    }

    /**
     * Mirrors parsePicInfo key for key; textInfo is written only when the picture has one.
     */
    public static JSONObject picInfoToJson(NotePage.PicInfo pic) throws JSONException {
        JSONObject json = null;
        if (pic != null) {
            json = new JSONObject();
            json.put("id", pic.id);
            json.put("md5", pic.md5);
            json.put("left", pic.left);
            json.put("top", pic.top);
            json.put("right", pic.right);
            json.put("bottom", pic.bottom);
            json.put("name", pic.resName);
            json.put("picOri", pic.picOri);
            json.put("coordOri", pic.coordOri);

            NotePage.TextInfo textInfo = pic.textInfo;
            if (textInfo != null) {
                JSONObject textJson = new JSONObject();
                textJson.put("text", textInfo.text);
                textJson.put("color", textInfo.color);
                textJson.put("textSize", textInfo.fontSize);
                textJson.put("lineSpe", textInfo.lineSpacing);
                textJson.put("lineSpeExtra", textInfo.lineSpacingExtra);
                textJson.put("lineHei", textInfo.lineHeight);
                textJson.put("gravity", textInfo.gravity);
                textJson.put("pdLeft", textInfo.paddingLeft);
                textJson.put("pdRight", textInfo.paddingRight);
                textJson.put("pdTop", textInfo.paddingTop);
                textJson.put("pdBottom", textInfo.paddingBottom);

                json.put("textInfo", textJson);
            }
        }
        return json;
    }

    /**
     * Writes only the map's values, in its iteration order; parseResources rebuilds the keys from
     * each entry's md5.
     */
    public static JSONArray resourcesToJson(Map<String, HandwrittenNotebook.Resource> resources) throws JSONException {
        JSONArray ret = null;
        if (resources != null) {
            Collection<HandwrittenNotebook.Resource> resList = resources.values();
            ret = new JSONArray();
            for (HandwrittenNotebook.Resource res : resList) {
                JSONObject json = new JSONObject();
                json.put("name", res.name);
                json.put("md5", res.md5);
                json.put("ref", res.ref);
                ret.put(json);
            }
        }
        return ret;
    }

    /**
     * category is always put, and color only when non-empty. A null value given to JSONObject.put
     * removes that key instead of storing null.
     */
    public static JSONObject templateToJson(NoteTemplate noteTemplate) throws JSONException {
        JSONObject jsonObject = null;
        if (noteTemplate != null) {
            jsonObject = new JSONObject();
            jsonObject.put("id", noteTemplate.id);
            jsonObject.put("category", noteTemplate.category);
            jsonObject.put("name", noteTemplate.name);
            jsonObject.put("type", noteTemplate.type);
            if (!TextUtils.isEmpty(noteTemplate.color))
                jsonObject.put("color", noteTemplate.color);
            jsonObject.put("pageCount", noteTemplate.pageCount);
            jsonObject.put("changeTheme", noteTemplate.changeTheme);
            jsonObject.put("changePage", noteTemplate.changePage);
            List<NoteTemplate.PageBg> pageBg = noteTemplate.pageBg;
            if (pageBg != null && !pageBg.isEmpty()) {
                int size = pageBg.size();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < size; ++i) {
                    NoteTemplate.PageBg templateBg = pageBg.get(i);
                    JSONObject object = new JSONObject();
                    object.put("portrait", templateBg.portrait);
                    object.put("landscape", templateBg.landscape);
                    object.put("pageNum", templateBg.pageNum);
                    // Entries go to explicit indexes 0 to size-1, so the array order matches the
                    // list order.
                    jsonArray.put(i, object);
                }
                jsonObject.put("pageBg", jsonArray);
            }
        }
        return jsonObject;
    }
}

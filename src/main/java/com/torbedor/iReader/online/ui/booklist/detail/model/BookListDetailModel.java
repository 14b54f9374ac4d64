/*
 * Fastjson-bound data for a book list detail response, made of the list's books, its info block
 * and its creator. Every object field is nullable because any key may be absent, and counts,
 * ratings and flags such as status are kept as strings. All classes are Serializable, with a fixed
 * serialVersionUID, so the whole model can travel through Java serialization. Book also carries
 * client-side display flags that the UI changes after parsing.
 */
package com.torbedor.iReader.online.ui.booklist.detail.model;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class BookListDetailModel implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the field layout stays compatible.
     */
    public static final long  serialVersionUID = 1L;

    @JSONField(name = "books")  /** 主列表数据 */
    public @Nullable List<Book> books;
    @JSONField(name = "info")   /** 书单信息 */
    public  @Nullable Info info;
    @JSONField(name = "user")   /** 创建者信息 */
    public  @Nullable User user;

    /**
     * One book entry in the list, with its display data, permissions and like or dislike counts.
     */
    public static class Book implements Serializable {

        public static final long serialVersionUID = 1L;

        /**
         * The values the "icon" key is expected to hold in tag; compare them with equals.
         */
        public static final String ICON_SHOUFA = "首发";
        public static final String ICON_DUJIA  = "独家";
        public static final String ICON_SHANGXING  = "上新";

        @JSONField(name = "author")
        public @Nullable String  author;
        @JSONField(name = "bookRating")
        public @Nullable String  bookRating;
        @JSONField(name = "canAddBookshelf")
        public           boolean canAddBookshelf;
        @JSONField(name = "category")
        public @Nullable String  category;
        @JSONField(name = "dislikeable")
        public           boolean dislikeable;
        @JSONField(name = "likable")
        public           boolean likable;
        @JSONField(name = "name")
        public @Nullable String  name;
        @JSONField(name = "readable")
        public           boolean readable;
        @JSONField(name = "cover")
        public @Nullable String  cover;
        @JSONField(name = "description")
        public @Nullable String  description;
        @JSONField(name = "like")
        public @Nullable String  like;
        @JSONField(name = "dislike")
        public @Nullable String  dislike;
        @JSONField(name = "id")
        public @Nullable String  id;
        @JSONField(name = "url")
        public @Nullable String  url;
        /**
         * The JSON key "icon" is stored under the field name tag.
         */
        @JSONField(name = "icon")
        public @Nullable String  tag;               //首发、独家、上新
        public boolean           expanded;          //是否展开
        public boolean           pendingLikeAnimate = false;
        public boolean           isEdited;
        public                                    boolean   isAddShowEvent = false;

        /**
         * Parsed once when the class loads; Color.parseColor reads "#AARRGGBB", so the first byte
         * pair is alpha.
         */
        @ColorInt
        public static final int   tagColor   = Color.parseColor("#A54A90E2");
        @ColorInt
        public static final int   priceColor   = Color.parseColor("#CCE8554D");
        @ColorInt
        public static final int   contentColor   = Color.parseColor("#CC6EC282");
    }

    /**
     * List-level data. Three JSON keys map to differently named fields: "favNum" to collectNum,
     * "urlEdit" to editUrl and "favable" to canCollect.
     */
    public static class Info implements Serializable {

        public static final long serialVersionUID = 1L;

        @JSONField(name = "name")
        public @Nullable String  name;
        @JSONField(name = "desc")
        public @Nullable String  desc;
        @JSONField(name = "count")
        public @Nullable String  count;
        @JSONField(name = "updateTime")
        public @Nullable String  updateTime;
        @JSONField(name = "favNum")
        public @Nullable String  collectNum;
        @JSONField(name = "urlEdit")
        public @Nullable String  editUrl;

        /**
         * Being a primitive, canCollect is false when "favable" is absent.
         */
        @JSONField(name = "favable")
        public           boolean canCollect;
        @JSONField(name = "status")
        public @Nullable String  status;
        @JSONField(name = "isPublic")
        public @Nullable String  isPublic;
        @JSONField(name = "shareAction")
        public @Nullable String  shareAction;

    }

    /**
     * Creator profile of the book list; every field may be null.
     */
    public static class User implements Serializable {

        public static final long serialVersionUID = 1L;

        @JSONField(name = "nickName")
        public @Nullable String nickName;
        @JSONField(name = "avatar")
        public @Nullable String avatar;
        @JSONField(name = "userName")
        public @Nullable String userName;
        @JSONField(name = "homepage")
        public @Nullable String homepage;
    }

}

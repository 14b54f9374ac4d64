package app.core;

/**
 * The reading-preference choices offered to a new user: five categories, each with its labels.
 * The category ids are the selection flags (1, 2, 4, 8, 16); the upload ids are the server's.
 */
public class PreferenceData {
    public static final String[] CATEGORY_NAMES = {"文学", "精选", "人文社科", "杂志", "教育"};
    public static final int[] CATEGORY_UPLOAD_IDS = {1, 2, 3, 4, 5};

    public static final int[] LITERATURE_LABEL_IDS = {101, 102, 103, 104, 105, 106};
    public static final String[] LITERATURE_LABEL_NAMES = {"小说", "经典", "散文", "诗歌", "外国文学", "纪实"};

    public static final int[] CHOICE_LABEL_IDS = {201, 202, 203, 204};
    public static final String[] CHOICE_LABEL_NAMES = {"畅销", "新书", "获奖", "影视原著"};

    public static final int[] HUMANITIES_LABEL_IDS = {301, 302, 303, 304, 305};
    public static final String[] HUMANITIES_LABEL_NAMES = {"历史", "哲学", "心理", "社会", "艺术"};

    public static final int[] MAGAZINE_LABEL_IDS = {401, 402, 403};
    public static final String[] MAGAZINE_LABEL_NAMES = {"时尚", "财经", "科技"};

    public static final int[] EDUCATION_LABEL_IDS = {501, 502, 503};
    public static final String[] EDUCATION_LABEL_NAMES = {"亲子", "考试", "外语"};
}

package app.core;

import java.util.List;

/**
 * A reading-preference category and its labels, with what the user picked.
 */
public class CategoryItem {
    private final int id;
    private final String category;
    private final List<Label> labels;
    private final int uploadId;
    private boolean selected;

    public CategoryItem(int id, String category, List<Label> labels, int uploadId) {
        this.id = id;
        this.category = category;
        this.labels = labels;
        this.uploadId = uploadId;
    }

    /** The selection flag of the category. */
    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public int getUploadId() {
        return uploadId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class Label {
        private final int id;
        private final String name;
        private boolean selected;

        public Label(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}

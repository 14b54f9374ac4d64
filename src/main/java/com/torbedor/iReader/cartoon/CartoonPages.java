package com.torbedor.iReader.cartoon;

public class CartoonPages {
    public static class PageItem {
        private boolean mDanmuEnabled;
        private Object mImage;
        public int index;
        public CartoonPaint page;

        public PageItem(CartoonPaint page) {
            this.page = page;
        }

        public Object getImage() {
            return mImage;
        }

        public void setDanmuEnabled(boolean enable) {
            mDanmuEnabled = enable;
        }

        public Object suspend() {
            return null;
        }
    }
}

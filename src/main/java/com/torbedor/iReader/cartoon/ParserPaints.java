package com.torbedor.iReader.cartoon;

import java.util.List;

public class ParserPaints {
    private List<CartoonPaint> mPaints;
    public String mCartoonName;
    public String mCartoonAuthor;
    public Object mCartoonStatus;

    public ParserPaints(List<CartoonPaint> paints) {
        mPaints = paints;
    }

    public List<CartoonPaint> getPaints() {
        return mPaints;
    }
}

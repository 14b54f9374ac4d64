package app.core;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * The books that come with the app (res/raw/internal_books, BookId elements).
 */
public class InternalBookList {

    private static volatile InternalBookList sInstance;

    public static InternalBookList getInstance() {
        if (sInstance == null) {
            synchronized (InternalBookList.class) {
                if (sInstance == null) {
                    sInstance = new InternalBookList();
                }
            }
        }
        return sInstance;
    }

    private List<Integer> mBookIds;

    public synchronized List<Integer> getInsertBookIds() {
        if (mBookIds == null) {
            final List<Integer> ids = new ArrayList<Integer>();
            InputStream input = null;
            try {
                input = APP.getAppContext().getResources().openRawResource(R.raw.internal_books);
                SAXParserFactory.newInstance().newSAXParser().parse(input, new DefaultHandler() {
                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes attributes) {
                        if (("BookId".equals(localName) || "BookId".equals(qName)) && attributes.getLength() > 0) {
                            try {
                                ids.add(Integer.parseInt(attributes.getValue(0)));
                            } catch (NumberFormatException e) {
                                // not a book id
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // no list of books
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
            mBookIds = ids;
        }
        return mBookIds;
    }

    public boolean isInternalBook(int bookId) {
        return getInsertBookIds().contains(bookId);
    }
}

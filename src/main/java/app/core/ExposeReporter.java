package app.core;

import com.torbedor.iReader.bookshelf.item.BookExposeEvent;
import java.util.Map;

public class ExposeReporter {

    public void report(Map<String,BookExposeEvent> map) {
    }
}

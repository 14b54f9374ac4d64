package app.core;

public class GiftHelper {

    public static void setGiftBook(String text, String text1) {
    }
}

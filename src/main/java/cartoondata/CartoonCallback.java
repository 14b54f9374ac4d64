package cartoondata;

public class CartoonCallback {
}

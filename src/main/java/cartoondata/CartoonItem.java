package cartoondata;

public class CartoonItem {
}

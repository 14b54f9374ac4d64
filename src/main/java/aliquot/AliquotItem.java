package aliquot;

/**
 * One button of an aliquot group: id, text, drawable and its place, and its checked state.
 */
public class AliquotItem {
    public int id;
    public String text;
    public int drawableId;
    public int drawableGravity;
    public int backgroundId;
    public boolean checked;
    /** The button is enabled or disabled with the group's selection state. */
    public boolean followEnabledState;

    public AliquotItem() {
    }

    public AliquotItem(int id, String text, int drawableId, int drawableGravity, boolean checked) {
        this.id = id;
        this.text = text;
        this.drawableId = drawableId;
        this.drawableGravity = drawableGravity;
        this.checked = checked;
    }
}

/*
 * Collects idea items arriving in pages from a server, together with a separately set total count.
 */
package app.core;

import java.util.ArrayList;

public class IdeaDataHolder
{
    private ArrayList<IdeaBean> ideaBeanList = new ArrayList<>();
    private int total;

    public ArrayList<IdeaBean> getIdeaBeanList()
    {
        return ideaBeanList;
    }

    public int getTotal()
    {
        return total;
    }

    public void setServerIdeaData(ArrayList<IdeaBean> ideaBeanList)
    {
        // The first batch (or any batch while the list is empty) replaces the list with the
        // caller's list object; later batches are appended to it.
        if(this.ideaBeanList == null || this.ideaBeanList.size() == 0)
        {
            this.ideaBeanList = ideaBeanList;
        }
        else
        {
            this.ideaBeanList.addAll(ideaBeanList);
        }
    }

    public void setTotal(int total)
    {
        this.total = total;
    }
}
